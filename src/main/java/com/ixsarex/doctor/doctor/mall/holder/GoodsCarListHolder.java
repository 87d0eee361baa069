/*
 * Binds one shopping-cart entry to a row: picture, name, optional spec text, red price and
 * quantity, plus a selection checkbox. A ViewAnimator switches the row between a display child (0)
 * and an edit child (1) that holds a -/+ stepper and a delete button. Stepper taps write
 * goods_quantity back into the bound GoodsCar and pass it to onUpdateCar. Checkbox taps flip
 * isSelected and then call onCheckedChanged. Long press and delete go to onLongClick. mCount is
 * holder state that is reloaded from goods_quantity on each bind in edit mode.
 */
package com.ixsarex.doctor.doctor.mall.holder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.exam.holder.BaseViewHolder;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.mall.bean.GoodsCar;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GoodsCarListHolder extends BaseViewHolder<GoodsCar> {
    private static final String TAG = GoodsCarListHolder.class.getSimpleName();
    private CheckBox mCbSelect;
    private ImageView mIvImg;
    private TextView mTvGoodsName, mTvGoodsSpec, mTvGoodsPrice;
    private OnItemCheckedChangeListener mOnItemCheckedChangeListener;
    private ViewAnimator mLayoutSwitch;
    private TextView mReduceTv, mAddTv, mTvGoodsDel, mTvGoodsNumber;
    private EditText mCountEt;
    private int mCount = 1;
    private View mView;

    public GoodsCarListHolder(View itemView, OnItemCheckedChangeListener onItemCheckedChangeListener) {
        super(itemView);
        mCbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
        mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
        mTvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
        mTvGoodsSpec = (TextView) itemView.findViewById(R.id.tv_goods_spec);
        mTvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_count);

        mLayoutSwitch = (ViewAnimator) itemView.findViewById(R.id.layout_switch);
        mReduceTv = (TextView) itemView.findViewById(R.id.tv_goods_count_reduce);
        mCountEt = (EditText) itemView.findViewById(R.id.et_goods_count);
        mAddTv = (TextView) itemView.findViewById(R.id.tv_goods_count_add);
        mTvGoodsDel = (TextView) itemView.findViewById(R.id.tv_goods_car_del);
        mTvGoodsNumber = (TextView) itemView.findViewById(R.id.tv_goods_number);
        mView = itemView;
        mOnItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    @Override
    public void bind(List<GoodsCar> list, final int position, final MyBaseAdapter.ItemClickListener listener) {
        final GoodsCar goodsCar = list.get(position);
        // A null entry sets nothing, so the row keeps whatever it showed for its earlier item.
        if (goodsCar != null) {
            if (goodsCar.goodsFile != null && goodsCar.goodsFile.size() > 0) {
                String imgUrl = "";
                // If several files have flag "1", the last one wins. If none match, the image view
                // is not touched.
                for (File file : goodsCar.goodsFile) {
                    if ("1".equals(file.getFile_flag())) {
                        imgUrl = file.getFile_url();
                    }
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setLoadingDrawableId(R.mipmap.load_failure)
                            .setFailureDrawableId(R.mipmap.load_failure)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setUseMemCache(true)
                            .build();
                    x.image().bind(mIvImg, imgUrl, imageOptions);
                }
            } else {
                // With no files at all, a fallback is set as the background, not as the image
                // drawable.
                mIvImg.setBackgroundResource(R.mipmap.lunbo1);
            }
            // Everything below, including every click handler, is set only when goods is non-null.
            if (goodsCar.goods != null) {
                mTvGoodsName.setText(!TextUtils.isEmpty(goodsCar.goods.getGoods_name()) ? goodsCar.goods.getGoods_name() : "未知商品");
                // The literal text "null" counts as no spec, the same as an empty value, and the
                // spec line is hidden.
                if (!TextUtils.isEmpty(goodsCar.goods_spec_msg) && !"null".equals(goodsCar.goods_spec_msg)) {
                    mTvGoodsSpec.setVisibility(View.VISIBLE);
                    mTvGoodsSpec.setText(goodsCar.goods_spec_msg);
                } else {
                    mTvGoodsSpec.setVisibility(View.GONE);
                }
                SpannableString sp = new SpannableString("¥" + goodsCar.goods.getPrice(mView.getContext()));
                // The span covers the "¥" plus the price, so the whole text is red. For example,
                // price "12.50" gives "¥12.50", and the span runs from 0 to 5 + 1 = 6.
                sp.setSpan(new ForegroundColorSpan(Color.RED), 0, goodsCar.goods.getPrice(mView.getContext()).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvGoodsPrice.setText(sp);
                mTvGoodsNumber.setText("x" + goodsCar.goods_quantity);

                mCbSelect.setChecked(goodsCar.isSelected);
                if (goodsCar.isEdit) {
                    mLayoutSwitch.setDisplayedChild(1);
                    // The row is disabled in edit mode, so a disabled row does not perform the
                    // click or long-press handlers set below. Those reach the listener only in
                    // display mode.
                    mView.setEnabled(false);
                    // goods_quantity must hold a whole number here. Any other text makes parseInt
                    // throw NumberFormatException.
                    mCount = Integer.parseInt(goodsCar.goods_quantity);
                    mCountEt.setText("" + mCount);
                    if (mOnItemCheckedChangeListener != null) {
                        mReduceTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For example, quantity "3" becomes "2" and onUpdateCar gets the
                                // entry. At 1 the count does not go to 0. Instead the entry goes
                                // to onLongClick, the same path as delete.
                                if (mCount > 1) {
                                    mCount--;
                                    mCountEt.setText("" + mCount);
                                    goodsCar.goods_quantity = "" + mCount;
                                    mOnItemCheckedChangeListener.onUpdateCar(goodsCar);
                                } else {
                                    mOnItemCheckedChangeListener.onLongClick(goodsCar);
                                }
                            }
                        });
                        mAddTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mCount++;
                                mCountEt.setText("" + mCount);
                                goodsCar.goods_quantity = "" + mCount;
                                mOnItemCheckedChangeListener.onUpdateCar(goodsCar);
                            }
                        });
                        mTvGoodsDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOnItemCheckedChangeListener.onLongClick(goodsCar);
                            }
                        });
                    }
                } else {
                    mLayoutSwitch.setDisplayedChild(0);
                    mView.setEnabled(true);
                }

                if (mOnItemCheckedChangeListener != null) {
                    mCbSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The model is flipped before the listener call, and onCheckedChanged
                            // gets no item, so the listener has to read isSelected from the data.
                            goodsCar.isSelected = !goodsCar.isSelected;
                            mOnItemCheckedChangeListener.onCheckedChanged();
                        }
                    });
                    mView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            mOnItemCheckedChangeListener.onLongClick(goodsCar);
                            // Returning true consumes the long press, so the plain row click does
                            // not also fire.
                            return true;
                        }
                    });
                }
                if (listener != null)
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          // Only the position is reported. The listener has to look up the entry
                          // itself.
                          listener.setOnItemClickListener(view,position);
                        }
                    });
            }
        }
    }

    /**
     * onLongClick receives delete requests from three places: a long press, the delete button, and
     * "-" tapped at quantity 1.
     */
    public interface OnItemCheckedChangeListener {
        void onCheckedChanged();
        //点击修改商品购物车数量
        void onUpdateCar(GoodsCar goodsCar);

        //长按删除
        void onLongClick(GoodsCar goodsCar);
    }
}
