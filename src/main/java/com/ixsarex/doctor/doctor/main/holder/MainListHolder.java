/*
 * Fills one recommended-brand row. bind takes the brand at the given position, loads its flagged
 * image with Picasso into a view whose click opens the brand's details, and rebuilds a row of
 * equal-width goods cells whose clicks each open package details. Each of these clicks also logs
 * an analytics event. Holders are recycled, so bind resets the image, its click and the goods row
 * before filling them, and each call shows only the current brand. gonePackage hides the goods row
 * from outside.
 */
package com.ixsarex.doctor.doctor.main.holder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;
import com.ixsarex.doctor.doctor.main.bean.Brand;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.main.details.BrandDetailsActivity;
import com.ixsarex.doctor.doctor.main.details.PackageDetailsActivity;
import com.ixsarex.doctor.doctor.util.RoundTransform;

import java.util.List;

public class MainListHolder extends BaseViewHolder<Brand> {

    /**
     * Root item view; its context starts the detail screens and builds the goods cells.
     */
    private View mView;
    private ImageView mItemImgIv;
    private LinearLayout mItemPackageLayout;

    public MainListHolder(final View view) {
        super(view);
        mView = view;
        mItemImgIv = (ImageView) view.findViewById(R.id.recommend_img);
        mItemPackageLayout = (LinearLayout) view.findViewById(R.id.recommend_layout);
    }

    @Override
    public void bind(final List<Brand> list, final int position, MyBaseAdapter.ItemClickListener listener) {
        final Brand brand = list.get(position);
        // A reused holder drops the image and click of the brand it showed before; a brand with no
        // flagged image shows none.
        Picasso.with(mItemImgIv.getContext()).cancelRequest(mItemImgIv);
        mItemImgIv.setImageDrawable(null);
        mItemImgIv.setOnClickListener(null);
        List<File> files;
        if (brand.getBrandFile() != null) {
            files = brand.getBrandFile();
            String imgUrl = "";
            // The loop does not stop at the first match, so when several files carry flag "1" the
            // last one's URL is used. A brand with no such file keeps the empty string and gets no
            // image and no click.
            for (File file : files) {
                if ("1".equals(file.getFile_flag())) {
                    imgUrl = file.getFile_url();
                }
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                // Adjusted bounds with full width and wrapped height let the image keep its aspect
                // ratio across the row; the bitmap is decoded as RGB_565 and passed through
                // RoundTransform(10) before display.
                mItemImgIv.setAdjustViewBounds(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mItemImgIv.setLayoutParams(params);
                Picasso.with(mItemImgIv.getContext())
                        .load(imgUrl)
                        .config(Bitmap.Config.RGB_565)
                        .transform(new RoundTransform(10))
                        .into(mItemImgIv);
                mItemImgIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mView.getContext(), BrandDetailsActivity.class);
                        // The whole Brand goes into the intent as an extra, which putExtra accepts
                        // only for a Serializable or Parcelable type.
                        intent.putExtra("brand", brand);
                        mView.getContext().startActivity(intent);
                        //友盟
                        MobclickAgent.onEvent(mView.getContext(), "Brand_details");
                    }
                });
            }
        }
        List<Goods> goodsList;
        // Clearing first is needed because holders are reused; without it, cells from earlier rows
        // would pile up or stay on a brand without goods.
        mItemPackageLayout.removeAllViews();
        if (brand.getBrandGoods() != null) {
            goodsList = brand.getBrandGoods();
            for (int i = 0; i < brand.getBrandGoods().size(); i++) {
                final Goods goods = goodsList.get(i);
                TextView textView = new TextView(mView.getContext());
                // Zero width with weight 1 splits the row evenly among the goods; only cells after
                // the first get a 10 px left margin, so gaps sit between cells and not at the
                // row's edge.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                if (i != 0)
                    params.leftMargin = 10;
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(10, 10, 10, 10);
                textView.setLineSpacing(10, 0.8f);
                textView.setBackgroundResource(R.drawable.bg_recommend_package_item);
                textView.setTextSize(12);
                String name = goods.getGoods_name();
                String location = goods.getGoods_apply_location();
                // With this fallback, location is never null when its length is used for the span
                // offsets below.
                if (TextUtils.isEmpty(location))
                    location = "全国通用";
                String price = goods.getPrice(mView.getContext());
                // The text is name, location and price on three lines plus a trailing 元. For name
                // "A", location "BB" and price "99" it is "A\nBB\n99元", length 8, so the red 1.2x
                // spans run from 4 to 7 and stop before 元, which keeps the default size and color.
                SpannableString sp = new SpannableString(name + "\n" + location + "\n" + price + "元");
                sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.GRAY), name.length(), name.length() + location.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new RelativeSizeSpan(1.2f), name.length() + location.length() + 1, sp.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.RED), name.length() + location.length() + 1, sp.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(sp);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mView.getContext(), PackageDetailsActivity.class);
                        intent.putExtra("goods", goods);
                        intent.putExtra("brand", brand);
                        mView.getContext().startActivity(intent);
                        //友盟
                        MobclickAgent.onEvent(mView.getContext(), "Package_details");
                    }
                });
                mItemPackageLayout.addView(textView);
            }
        }
    }

    /**
     * Hides the whole goods row; bind never sets its visibility, so a holder hidden here stays
     * hidden when it is bound to another brand.
     */
    public void gonePackage() {
        mItemPackageLayout.setVisibility(View.GONE);//设置不可见
    }

}
