package com.cynebex.icomfort.view.customspinner;

/**
 * Interface definition for a callback to be invoked when custom
 * spinner is scrolling
 */
public interface OnCustomSpinnerScrollListener {

    /**
     * Callback method to be invoked when scrolling 
     * started.
     *
     * @param spinner   custom spinner object.
     */
    void onScrollingStarted (CustomSpinnerView spinner);

    /**
     * Callback method to be invoked when scrolling
     * ended.
     *
     * @param spinner   custom spinner object.
     */
	void onScrollingFinished (CustomSpinnerView spinner);
    
}
