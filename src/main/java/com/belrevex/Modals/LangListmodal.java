package com.belrevex.Modals;

import java.util.ArrayList;

/**
 * Reply of the language list call, also cached whole in the "languages" pref.
 */
public class LangListmodal {
    boolean error;
    String message;
    ArrayList<Langmodal> data;

    public boolean isError() {
        return error;
    }

    public ArrayList<Langmodal> getData() {
        return data;
    }

    /**
     * One language. toString gives the name, which is what a list of these shows.
     */
    public static class Langmodal {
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
