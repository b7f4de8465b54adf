/*
 * Holds an account's profile together with its AuthToken; GetUserInfoResponseListener fills it
 * with Gson, which matches JSON keys to these private field names. Callers read it through the
 * getters, isValid reports whether the identifying fields are filled, and clone gives an
 * independent copy.
 */
package com.galriren.galriren.authProvider.models;

import com.google.android.gms.common.util.Strings;

public class User implements Cloneable {

    private String id;
    private String typeCustomer;
    private AuthToken token;
    private String name;
    private String userName;
    private String email;
    private boolean isPhoneNumberConfirmed;
    private String phoneNumber;
    private boolean isVip;
    /**
     * Stays 0 until it is set or parsed; registration sends it as text.
     */
    private int ostanId;

    public User(){

    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOstanId() {
        return ostanId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public AuthToken getToken() {
        return token;
    }

    public String getTypeCustomer() {
        return typeCustomer;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isPhoneNumberConfirmed() {
        return isPhoneNumberConfirmed;
    }

    /**
     * Requires id, email and userName to be non-null and not blank, so an email of three spaces
     * fails. name, phoneNumber and token are not checked.
     */
    public boolean isValid() {
        if (id == null || Strings.isEmptyOrWhitespace(id))
            return false;
        if (email == null || Strings.isEmptyOrWhitespace(email))
            return false;
        if (userName == null || Strings.isEmptyOrWhitespace(userName))
            return false;
        return true;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOstanId(int ostanId) {
        this.ostanId = ostanId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberConfirmed(boolean phoneNumberConfirmed) {
        isPhoneNumberConfirmed = phoneNumberConfirmed;
    }

    public void setToken(AuthToken token) {
        this.token = token;
    }

    public void setTypeCustomer(String typeCustomer) {
        this.typeCustomer = typeCustomer;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public User clone(){
        try {
            super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        User user = new User();
        user.id = id;
        user.typeCustomer = typeCustomer;
        user.token = token;
        user.name = name;
        user.userName = userName;
        user.email = email;
        user.phoneNumber =phoneNumber;
        user.isVip = isVip;
        user.ostanId = ostanId;
        user.isPhoneNumberConfirmed = isPhoneNumberConfirmed;
        return user;
    }

}
