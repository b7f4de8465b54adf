package com.galriren.galriren.pageProvider;

/**
 * One site page. Gson fills it by field name.
 */
public class PageItem {
    private int id;
    private String pageTitle;
    private String pageSummary;
    private String imagePath;

    public int getId() {
        return id;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageSummary() {
        return pageSummary;
    }

    /**
     * A server path starting with "/"; the caller prefixes the image host.
     */
    public String getImagePath() {
        return imagePath;
    }
}
