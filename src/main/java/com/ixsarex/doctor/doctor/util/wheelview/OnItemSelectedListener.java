package com.ixsarex.doctor.doctor.util.wheelview;

/**
 * The listener interface for receiving onItemSelected events.
 */
public interface OnItemSelectedListener {
	
	/**
	 * On item selected.
	 *
	 * @param index the index
	 */
	void onItemSelected(int index);
}
