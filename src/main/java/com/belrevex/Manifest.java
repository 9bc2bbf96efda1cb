/*
 * Holds the app's custom maps-receive permission name as a string constant that code can refer to.
 */
package com.belrevex;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "com.belrevex.permission.MAPS_RECEIVE";
    }
}
