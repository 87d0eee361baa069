/*
 * Binds project rows into checkable items grouped under index letters, and tracks which ids the
 * user ticks. addList merges each batch's letter keys into an index map that it passes to the
 * alphabet bar, then appends the rows. Tapping an item flips its check and updates the row's
 * data_flag. It also adds or removes the id in returnList, which the activity reads when
 * submitting. Unticking also removes the id from the global BaseMsg.ids.
 */
package com.ixsarex.doctor.doctor.data.editshowmsg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsarex.doctor.doctor.R;
import com.ixsarex.doctor.doctor.interfacefile.MyItemClickListener;
import com.ixsarex.doctor.doctor.util.BaseMsg;
import com.ixsarex.doctor.doctor.util.PinYin2Abbreviation;
import com.ixsarex.doctor.doctor.view.ScreenItemView;
import com.ixsarex.doctor.doctor.vo.ProjectVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class EditShowMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public MyItemClickListener mItemClickListener;

    /**
     * The same object the activity passed in, so adding or clearing here changes the activity's
     * list too.
     */
    private List<ProjectVo> list;

    private String[] sections;
    /**
     * Maps each trimmed zimu value to the position where it first appeared. The alphabet bar uses
     * it to jump to that letter.
     */
    private HashMap<String, Integer> alphaIndexer;
    private QuickAlphabeticBar alphabeticBar;

    Context mContext;
    /**
     * Ids ticked through this adapter. The activity reads it by reference in sendFilterData.
     */
    private List returnList = new ArrayList();

    public EditShowMsgAdapter(Context context, List listdata, QuickAlphabeticBar alphabeticBar) {
        mContext = context;
        list = listdata;

        alphaIndexer = new HashMap<String, Integer>();
        this.alphabeticBar = alphabeticBar;

    }

    public List<ProjectVo> getList() {
        return list;
    }

    public List returnList(){
        return returnList;
    }

    public void add(ProjectVo projectVo){
        list.add(projectVo);
        notifyDataSetChanged();
    }

    /**
     * Only keys not yet in the map are added, so the first occurrence wins: zimu values [A, A, B]
     * give A→0 and B→2. Positions are indexes within eList, so they match list positions only when
     * list was empty before the call, as with one full page.
     */
    public void addList(List<ProjectVo> eList){
        // 储存每个字母索引顺序
        sections = new String[eList.size()];
        for (int i = 0; i < eList.size(); i++) {
            String name = eList.get(i).getZimu().trim();
            if (!alphaIndexer.containsKey(name)) {
                alphaIndexer.put(name, i);
            }
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>( sectionLetters);
        // The sections array receives the distinct letters in sorted string order.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);

        alphabeticBar.setAlphaIndexer(alphaIndexer);

        list.addAll(eList);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Holders are never recycled, so each bound row keeps its own view and click listener.
        holder.setIsRecyclable(false);
        if(holder instanceof ItemViewHolder){

            final ScreenItemView screenItemView = ((ItemViewHolder)holder).mScreenItemView;

            final ProjectVo data = list.get(position);
            screenItemView.setText(data.getChi_name());
            screenItemView.setIsChecked(data.isData_flag());

            // A letter header is shown when this row's trimmed zimu differs from the previous
            // row's getAlpha result. The first row compares against a single space, which a
            // trimmed value can never equal, so the first row always gets a header.
            String currentStr = data.getZimu().trim();
            String previousStr;
            if (position - 1 >= 0) {
                previousStr = getAlpha(list.get(position - 1).getZimu().trim());
            } else {
                previousStr = " ";
            }
            if (!previousStr.equals(currentStr)) {
                screenItemView.setZiMu(true, currentStr);
            } else {
                screenItemView.setZiMu(false, null);
            }

            screenItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the visual check first; the branch below then follows the new state.
                    screenItemView.setIsChecked(screenItemView.isChecked()? false : true);
                    ProjectVo projectVo = list.get(position);
                    String id = projectVo.getId();
                    // Ticking sets data_flag, puts the same object back at its position and
                    // records the id in returnList.
                    if(screenItemView.isChecked()){
                        projectVo.setData_flag(true);
                        list.remove(position);
                        list.add(position, projectVo);
                        returnList.add(id);
                    }else{
                        projectVo.setData_flag(false);
                        // Unticking also drops the id from BaseMsg.ids, so neither the next submit
                        // nor the next list load treats it as selected.
                        if(BaseMsg.ids.size()>0){
                            for(int j=0;j<BaseMsg.ids.size();j++){
                                if(projectVo.getId().equals(BaseMsg.ids.get(j))){
                                    BaseMsg.ids.remove(j);
                                }
                            }
                        }
                        list.remove(position);
                        list.add(position, projectVo);
                        for(int i=0;i<returnList.size();i++){
                            if(id.equals(returnList.get(i).toString())){
                                returnList.remove(id);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other type, but getItemViewType only ever returns TYPE_ITEM.
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_show_msg, null);
            // Inflated without a parent, so full-width layout params are set by hand.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view, mItemClickListener);
        }
        return holder;
    }

    public void setOnItemClickListener(MyItemClickListener listener){
        mItemClickListener = listener;
    }

    //ViewHolder
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ScreenItemView mScreenItemView;

        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener){
            super(view);

            mScreenItemView = (ScreenItemView) view.findViewById(R.id.item_screen_view);

            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards root-view clicks to the listener given at construction, using the holder's
            // current adapter position.
            if(mListener != null)mListener.onItemClick(v, getPosition());
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view){
            super(view);
        }
    }

    /**
     * Returns the uppercased pinyin abbreviation of the first character when it consists only of
     * Latin letters, otherwise "#". Null or blank input also gives "#".
     */
    private String getAlpha(String str) {
        String sortStr;
        if (str == null) {
            sortStr = "#";
        } else if (str.trim().length() == 0) {
            sortStr = "#";
        } else {
            String firstChar = str.trim().substring(0, 1);
            String pinyin = PinYin2Abbreviation.cn2py(firstChar);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher("" + pinyin).matches()) {
                sortStr = ("" + pinyin).toUpperCase();
            } else {
                sortStr = "#";
            }
        }
        return sortStr;
    }

}
