package com.galriren.galriren.requestProvider;

/**
 * One request of the user. Gson fills it by field name. Two items are equal when their ids are.
 */
public class RequestItem {
    private int id;
    private String name;
    private int ostanId;
    private int cityId;
    private String phone;
    private String summary;
    private boolean enable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOstanId() {
        return ostanId;
    }

    public void setOstanId(int ostanId) {
        this.ostanId = ostanId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * True once the request has been approved.
     */
    public boolean isEnable() {
        return enable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RequestItem && ((RequestItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
