package com.galriren.galriren.listeners;

/**
 * This interface help fragments to show or hide their search
 * layout and their search options
 */

public interface SearchToggleListener {
    /**
     * Toggles the search layout on the screen
     */
    void toggleSearchLayout();

    /**
     * A listener for search to inform and signal container
     * about status of search layout for multiple event cases
     */
    interface SearchVisibilityListener{
        /**
         * Method that signal on uping and downing search layout by
         * valuing the visibility parameter
         * @param visibility A new search layout status
         */
        void onSearchVisibilityChanged(boolean visibility);
    }
}
