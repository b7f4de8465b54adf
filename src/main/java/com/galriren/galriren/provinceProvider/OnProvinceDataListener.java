/*
 * Receives a call from ProvinceDataManager after each province load has been merged.
 */
package com.galriren.galriren.provinceProvider;

public interface OnProvinceDataListener {
    void notifyProvincesLoaded();
}
