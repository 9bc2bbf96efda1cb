/*
 * Collects the inputs of a fare check: pickup and drop points, city, cab type, promo code,
 * language, booking time, and a few flags and counts. Callers fill it through setters and read it
 * back through getters. getCopy builds a new instance with most inputs carried over, so one
 * request can be varied without altering the other. Booking type starts as "V", and "F" is the
 * other defined value.
 */
package com.belrevex.Modals;

import java.util.Calendar;

public class CheckFareModal {

    /**
     * These are the only booking_type values defined here, but setBooking_type accepts any string.
     */
    public static final String BOOKING_TYPE_VARIABLE = "V";
    public static final String BOOKING_TYPE_FIX = "F";
    String booking_type = BOOKING_TYPE_VARIABLE;
    String city_id = "";
    String latitude_from = "";
    String longitude_from = "";
    String pickupaddress = "";
    String latitude_to = "";
    String longitude_to = "";
    String cab_type = "";
    String dropaddress = "";
    String promocode = "";
    String language_id = "";
    /**
     * Null until set, while isscheduled defaults to false; nothing links the two, so each is set
     * on its own.
     */
    Calendar bookingdate = null;
    boolean isscheduled = false;

    /**
     * Defaults to false and is set apart from promocode, so a non-empty promocode does not turn it
     * on.
     */
    boolean forpromocode=false;

    /**
     * Held as text despite the is-prefix: isinboundry() and isoutboundry() return these strings,
     * so callers compare their content instead of testing a boolean.
     */
    String isinboundry="";

    String isoutboundry="";

    String airport_parking="";
    String incount="";
    String outcount="";

    public String getAirport_parking() {
        return airport_parking;
    }

    public void setAirport_parking(String airport_parking) {
        this.airport_parking = airport_parking;
    }

    public String getIncount() {
        return incount;
    }

    public void setIncount(String incount) {
        this.incount = incount;
    }

    public String getOutcount() {
        return outcount;
    }

    public void setOutcount(String outcount) {
        this.outcount = outcount;
    }

    public String isoutboundry() {
        return isoutboundry;
    }

    public void setIsoutboundry(String isoutboundry) {
        this.isoutboundry = isoutboundry;
    }

    public String isinboundry() {
        return isinboundry;
    }

    public void setIsinboundry(String isinboundry) {
        this.isinboundry = isinboundry;
    }

    public boolean isForpromocode() {
        return forpromocode;
    }

    public void setForpromocode(boolean forpromocode) {
        this.forpromocode = forpromocode;
    }

    public boolean isscheduled() {
        return isscheduled;
    }

    public void setIsscheduled(boolean isscheduled) {
        this.isscheduled = isscheduled;
    }

    public Calendar getBookingdate() {
        return bookingdate;
    }

    public void setBookingdate(Calendar bookingdate) {
        this.bookingdate = bookingdate;
    }

    public String getBooking_type() {
        return booking_type;
    }

    public void setBooking_type(String booking_type) {
        this.booking_type = booking_type;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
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

    public String getPickupaddress() {
        return pickupaddress;
    }

    public void setPickupaddress(String pickupaddress) {
        this.pickupaddress = pickupaddress;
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

    public String getCab_type() {
        return cab_type;
    }

    public void setCab_type(String cab_type) {
        this.cab_type = cab_type;
    }

    public String getDropaddress() {
        return dropaddress;
    }

    public void setDropaddress(String dropaddress) {
        this.dropaddress = dropaddress;
    }

    public String getPromocode() {
        return promocode;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }

    public String getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(String language_id) {
        this.language_id = language_id;
    }

    /**
     * Copies thirteen fields. forpromocode, isinboundry, isoutboundry, airport_parking, incount
     * and outcount are not copied, so they stay at their defaults of false or "" in the new
     * object.
     */
    public CheckFareModal getCopy(){
        CheckFareModal modal=new CheckFareModal();
        modal.setBooking_type(getBooking_type());
        modal.setCity_id(getCity_id());
        modal.setLatitude_from(getLatitude_from());
        modal.setLongitude_from(getLongitude_from());
        modal.setPickupaddress(getPickupaddress());
        modal.setLatitude_to(getLatitude_to());
        modal.setLongitude_to(getLongitude_to());
        modal.setDropaddress(getDropaddress());
        modal.setCab_type(getCab_type());
        modal.setPromocode(getPromocode());
        modal.setLanguage_id(getLanguage_id());
        // The copy receives this same Calendar object, so changing the date through either object
        // changes it for both.
        modal.setBookingdate(getBookingdate());
        modal.setIsscheduled(isscheduled());
        return modal;
    }
}
