package com.galriren.galriren.listeners;

/**
 * This interface help activity to show loading view on any fragment
 * and hide it when content fill the view with needed data
 */

public interface LoadingListener {
    /**
     * Starts to show loading and disable active elements on the screen
     */
    void showLoading();

    /**
     * Hides loading screen and activate screen elements
     */
    void hideLoading();
}
