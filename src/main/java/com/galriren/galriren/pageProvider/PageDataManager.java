/*
 * Keeps one process-wide, de-duplicated list of PageItem objects in static fields and fills it
 * from PageApiHelper replies. Each instance passes success or failure to its own
 * OnPageDataListener. Every instance shares the same list, id map and count, while each has its
 * own helper and listener, so the listener must be set before a load for its outcome to be
 * reported.
 */
package com.galriren.galriren.pageProvider;

import android.os.Handler;
import android.util.SparseArray;

import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a way to provide page data for using by
 * associated controller pages
 */

public class PageDataManager implements ApiCallback {
    /**
     * COUNT tracks the number of distinct ids added and is reset only by updatePages.
     */
    private static int
            COUNT = 0;
    private static final List<PageItem> pages
            = new ArrayList<>();
    private static final SparseArray<PageItem> mappingPages
            = new SparseArray<>();
    private OnPageDataListener listener;
    private PageApiHelper helper;

    {
        helper = new PageApiHelper(this);
    }

    public static void addItem(PageItem item) {
        // Items whose id is already mapped are dropped, so the limited and full loads can overlap
        // without duplicates; ids 1,2 followed by 1,2,3 leave three pages.
        if(mappingPages.get(item.getId())!=null) {
            return;
        }
        pages.add(item);
        mappingPages.put(item.getId(),item);
        COUNT += 1;
    }

    /**
     * Returns a new instance each time, not a shared one; only the static data is shared.
     */
    public static PageDataManager get() {
        return new PageDataManager();
    }

    public static int getCount() {
        return COUNT;
    }

    public static List<PageItem> getPages() {
        return pages;
    }

    public void loadPages() {
        // The first five pages are requested at once and the full list a second later; each reply
        // is merged and reports success separately.
        helper.loadPagesLimited(5);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PageDataManager.this.helper.loadPages();
            }
        } , 1000);
    }

    @Override
    public void onApiHelperError(ApiException e) {
        if(listener != null) {
            listener.onPageDataLoadError(e);
        }
    }

    @Override
    public void onApiHelperResponse(Object parsedObject, int requestId) {
        switch (requestId) {
            case PageApiHelper.PAGES_LOADED:
                if (parsedObject != null) {
                    for (PageItem pageItem :
                            (List<PageItem>) parsedObject) {
                        addItem(pageItem);
                    }
                    if (listener != null) {
                        listener.onPageDataLoadSuccess();
                    }
                } else {
                    listener.onPageDataLoadError(new ApiException(null, 404));
                }
                break;
            case PageApiHelper.LATEST_PAGES_LOADED:
                if (parsedObject != null) {
                    for (PageItem pageItem :
                            (List<PageItem>) parsedObject) {
                        addItem(pageItem);
                    }
                    if (listener != null) {
                        listener.onPageDataLoadSuccess();
                    }
                } else if (listener != null) {
                    listener.onPageDataLoadError(new ApiException(null, 404));
                }
                break;
        }
    }

    public void setPageDataListener(OnPageDataListener listener) {
        this.listener = listener;
    }

    public void updatePages() {
        // Clearing the shared list empties any adapter backed by it until new replies arrive.
        pages.clear();
        mappingPages.clear();
        COUNT = 0;
        loadPages();
    }
}
