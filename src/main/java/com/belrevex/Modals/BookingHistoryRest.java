/*
 * Holds a list of past bookings with a status code, an error flag and a message, forming one
 * booking-history result. The outer object is a plain holder whose list is supplied through
 * setData. Each BookingHistory entry carries the addresses, coordinates, driver, date and fare
 * details of one booking, mostly as text. Nothing here parses or checks values, so callers convert
 * coordinates or prices themselves.
 */
package com.belrevex.Modals;

import java.util.ArrayList;

/**
 * isError and getCode read two separate fields with independent defaults of false and 0, so a
 * caller checking for failure sees only the field it reads.
 */
public class BookingHistoryRest {
    int code;
    boolean error;
    String message;
    /**
     * Stays null until setData is called. getData returns this same list, not a copy, so a
     * caller's changes to it show up here.
     */
    ArrayList<BookingHistory> data;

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

    public ArrayList<BookingHistory> getData() {
        return data;
    }

    public void setData(ArrayList<BookingHistory> data) {
        this.data = data;
    }

    /**
     * Every String field starts as "" so an unset value reads back empty rather than null, though
     * each setter still accepts and stores null.
     */
    public static class BookingHistory {
        String id = "";
        String booking_type = "";
        String pickupaddress = "";
        String driver_name = "";
        String driver_phone = "";
        String dropaddress = "";
        /**
         * Coordinates are text, and Double.parseDouble on the default "" throws
         * NumberFormatException, so check for empty before parsing.
         */
        String latitude_from = "";
        String longitude_from = "";
        String latitude_to = "";
        String longitude_to = "";
        String booking_date = "";
        /**
         * Kept apart from booking_date; nothing here keeps the two in step, so each is set on its
         * own.
         */
        String booking_date_timestamp="";
        String license_plate_no = "";
        String total_price = "";
        /**
         * An int flag stored separately from rating; setting one leaves the other unchanged, and
         * both start at 0.
         */
        int is_rating = 0;
        float rating = 0;
        String fare_details="";
        /**
         * Defaults to false, so an entry whose value was never set reports that cancelling is not
         * allowed.
         */
        boolean cancel_allowed=false;

        public String getFare_details() {
            return fare_details;
        }

        public void setFare_details(String fare_details) {
            this.fare_details = fare_details;
        }

        public boolean isCancel_allowed() {
            return cancel_allowed;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getDriver_phone() {
            return driver_phone;
        }

        public void setDriver_phone(String driver_phone) {
            this.driver_phone = driver_phone;
        }

        public void setCancel_allowed(boolean cancel_allowed) {
            this.cancel_allowed = cancel_allowed;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBooking_type() {
            return booking_type;
        }

        public void setBooking_type(String booking_type) {
            this.booking_type = booking_type;
        }

        public String getPickupaddress() {
            return pickupaddress;
        }

        public void setPickupaddress(String pickupaddress) {
            this.pickupaddress = pickupaddress;
        }

        public String getDropaddress() {
            return dropaddress;
        }

        public void setDropaddress(String dropaddress) {
            this.dropaddress = dropaddress;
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

        public String getBooking_date() {
            return booking_date;
        }

        public void setBooking_date(String booking_date) {
            this.booking_date = booking_date;
        }

        public String getLicense_plate_no() {
            return license_plate_no;
        }

        public void setLicense_plate_no(String license_plate_no) {
            this.license_plate_no = license_plate_no;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public int getIs_rating() {
            return is_rating;
        }

        public void setIs_rating(int is_rating) {
            this.is_rating = is_rating;
        }

        public float getRating() {
            return rating;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public String getBooking_date_timestamp() {
            return booking_date_timestamp;
        }

        public void setBooking_date_timestamp(String booking_date_timestamp) {
            this.booking_date_timestamp = booking_date_timestamp;
        }
    }

}
