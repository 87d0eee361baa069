/*
 * Shows a list of selectable projects, each row with a checkbox and an expandable description, and
 * keeps a total price for the checked rows. The rows come from a caller-supplied list of DiyVo,
 * which the adapter uses directly. The flag field ("1" or "0") records whether a row is checked.
 * The zhanFlag field records whether it is expanded. A checkbox change calls showRecy to update
 * expansion, stores the new flag, and then calls price to rewrite the activity's total TextView.
 */
package com.ixsarex.doctor.doctor.main.projectlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.vo.DiyVo;

import java.math.BigDecimal;
import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    ProjectAdapter projectAdapter;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * The list passed to the constructor, used without copying, so add, addList and clear change
     * the caller's list too.
     */
    private List<DiyVo> list;
    private Activity mContext;
    public MyItemClickListener mItemClickListener;
    int delete = 0;
    public ProjectListAdapter(Activity context, List listdata) {
        this.mContext = context;
        this.list = listdata;
    }

    public List<DiyVo> getList() {
        return this.list;
    }

    public void addList(List newItems) {
        list.addAll(newItems);
        notifyDataSetChanged();
    }


    public void add( DiyVo item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Toggles expansion of the given row and collapses every other row, so afterwards at most one
     * row is expanded. For example, if row 2 is open, showRecy(2) closes all rows, while
     * showRecy(4) leaves only row 4 open.
     */
    public void showRecy(int position){
            if (!list.get(position).isZhanFlag()) {
                list.get(position).setZhanFlag(true);
            } else {
                list.get(position).setZhanFlag(false);
            }

        for(int i=0;i<list.size();i++) {
            if (i != position) {
                list.get(i).setZhanFlag(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single item layout, so onCreateViewHolder always takes its TYPE_ITEM
        // branch.
        return TYPE_ITEM;

    }
    /**
     * Sums diy_price over rows whose flag is "1" and writes the sum, rounded half-up to two
     * decimals, into headerView. For example, 12.5 + 3.333 shows "15.83", and no checked rows
     * shows "0.00". A non-numeric price makes parseDouble throw NumberFormatException.
     */
    public void price(TextView headerView){
        double price=0;
        for (int i =0; i < list.size(); i++) {
            // 累加选中项目的价格
            DiyVo product=list.get(i);
            if("1".equals(product.getFlag())){
            if(0 == price){
                price =Double.parseDouble(product.getDiy_price());
            }else{
                price+=Double.parseDouble(product.getDiy_price());
            }
            }
        }

        BigDecimal total = new BigDecimal(price);
        String text = total.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        headerView.setText(text);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Holders are kept out of the recycle pool, so each bound row keeps its own views and
            // checkbox listener.
            holder.setIsRecyclable(false);
            final DiyVo data = list.get(position);
            ((ItemViewHolder)holder).mTextProjectClassName.setText(data.getDiy_name());
            ((ItemViewHolder)holder).mTextTitleContent.setText(data.getDiy_description());
            ((ItemViewHolder)holder).mTextJiage.setText(data.getDiy_price()+"元");
            // The box is set from the flag before this call's listener is attached, so setting it
            // does not fire that new listener. A flag that is neither "1" nor "0" leaves the box
            // as it was.
            if("1".equals(data.getFlag())){
                ((ItemViewHolder)holder).mCheckProject.setChecked(true);
            }else if("0".equals(data.getFlag())){
                ((ItemViewHolder)holder).mCheckProject.setChecked(false);
            }
            ((ItemViewHolder)holder).mCheckProject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every check change also toggles this row's expansion and collapses the rest
                    // before the flag is stored; the total is then recomputed, as for a row tap.
                    showRecy(position);

                    // The flag is stored only after showRecy has run. Both paths redraw the list
                    // before the total is recomputed.
                    if(isChecked){
                        data.setFlag("1");
                        notifyDataSetChanged();


                    }else{
                        data.setFlag("0");
                        notifyDataSetChanged();
                    }
                    // Reads the total view from the hosting activity, so that activity's layout
                    // must contain text_all_price_value.
                    price((TextView) mContext.findViewById(R.id.text_all_price_value));
                }
            });

            // Expanded rows show the description and the gray area with an up arrow. Collapsed
            // rows hide both and show a down arrow.
            if(data.isZhanFlag()){
                ((ItemViewHolder) holder).mTextTitleContent.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mViewGray.setVisibility(View.VISIBLE);
                ((ItemViewHolder)holder).mImgButtom.setBackgroundResource(R.mipmap.top_arrow1);

            }else{
                ((ItemViewHolder) holder).mTextTitleContent.setVisibility(View.GONE);
                ((ItemViewHolder) holder).mViewGray.setVisibility(View.GONE);

                ((ItemViewHolder)holder).mImgButtom.setBackgroundResource(R.mipmap.buttom_arrow1);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
        // The view is inflated without a parent, so its XML layout params are dropped and
        // full-width params are set by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_list, null);
        // 这里使自定义view占据整个宽度
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The current click listener is passed into the holder, so setOnItemClickListener only
        // affects holders created after it is called.
        holder = new ItemViewHolder(view, mItemClickListener);
        }
        return holder;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        TextView mTextProjectClassName;
        CheckBox mCheckProject;
        TextView mTextTitleContent;
        TextView mTextJiage;
        ImageView mImgButtom;
        View mViewGray;
        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            this.mTextProjectClassName = (TextView) view.findViewById(R.id.text_project_class_name);
            this.mCheckProject = (CheckBox) view.findViewById(R.id.check_project_class);
            this.mTextTitleContent= (TextView) view.findViewById(R.id.text_title_content);
            this.mTextJiage= (TextView) view.findViewById(R.id.jiage_tv);
            this.mImgButtom= (ImageView) view.findViewById(R.id.buttom);
            this.mViewGray=view.findViewById(R.id.layout_gray);
            this.mListener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the holder's position at click time, not the position it had when bound.
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press, so a normal click does not follow it.
            return true;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

}
