/*
 * Holds the result of a fare check: a status code, an error flag, a message and one CheckFareData
 * describing the priced trip. CheckFareData carries addresses, coordinates, distance, time and a
 * breakdown of charges, taxes and promo details, all as strings defaulting to "". No value is
 * computed here: totals, subtotal and each charge read back exactly as set, and callers parse them
 * when they need numbers. CheckFareData implements Serializable so it can go through Java
 * serialization as one object, while the outer holder does not implement it.
 */
package com.belrevex.Modals;

import java.io.Serializable;

/**
 * isError and getCode read separate fields with defaults of false and 0, so a status check sees
 * only the field it reads.
 */
public class CheckFareModalRest {
    int code;
    boolean error;
    String message;
    /**
     * Null until setData is called. getData returns this same object, so edits made through the
     * returned reference show up here.
     */
    CheckFareData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CheckFareData getData() {
        return data;
    }

    public void setData(CheckFareData data) {
        this.data = data;
    }

    /**
     * Every field is a String set to "", so a fresh instance reads back empty strings, not nulls.
     * Because all fields are Strings, the object serializes with no extra handling.
     */
    public static class CheckFareData implements Serializable {
        String pickup_address = "";
        String total_travel_time = "";
        /**
         * Flags such as is_night_charge, is_minimum_charge_applied, is_promocode_applied and
         * is_peak_charge are text, not booleans. The default "" is neither true nor false, so
         * callers compare against the exact text they receive.
         */
        String is_night_charge = "";
        String booking_cancel_time_duration = "";
        String is_minimum_charge_applied = "";
        /**
         * price_before_discount and total_fare are stored separately; the class does not apply
         * promocode_value to one to get the other, so each reads back only what was set.
         */
        String price_before_discount = "";
        String is_promocode_applied = "";
        String promocode_value = "";
        /**
         * Kept as plain text beside promocode_value, and this class applies neither, so a reader
         * combines them itself.
         */
        String promocode_value_type = "";
        String promocode = "";
        String drop_address = "";
        /**
         * A single text field holding whatever the setter received; nothing here parses or formats
         * it.
         */
        String date = "";
        /**
         * Amounts are text: Double.parseDouble("12.50") gives 12.5, but the default "" throws
         * NumberFormatException, so guard empty values before doing arithmetic.
         */
        String total_fare = "";
        String total_distance = "";
        /**
         * The coordinates of both ends are text too, and they are not checked against
         * pickup_address or drop_address.
         */
        String latitude_from = "";
        String longitude_from = "";
        String latitude_to = "";
        String longitude_to = "";
        /**
         * night_charge holds an amount and nightcharge_percent a separate rate; setting one leaves
         * the other unchanged. peak_hour_charge and peakcharge_percent work the same way.
         */
        String night_charge = "";
        /**
         * per_km_charge and per_km_charges are two different fields with near-identical names, and
         * per_km_charge_driver is a third; each getter returns only its own field.
         */
        String per_km_charge = "";
        String minimum_charge = "";
        String waiting_charge = "";
        String admin_charge = "";
        String cancellation_charge = "";
        /**
         * flag_fall, minimum_charge, waiting_charge, admin_charge and cancellation_charge are each
         * separate amounts, and nothing here links them to total_fare.
         */
        String flag_fall = "";
        String city_id = "";
        String is_peak_charge = "";
        String peak_hour_charge = "";
        /**
         * Not derived from the charges above it; it reads back whatever was last set, "" by
         * default.
         */
        String subtotal = "";
        String nightcharge_percent = "";
        String peakcharge_percent = "";
        String base_fare_applicable_km_charges = "";
        String per_km_charges = "";
        String base_fare = "";
        String per_km_charge_driver = "";
        /**
         * Stored as a String here and in CheckFareModal, so a value read from one can be passed to
         * the other's setter unchanged.
         */
        String airport_parking = "";
        String mcd = "";

        /**
         * state_tax, service_tax and the other tax fields are independent strings, and this class
         * neither keeps nor computes a combined tax.
         */
        String state_tax = "";
        String base_fare_applicable_km = "";
        String krishi_kalyan_cess = "";
        String swachh_bharat_tax = "";
        String service_tax = "";

        public String getPer_km_charges() {
            return per_km_charges;
        }

        public void setPer_km_charges(String per_km_charges) {
            this.per_km_charges = per_km_charges;
        }

        public String getBase_fare() {
            return base_fare;
        }

        public void setBase_fare(String base_fare) {
            this.base_fare = base_fare;
        }

        public String getBase_fare_applicable_km_charges() {
            return base_fare_applicable_km_charges;
        }

        public String getPer_km_charge_driver() {
            return per_km_charge_driver;
        }

        public void setPer_km_charge_driver(String per_km_charge_driver) {
            this.per_km_charge_driver = per_km_charge_driver;
        }

        public String getAirport_parking() {
            return airport_parking;
        }

        public void setAirport_parking(String airport_parking) {
            this.airport_parking = airport_parking;
        }

        public String getMcd() {
            return mcd;
        }

        public void setMcd(String mcd) {
            this.mcd = mcd;
        }

        public String getState_tax() {
            return state_tax;
        }

        public void setState_tax(String state_tax) {
            this.state_tax = state_tax;
        }

        public String getBase_fare_applicable_km() {
            return base_fare_applicable_km;
        }

        public void setBase_fare_applicable_km(String base_fare_applicable_km) {
            this.base_fare_applicable_km = base_fare_applicable_km;
        }

        public String getKrishi_kalyan_cess() {
            return krishi_kalyan_cess;
        }

        public void setKrishi_kalyan_cess(String krishi_kalyan_cess) {
            this.krishi_kalyan_cess = krishi_kalyan_cess;
        }

        public String getSwachh_bharat_tax() {
            return swachh_bharat_tax;
        }

        public void setSwachh_bharat_tax(String swachh_bharat_tax) {
            this.swachh_bharat_tax = swachh_bharat_tax;
        }

        public String getService_tax() {
            return service_tax;
        }

        public void setService_tax(String service_tax) {
            this.service_tax = service_tax;
        }

        public String getPickup_address() {
            return pickup_address;
        }

        public void setPickup_address(String pickup_address) {
            this.pickup_address = pickup_address;
        }

        public String getTotal_travel_time() {
            return total_travel_time;
        }

        public void setTotal_travel_time(String total_travel_time) {
            this.total_travel_time = total_travel_time;
        }

        public String getIs_night_charge() {
            return is_night_charge;
        }

        public void setIs_night_charge(String is_night_charge) {
            this.is_night_charge = is_night_charge;
        }

        public String getBooking_cancel_time_duration() {
            return booking_cancel_time_duration;
        }

        public void setBooking_cancel_time_duration(String booking_cancel_time_duration) {
            this.booking_cancel_time_duration = booking_cancel_time_duration;
        }

        public String getIs_minimum_charge_applied() {
            return is_minimum_charge_applied;
        }

        public void setIs_minimum_charge_applied(String is_minimum_charge_applied) {
            this.is_minimum_charge_applied = is_minimum_charge_applied;
        }

        public String getPrice_before_discount() {
            return price_before_discount;
        }

        public void setPrice_before_discount(String price_before_discount) {
            this.price_before_discount = price_before_discount;
        }

        public String getIs_promocode_applied() {
            return is_promocode_applied;
        }

        public void setIs_promocode_applied(String is_promocode_applied) {
            this.is_promocode_applied = is_promocode_applied;
        }

        public String getPromocode_value() {
            return promocode_value;
        }

        public void setPromocode_value(String promocode_value) {
            this.promocode_value = promocode_value;
        }

        public String getPromocode_value_type() {
            return promocode_value_type;
        }

        public void setPromocode_value_type(String promocode_value_type) {
            this.promocode_value_type = promocode_value_type;
        }

        public String getPromocode() {
            return promocode;
        }

        public void setPromocode(String promocode) {
            this.promocode = promocode;
        }

        public String getDrop_address() {
            return drop_address;
        }

        public void setDrop_address(String drop_address) {
            this.drop_address = drop_address;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTotal_fare() {
            return total_fare;
        }

        public void setTotal_fare(String total_fare) {
            this.total_fare = total_fare;
        }

        public String getTotal_distance() {
            return total_distance;
        }

        public void setTotal_distance(String total_distance) {
            this.total_distance = total_distance;
        }

        public String getLatitude_from() {
            return latitude_from;
        }

        public void setLatitude_from(String latitude_from) {
            this.latitude_from = latitude_from;
        }

        public String getLongitude_from() {
            return longitude_from;
        }

        public void setLongitude_from(String longitude_from) {
            this.longitude_from = longitude_from;
        }

        public String getLatitude_to() {
            return latitude_to;
        }

        public void setLatitude_to(String latitude_to) {
            this.latitude_to = latitude_to;
        }

        public String getLongitude_to() {
            return longitude_to;
        }

        public void setLongitude_to(String longitude_to) {
            this.longitude_to = longitude_to;
        }

        public String getNight_charge() {
            return night_charge;
        }

        public void setNight_charge(String night_charge) {
            this.night_charge = night_charge;
        }

        public String getPer_km_charge() {
            return per_km_charge;
        }

        public void setPer_km_charge(String per_km_charge) {
            this.per_km_charge = per_km_charge;
        }

        public String getMinimum_charge() {
            return minimum_charge;
        }

        public void setMinimum_charge(String minimum_charge) {
            this.minimum_charge = minimum_charge;
        }

        public String getWaiting_charge() {
            return waiting_charge;
        }

        public void setWaiting_charge(String waiting_charge) {
            this.waiting_charge = waiting_charge;
        }

        public String getAdmin_charge() {
            return admin_charge;
        }

        public void setAdmin_charge(String admin_charge) {
            this.admin_charge = admin_charge;
        }

        public String getCancellation_charge() {
            return cancellation_charge;
        }

        public void setCancellation_charge(String cancellation_charge) {
            this.cancellation_charge = cancellation_charge;
        }

        public String getFlag_fall() {
            return flag_fall;
        }

        public void setFlag_fall(String flag_fall) {
            this.flag_fall = flag_fall;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getIs_peak_charge() {
            return is_peak_charge;
        }

        public void setIs_peak_charge(String is_peak_charge) {
            this.is_peak_charge = is_peak_charge;
        }

        public String getPeak_hour_charge() {
            return peak_hour_charge;
        }

        public void setPeak_hour_charge(String peak_hour_charge) {
            this.peak_hour_charge = peak_hour_charge;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }

        public String getNightcharge_percent() {
            return nightcharge_percent;
        }

        public void setNightcharge_percent(String nightcharge_percent) {
            this.nightcharge_percent = nightcharge_percent;
        }

        public String getPeakcharge_percent() {
            return peakcharge_percent;
        }

        public void setPeakcharge_percent(String peakcharge_percent) {
            this.peakcharge_percent = peakcharge_percent;
        }
    }
}
