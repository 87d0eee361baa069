/*
 * Fills one hospital row from a HospitalVo. The constructor looks up the name, level, address,
 * rating and image views once. bind then writes the item at the given position into them,
 * shortening long text, turning the star string into a rating and loading the icon through xUtils.
 * A click anywhere on the row is passed to the adapter's listener along with the row's position.
 */
package com.ixsarex.doctor.doctor.exam.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.MyBaseAdapter;
import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.vo.HospitalVo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HospitalListHolder extends BaseViewHolder<HospitalVo> {

    View mParent;

    TextView mTextExamHosName;
    TextView mTextExamHosLevel;
    TextView mTextExamHosAddress;
    RatingBar mRatExamHosStar;
    ImageView mImgExamHosImg;

    public HospitalListHolder(View itemView) {
        super(itemView);
        mParent = itemView;
        mTextExamHosName = (TextView) itemView.findViewById(R.id.text_exam_hos_name);
        mTextExamHosLevel = (TextView) itemView.findViewById(R.id.text_exam_hos_level);
        mTextExamHosAddress = (TextView) itemView.findViewById(R.id.text_exam_hos_address);
        mRatExamHosStar = (RatingBar) itemView.findViewById(R.id.rat_exam_hos_star);
        mImgExamHosImg = (ImageView) itemView.findViewById(R.id.img_exam_hos_img);
    }

    @Override
    public void bind(List<HospitalVo> data, final int position, final MyBaseAdapter.ItemClickListener listener){
        HospitalVo hospitalVo = data.get(position);
        String hos_name = hospitalVo.getTitle();
        // Names longer than 10 characters keep their first 10 and gain "...", so a 12-character
        // name shows as 10 characters plus the dots.
        if(hos_name.length() > 10){
            hos_name = hos_name.substring(0,10) + "...";
        }
        mTextExamHosName.setText(hos_name);
        mTextExamHosLevel.setText(hospitalVo.getLevel());
        String address = hospitalVo.getAddress();
        // Addresses follow the same rule with a limit of 15 characters.
        if(address.length() > 15){
            address = address.substring(0,15) + "...";
        }
        mTextExamHosAddress.setText(address);

        String star = hospitalVo.getStar();
        // A star of "0" shows the full 5 stars. Any other value is parsed as a double and passed
        // on as a float, so "3.5" gives 3.5. A null or non-numeric star makes Double.parseDouble
        // throw.
        float rating = 5;
        if(!"0".equals(star)){
            double starValue = Double.parseDouble(star);
            rating = Float.parseFloat(starValue+"");
        }
        mRatExamHosStar.setRating(rating);

        // The load_failure image shows both while the icon loads and if loading fails. The icon is
        // cropped, drawn with corner radius 10 and kept in the memory cache.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.load_failure)
                .setFailureDrawableId(R.mipmap.load_failure).setRadius(10)
                .setCrop(true).setUseMemCache(true).build();
        x.image().bind(mImgExamHosImg, hospitalVo.getIcon(),imageOptions);
        // The click handler is set on every bind, so the captured position is always the one just
        // bound. With a null listener the click does nothing.
        mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.setOnItemClickListener(v,position);
                }
            }
        });
    }
}
