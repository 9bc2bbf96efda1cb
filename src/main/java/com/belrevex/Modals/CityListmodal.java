package com.belrevex.Modals;

import java.util.ArrayList;

/**
 * Reply of the country and city list calls, also cached whole in the "countries" and "cities"
 * prefs.
 */
public class CityListmodal {
    boolean error;
    String message;
    ArrayList<Citymodal> data;

    public boolean isError() {
        return error;
    }

    public ArrayList<Citymodal> getData() {
        return data;
    }

    /**
     * One country or city. toString gives the name, which is what a list of these shows.
     */
    public static class Citymodal {
        String id;
        String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
