/*
 * Keeps a process-wide static cache of provinces in three views: an ordered list, an
 * id-to-province map and an id-to-list-index map. Calling loadProvinces on an instance starts
 * ProvinceApiHelper unless an earlier load has completed. onApiHelperResponse merges the returned
 * SparseArray, skipping ids already cached, then notifies every registered OnProvinceDataListener
 * and marks the cache loaded. Helper errors are ignored, so listeners receive no call when a load
 * fails.
 */
package com.galriren.galriren.provinceProvider;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.utils.TypefaceUtils;
import com.google.android.gms.common.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDataManager implements ApiCallback {
    private static final List<Province> provinces = new ArrayList<>();
    private static final SparseArray<Province> provincesMapping = new SparseArray<>();
    private static final SparseIntArray indicesMapping = new SparseIntArray();
    private static final List<OnProvinceDataListener> listeners = new ArrayList<>();
    private static boolean allLoaded = false;
    /**
     * Number of distinct provinces added, kept equal to provinces.size() by addProvince.
     */
    private static int COUNT = 0;

    /**
     * A repeated id is dropped, so the list and both maps stay in step. A second load can only add
     * new ids.
     */
    private static void addProvince(Province province) {
        if (provincesMapping.get(province.getId()) != null) {
            return;
        }

        provinces.add(province);
        provincesMapping.put(province.getId(), province);
        // indexOf runs right after add, so it yields the new entry's position; the third province
        // added maps to 2.
        indicesMapping.put(province.getId(), provinces.indexOf(province));

        COUNT++;
    }

    public static void addProvinceDataListener(OnProvinceDataListener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public static ProvinceDataManager get() {
        return new ProvinceDataManager();
    }

    public static int getCount() {
        return COUNT;
    }

    public static Province getProvinceById(int id) {
        return provincesMapping.get(id);
    }

    /**
     * Converts a spinner position to a list index by subtracting one for positive values, which
     * skips the placeholder that getProvinceNames puts first. Position 1 gives list index 0, and
     * position 0 also gives index 0.
     */
    public static Province getProvinceByIndex(int index) {
        return provinces.get(index > 0 ? index - 1 : index);
    }

    /**
     * Position 0 holds the placeholder string, followed by the names in list order. Blank or
     * whitespace-only names are left out.
     */
    public static List<String> getProvinceNames() {
        List<String> strings = new ArrayList<>();
        strings.add(0, TypefaceUtils.INSTANCE.getContext().getString(R.string.province));
        for (Province province : getProvinces()) {
            if (Strings.isEmptyOrWhitespace(province.getName())) {
                continue;
            }

            strings.add(province.getName());
        }

        return strings;
    }

    /**
     * Returns the live cached list, not a copy.
     */
    public static List<Province> getProvinces() {
        return provinces;
    }

    public static void removeProvinceDataListener(OnProvinceDataListener listener) {
        listeners.remove(listener);
    }

    private ProvinceDataManager() {

    }

    /**
     * Calls made before the first load finishes each start another fetch. addProvince discards the
     * ids that arrive twice.
     */
    public void loadProvinces() {
        if (!allLoaded) {
            ProvinceApiHelper.loadProvinces(this);
        }
    }

    @Override
    public void onApiHelperError(ApiException exception) {

    }

    @Override
    public void onApiHelperResponse(Object dataObject, int responseType) {
        switch (responseType) {
            case ProvinceApiHelper.PROVINCES_LOADED:
                // A PROVINCES_LOADED result without data fails loudly rather than leaving
                // listeners waiting.
                if(dataObject == null) {
                    throw new RuntimeException("Error in loading provinces");
                }

                try {
                    if (dataObject instanceof SparseArray) {
                        SparseArray loadedProvinces = (SparseArray) dataObject;
                        for (int i = 0; i < loadedProvinces.size(); i++) {
                            // Entries that are not Province are skipped rather than cast.
                            if (!(loadedProvinces.get(loadedProvinces.keyAt(i)) instanceof Province)) {
                                continue;
                            }

                            addProvince((Province) loadedProvinces.get(loadedProvinces.keyAt(i)));
                        }

                        // Listeners run before allLoaded is set, but after the cache is filled, so
                        // a listener reading getCount already sees the new provinces.
                        for (OnProvinceDataListener listener : listeners) {
                            listener.notifyProvincesLoaded();
                        }

                        allLoaded = true;
                    }
                } catch (Exception e) {
                    // Any failure here, including one thrown by a listener, is rethrown wrapped
                    // with the same message.
                    throw new RuntimeException("Error in loading provinces", e);
                }
                break;
        }
    }
}
