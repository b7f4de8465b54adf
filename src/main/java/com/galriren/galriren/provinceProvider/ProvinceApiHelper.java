/*
 * Fetches provinces and then cities over HTTP GET as a fixed two-step chain. loadProvinces builds
 * a helper with an empty SparseArray and queues the provinces request. Its listener parses each
 * element with Gson, stores it by province id, and only then calls fetchCities. The city listener
 * attaches each city to its province by ostan id and hands the whole array to the callback with
 * PROVINCES_LOADED. An exception in either step is reported as an ApiException with PROVINCE_ERROR
 * instead, so the callback gets either the array or the error, not both.
 */
package com.galriren.galriren.provinceProvider;

import android.util.SparseArray;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.api.ApiHelper;
import com.galriren.galriren.api.JsonArrayParser;
import com.galriren.galriren.application.GalrirenApplication;
import com.google.gson.Gson;

import org.json.JSONArray;

public class ProvinceApiHelper extends ApiHelper {
    private static final String API_GET_PROVINCES = "/api/CityApi/GetProvinces";
    private static final String API_GET_CITIES = "/api/CityApi/GetCities";
    /**
     * Filled by FetchProvincesListener and read by FetchCityListener. Keys are province ids, so
     * each city can find its parent in one lookup.
     */
    private SparseArray<Province> provinces;
    /**
     * Response type that ProvinceDataManager switches on, so it stays package-visible.
     */
    static final int PROVINCES_LOADED = 1;
    private static final int PROVINCE_ERROR = 1004;

    private ProvinceApiHelper(ApiCallback callBack) {
        super(callBack);
    }

    private void fetchProvinces() {
        init(API_GET_PROVINCES);
        // The request is built and queued only when start() returns true.
        if (start()) {
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest req = new ApiRequest<>(Request.Method.GET,
                    new FetchProvincesListener(), new JsonArrayParser(), null);

            GalrirenApplication.getInstance().addToRequestQueue(req);
        }
    }

    private void fetchCities() {
        init(API_GET_CITIES);
        if (start()) {
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest req = new ApiRequest<>(Request.Method.GET,
                    new FetchCityListener(), new JsonArrayParser(), null);

            GalrirenApplication.getInstance().addToRequestQueue(req);
        }
    }

    /**
     * Entry point for a load. Each call makes a fresh helper and map, so results from separate
     * calls never mix.
     */
    static void loadProvinces(ApiCallback callBack) {
        ProvinceApiHelper helper = new ProvinceApiHelper(callBack);
        helper.provinces = new SparseArray<>();
        helper.callBack = callBack;
        helper.fetchProvinces();
    }

    private class FetchProvincesListener implements Response.Listener<JSONArray> {
        @Override
        public void onResponse(JSONArray response) {
            try {
                for (int i = 0; i < response.length(); i++) {
                    Gson gson = new Gson();
                    Province province = gson.fromJson(response.getString(i), Province.class);
                    provinces.put(province.getId(), province);
                }

                // Cities are requested only after every province is stored, because the city
                // listener needs the parents to already be in the map.
                fetchCities();
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onApiHelperError(new ApiException(R.string.error_reading_data, PROVINCE_ERROR));
                }
            }
        }
    }

    private class FetchCityListener implements Response.Listener<JSONArray> {
        @Override
        public void onResponse(JSONArray response) {
            try {
                for (int i = 0; i < response.length(); i++) {
                    Province.City city = new Gson().fromJson(response.getString(i), Province.City.class);
                    // A city whose ostan id has no province gets null here. addCity then throws,
                    // and the catch below reports PROVINCE_ERROR for the whole load.
                    Province province = provinces.get(city.getOstanId());
                    province.addCity(city.getId(), city.getName(), city.getOstanId());
                }

                if (callBack != null) {
                    // Hands over the same SparseArray the listeners filled. The callback sees the
                    // provinces with their cities attached.
                    callBack.onApiHelperResponse(provinces, PROVINCES_LOADED);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onApiHelperError(new ApiException(R.string.error_reading_data, PROVINCE_ERROR));
                }
            }
        }
    }
}
