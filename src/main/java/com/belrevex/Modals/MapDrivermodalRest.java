package com.belrevex.Modals;

import java.util.ArrayList;

/**
 * Reply of the drivers-on-map call: the drivers near a point, each with its position as text.
 */
public class MapDrivermodalRest {
    ArrayList<MapDrivermodal> data;

    public ArrayList<MapDrivermodal> getData() {
        return data;
    }

    /**
     * One driver on the map. Two entries are equal when their ids are, so the lists of two
     * replies can be diffed whatever the positions.
     */
    public static class MapDrivermodal {
        String id;
        String vehicleType;
        String latitude;
        String longitude;

        public String getId() {
            return id;
        }

        public String getvehicleType() {
            return vehicleType;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof MapDrivermodal))
                return false;
            String otherId = ((MapDrivermodal) o).id;
            return id == null ? otherId == null : id.equals(otherId);
        }

        @Override
        public int hashCode() {
            return id == null ? 0 : id.hashCode();
        }
    }
}
