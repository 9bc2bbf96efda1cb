package com.belrevex.Modals;

import java.util.List;

/**
 * Reply of the rate card call: an error flag and one row per vehicle type.
 */
public class RateCardModel {
    private boolean error;
    private List<DataBean> data;

    public boolean isError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One vehicle type's charges, as text.
     */
    public static class DataBean {
        private String vehicle_name;
        private String per_km_charge;
        private String minimum_charge;

        public String getVehicle_name() {
            return vehicle_name;
        }

        public String getPer_km_charge() {
            return per_km_charge;
        }

        public String getMinimum_charge() {
            return minimum_charge;
        }
    }
}
