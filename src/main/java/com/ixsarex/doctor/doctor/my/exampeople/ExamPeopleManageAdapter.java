/*
 * Binds examinee rows to a RecyclerView and passes taps and long presses to a MyItemClickListener
 * set by the owner. It keeps the caller's list reference rather than a copy, so the activity and
 * the add, delete and clear methods all change the same list, each followed by a notify call. Each
 * row shows name, phone, gender text, the card number after RSA.decryptByPublic, and address. A
 * row whose exma_people_state is true gets a highlighted background.
 */
package com.ixsarex.doctor.doctor.my.exampeople;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.util.RSA;
import com.ixsarex.doctor.doctor.vo.ExamPeopleVo;

import java.util.List;

public class ExamPeopleManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    private List<ExamPeopleVo> list;

    public List<ExamPeopleVo> getList() {
        return list;
    }

    /**
     * The raw list is stored as given, so changes the caller makes show up after its next notify
     * call.
     */
    public ExamPeopleManageAdapter(Context context, List listdata) {
        list = listdata;
        mContext = context;
    }

    public void add(ExamPeopleVo data) {
        list.add(data);
        notifyDataSetChanged();
    }

    public void addList(List items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void delete(int position) {
        list.remove(position);
        // Only the removed row is animated, and later rows shift up one position; the caller's
        // index must be in range.
        notifyItemRemoved(position);
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新局部数据
     */
    public void notifyRow(int position) {
        // 指定要更新的item position
        this.notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is TYPE_ITEM, so FooterViewHolder is never created.
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ExamPeopleVo examPeopleVo = list.get(position);
            ((ItemViewHolder) holder).mTextExamPeopleName.setText(examPeopleVo.getName());
            ((ItemViewHolder) holder).mTextExamPeoplePhone.setText(examPeopleVo.getMobile());
            // Gender codes "1", "2" and "3" map to the man, woman_unmarried and woman_married
            // strings; any other value leaves the view's text untouched.
            if ("1".equals(examPeopleVo.getGender())) {
                ((ItemViewHolder) holder).mTextExamPeopleSex.setText(mContext.getResources().getText(R.string.man));//男
            } else if ("2".equals(examPeopleVo.getGender())) {
                ((ItemViewHolder) holder).mTextExamPeopleSex.setText(mContext.getResources().getText(R.string.woman_unmarried));//未婚
            } else if ("3".equals(examPeopleVo.getGender())) {
                ((ItemViewHolder) holder).mTextExamPeopleSex.setText(mContext.getResources().getText(R.string.woman_married));//已婚
            }
            // The card is held encrypted in the row and decrypted only for display.
            String card = RSA.decryptByPublic(examPeopleVo.getCard());
            ((ItemViewHolder) holder).mTextExamPeopleCard.setText(card);//身份证号
            ((ItemViewHolder) holder).mTextExamPeopleAddress.setText(examPeopleVo.getAddress());
            // A marked row gets the fenghong background with white name text; others get my_gray
            // with black.
            if (examPeopleVo.isExma_people_state()) {
                ((ItemViewHolder) holder).mLinExampeople.setBackgroundResource(R.color.fenghong);
                ((ItemViewHolder) holder).mTextExamPeopleName.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                ((ItemViewHolder) holder).mLinExampeople.setBackgroundResource(R.color.my_gray);
                ((ItemViewHolder) holder).mTextExamPeopleName.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //进行判断显示类型，来创建返回不同的View
        ItemViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflating with a null parent drops the root's layout params, so full-width params
            // are set on the next lines.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_people_list, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            // The listener is read when the holder is built, so holders created before
            // setOnItemClickListener keep the earlier listener.
            holder = new ItemViewHolder(view, mItemClickListener);
        }
        return holder;
    }

    public MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder { //布局在最底部显示更多
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    //自定义ViewHolder,也可以单独抽为一个类
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView mTextExamPeopleName;//用户名
        TextView mTextExamPeopleSex;//用户性别
        TextView mTextExamPeoplePhone;//用户手机号码
        TextView mTextExamPeopleCard;//用户身份证号
        TextView mTextExamPeopleAddress;//用户地址
        LinearLayout mLinExampeople;

        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            mTextExamPeopleName = (TextView) view.findViewById(R.id.text_exam_people_name);
            mTextExamPeopleSex = (TextView) view.findViewById(R.id.text_exam_people_sex);
            mTextExamPeoplePhone = (TextView) view.findViewById(R.id.text_exam_people_phone);
            mTextExamPeopleCard = (TextView) view.findViewById(R.id.text_exam_people_card);
            mTextExamPeopleAddress = (TextView) view.findViewById(R.id.text_exam_people_address);
            mLinExampeople = (LinearLayout) view.findViewById(R.id.lin_exam_people);
            this.mListener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press, so onClick does not also fire.
            return true;
        }
    }
}
