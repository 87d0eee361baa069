/*
 * Looks up a row's child views by id through a per-view cache, so repeated bindings call
 * findViewById only once per id.
 */
package com.ixsarex.doctor.doctor.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {

    public View mView;

    public ViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V get(int viewId) {
        // The cache is a SparseArray kept in the row view's tag, so the tag must hold nothing
        // else. The cast to V is unchecked, so a wrong view type fails only where the caller uses
        // it.
        SparseArray<View> viewHolder = (SparseArray<View>) mView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            mView.setTag(viewHolder);
        }
        View view = viewHolder.get(viewId);
        if (view == null) {
            view = mView.findViewById(viewId);
            viewHolder.put(viewId, view);
        }
        return (V) view;
    }
}
