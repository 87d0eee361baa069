/*
 * Contract a list item uses to report a tap or a long press, with the item's adapter position.
 */
package com.ixsarex.doctor.doctor.interfacefile;

import android.view.View;

/**
 * recyclerView item点击事件
 */
public interface MyItemClickListener {
    void onItemClick(View v, int position);
    void onItemLongClick(View v, int position);
}
