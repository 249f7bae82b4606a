package com.cynebex.icomfort.view.customspinner;

/**
 * Interface definition for a callback to be invoked when
 * selected item is clicked.
 */
public interface OnCustomSpinnerClickedListener {

	/**
	 * Called with the spinner and the index of its current item when that item is clicked.
	 */
	void onItemClicked(CustomSpinnerView spinner, int CurrentItem);

}
