/*
 * Binds one product to a list cell: a picture loaded with Picasso through two transforms, a visit
 * count, and a two-line text with a black name and a red price. The click target depends on the
 * details view. When it is GONE the whole row reports clicks; otherwise only the details view
 * does. Either way the listener gets the bound position.
 */
package com.ixsarex.doctor.doctor.mall.holder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.main.bean.Goods;
import com.ixsarex.doctor.doctor.util.GeometricTransform;
import com.ixsarex.doctor.doctor.util.RoundTransform;

import java.util.List;

public class GoodsListHolder extends BaseViewHolder<Goods> {
    private static final String TAG = GoodsListHolder.class.getSimpleName();
    private ImageView mImgGoods;
    private TextView mTvPrice, mTvDetails, mTvVisit;
    private View mView;

    public GoodsListHolder(View itemView) {
        super(itemView);
        mView = itemView;
        mImgGoods = (ImageView) itemView.findViewById(R.id.iv_goods_img);
        mTvPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
        mTvDetails = (TextView) itemView.findViewById(R.id.tv_goods_details);
        mTvVisit = (TextView) itemView.findViewById(R.id.tv_visit);
    }

    @Override
    public void bind(List<Goods> list, final int position, final MyBaseAdapter.ItemClickListener listener) {
        Goods goods = list.get(position);
        // A reused cell drops the picture of the goods it showed before, and a load still under
        // way for them, so goods without a picture of their own show none.
        Picasso.with(mImgGoods.getContext()).cancelRequest(mImgGoods);
        mImgGoods.setImageDrawable(null);
        // A null or empty file list sets a fallback background. Since the drawable was cleared
        // above, only that background shows.
        if (goods.getGoodsFile() != null && goods.getGoodsFile().size() > 0) {
            String imgUrl = "";
            // If several files have flag "1", the last one wins. If none match, no image is
            // requested and the cell stays without one.
            for (File file : goods.getGoodsFile()) {
                if ("1".equals(file.getFile_flag())) {
                    imgUrl = file.getFile_url();
                }
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                mImgGoods.setAdjustViewBounds(true);
                // A WRAP_CONTENT height together with adjustViewBounds lets the cell's height
                // follow the picture's aspect ratio. The params are LinearLayout ones, so the
                // image's parent is expected to be a LinearLayout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mImgGoods.setLayoutParams(params);
                Picasso.with(mImgGoods.getContext())
                        .load(imgUrl)
                        .placeholder(R.mipmap.load_failure)
                        .error(R.mipmap.load_failure)
                        .transform(new GeometricTransform(mImgGoods))
                        .transform(new RoundTransform(6))
                        .into(mImgGoods);
            }
        } else {
            mImgGoods.setBackgroundResource(R.mipmap.lunbo1);
        }
        String visit = goods.getGoods_visits();
        // A null visit count prints as the text "null" before the suffix.
        mTvVisit.setText(visit + "人访问");
        String name = goods.getGoods_name();
        String price = goods.getPrice(mView.getContext());
        // For example, name "Tea" and price "9.9" give "Tea\n9.9元", which has length 8. Black
        // covers 0 to 3 ("Tea"), red covers 4 to 7 ("9.9"), and the 0.8 size applies from 7 to 8
        // ("元"). A null name would throw at name.length().
        SpannableString sp = new SpannableString(name + "\n" + price + "元");
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.RED), name.length() + 1, sp.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(0.8f), sp.length() - 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPrice.setText(sp);

        if (listener != null) {
            // The visibility is read at bind time, so it has to be set before binding for the
            // right view to get the listener.
            if (mTvDetails.getVisibility() == View.GONE) {
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.setOnItemClickListener(v, position);
                    }
                });
            } else {
                mTvDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.setOnItemClickListener(v, position);
                    }
                });
            }
        }

    }

    public void goneDetailsBtn() {
    }
}
