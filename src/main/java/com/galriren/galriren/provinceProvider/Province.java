package com.galriren.galriren.provinceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * One province (ostan) with its cities. Gson fills id and name; the cities are added afterwards
 * with addCity, in the order they arrive.
 */
public class Province {
    private int id;
    private String name;
    private final List<City> cities = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void addCity(int id, String name, int ostanId) {
        City city = new City();
        city.id = id;
        city.name = name;
        city.ostanId = ostanId;
        cities.add(city);
    }

    public List<City> getCities() {
        return cities;
    }

    /**
     * The city names in the order of getCities().
     */
    public List<String> getCityNames() {
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(city.getName());
        }
        return names;
    }

    /**
     * One city; ostanId is the id of its province. Gson fills it by field name.
     */
    public static class City {
        private int id;
        private String name;
        private int ostanId;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getOstanId() {
            return ostanId;
        }
    }
}
