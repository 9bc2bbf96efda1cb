package com.belrevex.Modals;

/**
 * Reply of the app-version call; data is the current version code as text, e.g. "15".
 */
public class AppVersionModel {
    boolean error;
    String data;

    public boolean isError() {
        return error;
    }

    public String getData() {
        return data;
    }
}
