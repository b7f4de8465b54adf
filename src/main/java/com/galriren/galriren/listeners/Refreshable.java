package com.galriren.galriren.listeners;

/**
 * This interface help fragments to refresh themselves on user request
 */

public interface Refreshable {
    /**
     * Method to call for refreshing the content of fragment which is
     * based on a backend data
     */
    void refreshUpdate();
}
