package com.cynebex.icomfort.view.customspinner;

/**
 * Interface definition for a callback to be invoked when
 * selected item is changed.
 */
public interface OnCustomSpinnerChangedListener {
    /**
     * Callback method to be invoked when selected item is changed
     *
     * @param spinner   custom spinner object whose selected item is changed
     * @param oldItem    index of the old selected item
     * @param newItem    index of the new selected item
     */
    void onChanged (CustomSpinnerView spinner, int oldItem, int newItem);
}
