/*
 * Popup list of strings, shown full width at its content height, that dims the host activity and
 * reports the tapped index to one listener. The constructor inflates the layout, then sets up the
 * window and the list. Dimming starts in the constructor, not when the popup is shown, and only
 * dismissal undoes it.
 */
package com.ixsarex.doctor.doctor.main.appoint;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixsarex.doctor.doctor.R;

public class NameListPop extends PopupWindow {


    private Activity mContext;
    private View mView;
    private String[] mStrs;
    private OnPopItemClickListener mListener;

    public NameListPop(Context context, String[] strs) {
        super(context);
        // The context must be an Activity, because its window gets dimmed; any other Context fails
        // this cast.
        mContext = (Activity) context;
        mStrs = strs;

        mView = LayoutInflater.from(context).inflate(R.layout.pop_hospitals_list, null);
        initWindow();
        initView();
    }

    private void initView() {
        ListView lv = (ListView) mView.findViewById(R.id.lv_pop_hospitals);
        // Positions passed to the listener index into strs, so callers read the chosen text back
        // from their own array.
        lv.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_pop_hospotal, mStrs));
        lv.setDivider(new ColorDrawable(0xFFEDEDED));
        lv.setDividerHeight(1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first restores the activity's brightness before the caller's handler
                // runs.
                dismiss();
                if(mListener != null) {
                    mListener.onPopItemClick(position);
                }
            }
        });
    }

    private void initWindow() {
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.attrs_show);
        // A background, even a transparent one, lets a focusable popup close on outside touches
        // and the back key.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // Halves the activity window's alpha; the dismiss listener below sets it back to 1.
        lp.alpha = 0.5f;
        mContext.getWindow().setAttributes(lp);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mContext.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });
    }

    public void setOnPopItemClickListener(OnPopItemClickListener l) {
        mListener = l;
    }

    public interface OnPopItemClickListener {
        void onPopItemClick(int position);
    }
}
