/*
 * Single-method callback that reports a long press on a list item at the given position.
 */
package com.ixsarex.doctor.doctor.interfacefile;

import android.view.View;

public interface MyItemLongClickListen {
    void onItemLongClick(View v, int position);
}
