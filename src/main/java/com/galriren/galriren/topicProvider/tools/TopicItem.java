/*
 * A plain, changeable holder for one topic record. Each private field is read by a getter and
 * written by a setter that stores the argument exactly as given. There are no checks, no copying
 * and no defaults beyond Java's own: null for the strings and the bitmap, and 0 for the ints.
 * Nothing in the class links one field to another, so callers decide which fields to fill and in
 * what order.
 */
package com.galriren.galriren.topicProvider.tools;

import android.graphics.Bitmap;

public class TopicItem {
    public String getCity() {
        return city;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getEventsName() {
        return eventsName;
    }

    public int getId() {
        return id;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getInsertDateTime() {
        return insertDateTime;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getMonth() {
        return month;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    public String getPicture2() {
        return picture2;
    }

    public String getPicture2LocalUri() {
        return picture2LocalUri;
    }

    public String getPicture3() {
        return picture3;
    }

    public String getPicture3LocalUri() {
        return picture3LocalUri;
    }

    public String getPictureLocalUri() {
        return pictureLocalUri;
    }

    public String getPrice() {
        return price;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicGroupTitle() {
        return topicGroupTitle;
    }

    public String getWebsite() {
        return website;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventsName(String eventsName) {
        this.eventsName = eventsName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setInsertDateTime(String insertDateTime) {
        this.insertDateTime = insertDateTime;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public void setPicture2LocalUri(String picture2LocalUri) {
        this.picture2LocalUri = picture2LocalUri;
    }

    public void setPicture3(String picture3) {
        this.picture3 = picture3;
    }

    public void setPicture3LocalUri(String picture3LocalUri) {
        this.picture3LocalUri = picture3LocalUri;
    }

    public void setPictureLocalUri(String pictureLocalUri) {
        this.pictureLocalUri = pictureLocalUri;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicGroupTitle(String topicGroupTitle) {
        this.topicGroupTitle = topicGroupTitle;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Stays 0 until setId is called, so an item that was never filled cannot be told apart from
     * one whose id really is 0.
     */
    private int id;
    private String title;
    private String eventsName;
    private String content;
    /**
     * Holds a decoded Bitmap separately from the picture strings. The class neither loads nor
     * recycles it, and setting a picture string does not change it.
     */
    private Bitmap image;
    private String topicGroupTitle;
    private String city;
    /**
     * Stored as a plain int with no range check, like provinceId. For example, setMonth(13) or a
     * negative value is kept unchanged.
     */
    private int month;
    private String description;
    private String phone;
    private String website;
    /**
     * Three picture slots, each with a matching local Uri field below. Nothing in the code keeps a
     * pair in step, so setPicture2 leaves picture2LocalUri as it was.
     */
    private String picture;
    private String picture2;
    private String picture3;
    /**
     * Kept as a String, so no date parsing or checking happens here. Whatever text the caller sets
     * is returned as it is.
     */
    private String insertDateTime;
    private String pageName;
    /**
     * Stored as text rather than a number, so a caller that compares or adds prices must parse
     * them first.
     */
    private String price;
    private int provinceId;
    private String keywords;

    /**
     * These local Uri strings live beside the remote picture fields and are set independently of
     * them. Both may be filled, or either one may be null.
     */
    private String pictureLocalUri;
    private String picture2LocalUri;
    private String picture3LocalUri;

}
