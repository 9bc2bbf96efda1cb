/*
 * Models a payment response made of an integer code, an error flag, a message and one DataBean.
 * The DataBean carries the ride and payment details: names, contacts, addresses, fare parts,
 * wallet and cash amounts, device data and trip timing. Every DataBean field is a String except
 * booking_date, which is a long. Both classes are plain holders whose getters and setters pass
 * values in and out without checks or conversions. Some accessor names differ from the field they
 * touch; getGST and setGST, for example, read and write total_tax.
 */
package com.belrevex.Modals;

public class PaymentResponseModel {

    /**
     * Primitive fields default to 0 and false, so a response where they were never set reads as
     * code 0 with error false.
     */
    private int code;
    private boolean error;
    private String message;
    /**
     * Null until set, so callers should check isError and null-check getData before reading any
     * DataBean value.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built on its own. None of its fields has an initializer, so
     * every String getter returns null until its setter runs, and getBooking_date returns 0.
     */
    public static class DataBean {

        private String id;
        private String driver_id;
        private String login_user;
        private String chapchapmoney;
        private String subtotal;
        /**
         * firstname, middle_name and lastname are kept apart from the u_ prefixed set below. The
         * class never joins any of them, so building a full name is left to the caller.
         */
        private String firstname;
        private String middle_name;
        private String lastname;
        private String u_firstname;
        private String u_middle_name;
        private String u_lastname;
        private String u_email;
        /**
         * Addresses appear twice: pickup_address and drop_address here, and pickupaddress and
         * dropaddress further down. Each pair has its own accessors, and setting one pair never
         * updates the other.
         */
        private String pickup_address;
        private String drop_address;
        private String vehicle_name;
        /**
         * base_fare and basefare are separate fields, and per_km_charge, rate_per_km and kmcharges
         * are three more fields that are never linked. Callers must read the one the response
         * actually fills.
         */
        private String base_fare;
        private String per_km_charge;
        private String trip_start_time;
        private String flag_fall;
        private String rate_per_km;
        private String night_charge;
        private String peak_hour_charge;
        private String promocode_value;
        private String email;
        private String is_message_on;
        /**
         * phone_number and phone are independent fields with separate accessors.
         */
        private String phone_number;
        private String phone;
        /**
         * Wallet and cash amounts are strings, so any split or sum of a payment between them is
         * worked out by the caller after parsing.
         */
        private String wallet_amount;
        private String cash_amount;
        private String devicetoken;
        private String devicetype;
        private String status;
        /**
         * Held as one string; any list it carries is not split here.
         */
        private String cancel_booking_ids;
        private String travel_route;
        private String pickupaddress;
        private String dropaddress;
        private String total_distance;
        private String total_journey_time;
        /**
         * The only non-String value. setBooking_date takes a long, so a value that arrives as text
         * must be converted before it is stored.
         */
        private long booking_date;
        private String basefare;
        private String kmcharges;
        private String timefare;
        private String extra_km_rental;
        private String extra_min_rental;
        private String extra_km_rental_charges;
        private String extra_min_rental_charges;
        /**
         * total_fare and finalfare are separate fields, and neither is computed from the other or
         * from total_tax inside this class.
         */
        private String total_fare;
        /**
         * Has no accessor under its own name; getGST and setGST at the bottom of the class are the
         * only way to reach it.
         */
        private String total_tax;
        private String finalfare;
        private String previous_charge;

        public String getPickupaddress() {
            return pickupaddress;
        }

        public void setPickupaddress(String pickupaddress) {
            this.pickupaddress = pickupaddress;
        }

        /**
         * Returns 0 until setBooking_date is called, because the field is a primitive long.
         */
        public long getBooking_date() {
            return booking_date;
        }

        public void setBooking_date(long booking_date) {
            this.booking_date = booking_date;
        }

        public String getDropaddress() {
            return dropaddress;
        }

        public void setDropaddress(String dropaddress) {
            this.dropaddress = dropaddress;
        }

        public String getExtra_km_rental() {
            return extra_km_rental;
        }

        public String getExtra_min_rental() {
            return extra_min_rental;
        }

        /**
         * The rental-charge values are strings, and nothing here multiplies extra_km_rental or
         * extra_min_rental by a rate to produce them.
         */
        public String getExtra_km_rental_charges() {
            return extra_km_rental_charges;
        }

        public void setExtra_km_rental_charges(String extra_km_rental_charges) {
            this.extra_km_rental_charges = extra_km_rental_charges;
        }

        public String getExtra_min_rental_charges() {
            return extra_min_rental_charges;
        }

        public void setExtra_min_rental_charges(String extra_min_rental_charges) {
            this.extra_min_rental_charges = extra_min_rental_charges;
        }

        /**
         * Returns the whole string as stored, without splitting it into separate ids.
         */
        public String getCancel_booking_ids() {
            return cancel_booking_ids;
        }

        public void setCancel_booking_ids(String cancel_booking_ids) {
            this.cancel_booking_ids = cancel_booking_ids;
        }

        public String getPrevious_charge() {
            return previous_charge;
        }

        public void setPrevious_charge(String previous_charge) {
            this.previous_charge = previous_charge;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public String getLogin_user() {
            return login_user;
        }

        public void setLogin_user(String login_user) {
            this.login_user = login_user;
        }

        /**
         * Returned as stored text; no numeric check is made on this value.
         */
        public String getChapchapmoney() {
            return chapchapmoney;
        }

        public void setChapchapmoney(String chapchapmoney) {
            this.chapchapmoney = chapchapmoney;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }

        public String getDevicetype() {
            return devicetype;
        }

        public void setDevicetype(String devicetype) {
            this.devicetype = devicetype;
        }

        public String getDevicetoken() {
            return devicetoken;
        }

        public void setDevicetoken(String devicetoken) {
            this.devicetoken = devicetoken;
        }

        /**
         * Reads total_fare only. It does not fall back to finalfare when total_fare is null.
         */
        public String getTotal_fare() {
            return total_fare;
        }

        public void setTotal_fare(String total_fare) {
            this.total_fare = total_fare;
        }

        public String getTotal_journey_time() {
            return total_journey_time;
        }

        public void setTotal_journey_time(String total_journey_time) {
            this.total_journey_time = total_journey_time;
        }

        public String getTotal_distance() {
            return total_distance;
        }

        public void setTotal_distance(String total_distance) {
            this.total_distance = total_distance;
        }

        public String getTravel_route() {
            return travel_route;
        }

        public void setTravel_route(String travel_route) {
            this.travel_route = travel_route;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getMiddle_name() {
            return middle_name;
        }

        public void setMiddle_name(String middle_name) {
            this.middle_name = middle_name;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getU_firstname() {
            return u_firstname;
        }

        public void setU_firstname(String u_firstname) {
            this.u_firstname = u_firstname;
        }

        public String getU_middle_name() {
            return u_middle_name;
        }

        public void setU_middle_name(String u_middle_name) {
            this.u_middle_name = u_middle_name;
        }

        public String getU_lastname() {
            return u_lastname;
        }

        public void setU_lastname(String u_lastname) {
            this.u_lastname = u_lastname;
        }

        public String getU_email() {
            return u_email;
        }

        public void setU_email(String u_email) {
            this.u_email = u_email;
        }

        public String getPickup_address() {
            return pickup_address;
        }

        public void setPickup_address(String pickup_address) {
            this.pickup_address = pickup_address;
        }

        public String getDrop_address() {
            return drop_address;
        }

        public void setDrop_address(String drop_address) {
            this.drop_address = drop_address;
        }

        public String getVehicle_name() {
            return vehicle_name;
        }

        public void setVehicle_name(String vehicle_name) {
            this.vehicle_name = vehicle_name;
        }

        public String getBase_fare() {
            return base_fare;
        }

        public void setBase_fare(String base_fare) {
            this.base_fare = base_fare;
        }

        public String getPer_km_charge() {
            return per_km_charge;
        }

        public void setPer_km_charge(String per_km_charge) {
            this.per_km_charge = per_km_charge;
        }

        public String getTrip_start_time() {
            return trip_start_time;
        }

        public void setTrip_start_time(String trip_start_time) {
            this.trip_start_time = trip_start_time;
        }

        public String getFlag_fall() {
            return flag_fall;
        }

        public void setFlag_fall(String flag_fall) {
            this.flag_fall = flag_fall;
        }

        public String getRate_per_km() {
            return rate_per_km;
        }

        public void setRate_per_km(String rate_per_km) {
            this.rate_per_km = rate_per_km;
        }

        public String getNight_charge() {
            return night_charge;
        }

        public void setNight_charge(String night_charge) {
            this.night_charge = night_charge;
        }

        public String getPeak_hour_charge() {
            return peak_hour_charge;
        }

        public void setPeak_hour_charge(String peak_hour_charge) {
            this.peak_hour_charge = peak_hour_charge;
        }

        public String getPromocode_value() {
            return promocode_value;
        }

        public void setPromocode_value(String promocode_value) {
            this.promocode_value = promocode_value;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getIs_message_on() {
            return is_message_on;
        }

        public void setIs_message_on(String is_message_on) {
            this.is_message_on = is_message_on;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getWallet_amount() {
            return wallet_amount;
        }

        public void setWallet_amount(String wallet_amount) {
            this.wallet_amount = wallet_amount;
        }

        public String getCash_amount() {
            return cash_amount;
        }

        public void setCash_amount(String cash_amount) {
            this.cash_amount = cash_amount;
        }

        /**
         * Reads basefare, not base_fare; the two can hold different values.
         */
        public String getBasefare() {
            return basefare;
        }

        public void setBasefare(String basefare) {
            this.basefare = basefare;
        }

        public String getKmcharges() {
            return kmcharges;
        }

        public void setKmcharges(String kmcharges) {
            this.kmcharges = kmcharges;
        }

        public String getTimefare() {
            return timefare;
        }

        public void setTimefare(String timefare) {
            this.timefare = timefare;
        }

        /**
         * Reads total_tax. The GST name and the field name refer to the same value, so a caller
         * after total_tax must use this accessor.
         */
        public String getGST() {
            return total_tax;
        }

        /**
         * Writes total_tax. Apart from getGST, nothing else in the class touches that field.
         */
        public void setGST(String total_tax) {
            this.total_tax = total_tax;
        }

        public String setFinalfare() {
            return finalfare;
        }

        /**
         * Returns finalfare exactly as stored, with no recomputation from total_fare or total_tax.
         */
        public String getFinalfare() {
            return finalfare;
        }
    }
}
