package com.galriren.galriren.pageProvider;

/**
 * This interface help to communicate a recycler view
 * with its service
 */

public interface OnPageItemListener {
    /**
     * When a recycler view item selected the service must do
     * her sole duty with the select item's specific id
     *
     * @param pageId The selected item's id to be processed by the service
     */
    void onPageItemSelected(int pageId);
}
