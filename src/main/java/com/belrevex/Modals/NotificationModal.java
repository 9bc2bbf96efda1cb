/*
 * Holds a ride notification as a wrapper whose only state is one NotificationModalDetail
 * reference, read and written through getDetails and setDetails. The nested detail class is a flat
 * set of ride, driver, vehicle, fare, location, trip-status and payment values. Each value has a
 * plain getter and setter, with no validation and no derived values. Every String field in the
 * detail class starts as an empty string, rating as 0.0f and tripStatus as 0, so a detail object
 * that was created but only partly filled still returns non-null strings. The wrapper's own
 * details field has no initializer, so getDetails returns null until setDetails is called.
 */
package com.belrevex.Modals;

public class NotificationModal {
    /**
     * Package-private and uninitialized, so callers must null-check getDetails before reading any
     * value from it.
     */
    NotificationModalDetail details;

    public NotificationModalDetail getDetails() {
        return details;
    }

    public void setDetails(NotificationModalDetail details) {
        this.details = details;
    }

    /**
     * Static nested, so it can be created without an outer NotificationModal instance, and it
     * keeps no link back to the wrapper that holds it.
     */
    public static class NotificationModalDetail{
        /**
         * Starts empty like the other strings here; nothing in this class checks its length or
         * format.
         */
        String otp="";
        /**
         * Identifiers such as booking_id, cab_id, driver_id and vehicle_id are all kept as text,
         * so comparing them needs String.equals rather than ==. booking_date and
         * booking_date_timestamp are two separate strings, and neither is derived from the other
         * here.
         */
        String cab_photo="",cab_color="",ride_type="",notification_type="",booking_id="",booking_date="",booking_date_timestamp="",cab_type="",cab_name="",cab_id="",
                driver_id="",vehicle_type="",vehicle_id="",plate_number="",name="",phone="";
        /**
         * Driver coordinates are strings, not numbers, so a caller that plots or measures them
         * must parse driver_latitude and driver_longitude itself. gst, kmcharges and basefare are
         * likewise kept as text.
         */
        String driver_latitude="",driver_longitude="",image="",car_make="",gst="",kmcharges="",basefare="";
        /**
         * Reached through getPreviousCharge and setPreviousCharge, whose camel-case names do not
         * follow the field-name pattern the other accessors here use.
         */
        String previous_charge="";
        /**
         * The only float in the detail set. Because it starts at 0.0f, an unrated notification and
         * a zero rating look the same to callers.
         */
        float rating=0.0f;
        /**
         * Fare parts are stored exactly as they are set. The class never adds subtotal, timefare,
         * admin_charge or night_charge into finalfare, so a total shown to a user must come from
         * finalfare itself or be worked out by the caller.
         */
        String finalfare="",promocodeval="",subtotal="",timefare="",admin_charge="",night_charge="",total_time="",total_distance="",fixed_to_variable="";
        String pikupaddress="",dropaddress="";
        /**
         * Integer status that defaults to 0. The class gives no meaning to its values, so 0 cannot
         * be told apart from a status that was never set.
         */
        int tripStatus=0;
        String tripcanceltime="";
        /**
         * Pickup and drop coordinates, again as strings. They are kept apart from the pikupaddress
         * and dropaddress text and are never checked against it.
         */
        String from_latitude="",
                from_longitude="",to_latitude="",to_longitude="";
        /**
         * Free text with an empty default. It is separate from notification_type, which is the
         * field to branch on if a caller needs a kind of notification.
         */
        String message="";
        /**
         * Both payment values are opaque strings; no accepted set of values is enforced here.
         */
        String payment_status="",paymentmethod="";

        /**
         * Uses the all-lowercase names getgst and setgst rather than the pattern around it, so
         * callers must use these exact names.
         */
        public String getgst() {
            return gst;
        }

        public void setgst(String gst) {
            this.gst = gst;
        }

        public void setPreviousCharge(String previous_charge) {
            this.previous_charge = previous_charge;
        }

        public String getPreviousCharge() {
            return this.previous_charge;
        }

        public String getPayment_status() {
            return payment_status;
        }

        public void setPayment_status(String payment_status) {
            this.payment_status = payment_status;
        }

        public String getPaymentmethod() {
            return paymentmethod;
        }

        public void setPaymentmethod(String paymentmethod) {
            this.paymentmethod = paymentmethod;
        }

        public String getFrom_latitude() {
            return from_latitude;
        }

        public void setFrom_latitude(String from_latitude) {
            this.from_latitude = from_latitude;
        }

        public String getFrom_longitude() {
            return from_longitude;
        }

        public void setFrom_longitude(String from_longitude) {
            this.from_longitude = from_longitude;
        }

        public String getTo_latitude() {
            return to_latitude;
        }

        public void setTo_latitude(String to_latitude) {
            this.to_latitude = to_latitude;
        }

        public String getTo_longitude() {
            return to_longitude;
        }

        public void setTo_longitude(String to_longitude) {
            this.to_longitude = to_longitude;
        }

        public String getTripcanceltime() {
            return tripcanceltime;
        }

        public void setTripcanceltime(String tripcanceltime) {
            this.tripcanceltime = tripcanceltime;
        }

        /**
         * Returns the raw int, which is 0 until setTripStatus runs.
         */
        public int getTripStatus() {
            return tripStatus;
        }

        public void setTripStatus(int tripStatus) {
            this.tripStatus = tripStatus;
        }

        public String getPikupaddress() {
            return pikupaddress;
        }

        public void setPikupaddress(String pikupaddress) {
            this.pikupaddress = pikupaddress;
        }

        public String getDropaddress() {
            return dropaddress;
        }

        public void setDropaddress(String dropaddress) {
            this.dropaddress = dropaddress;
        }

        public String getRide_type() {
            return ride_type;
        }

        public void setRide_type(String ride_type) {
            this.ride_type = ride_type;
        }

        public String getNotification_type() {
            return notification_type;
        }

        public void setNotification_type(String notification_type) {
            this.notification_type = notification_type;
        }

        public String getBooking_id() {
            return booking_id;
        }

        public void setBooking_id(String booking_id) {
            this.booking_id = booking_id;
        }

        public String getBooking_date() {
            return booking_date;
        }

        public void setBooking_date(String booking_date) {
            this.booking_date = booking_date;
        }

        public String getCab_type() {
            return cab_type;
        }

        public void setCab_type(String cab_type) {
            this.cab_type = cab_type;
        }

        public String getCab_name() {
            return cab_name;
        }

        public void setCab_name(String cab_name) {
            this.cab_name = cab_name;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public String getVehicle_type() {
            return vehicle_type;
        }

        public void setVehicle_type(String vehicle_type) {
            this.vehicle_type = vehicle_type;
        }

        public String getVehicle_id() {
            return vehicle_id;
        }

        public void setVehicle_id(String vehicle_id) {
            this.vehicle_id = vehicle_id;
        }

        public String getPlate_number() {
            return plate_number;
        }

        public void setPlate_number(String plate_number) {
            this.plate_number = plate_number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getDriver_latitude() {
            return driver_latitude;
        }

        public void setDriver_latitude(String driver_latitude) {
            this.driver_latitude = driver_latitude;
        }

        public String getDriver_longitude() {
            return driver_longitude;
        }

        public void setDriver_longitude(String driver_longitude) {
            this.driver_longitude = driver_longitude;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getFinalfare() {
            return finalfare;
        }

        public void setFinalfare(String finalfare) {
            this.finalfare = finalfare;
        }

        public String getPromocodeval() {
            return promocodeval;
        }

        public void setPromocodeval(String promocodeval) {
            this.promocodeval = promocodeval;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }

        public String getTimefare() {
            return timefare;
        }

        public void setTimefare(String timefare) {
            this.timefare = timefare;
        }

        public String getKmcharges() {
            return kmcharges;
        }

        public void setKmcharges(String kmcharges) {
            this.kmcharges = kmcharges;
        }

        public String getBasefare() {
            return basefare;
        }

        public void setBasefare(String basefare) {
            this.basefare = basefare;
        }

        public String getAdmin_charge() {
            return admin_charge;
        }

        public void setAdmin_charge(String admin_charge) {
            this.admin_charge = admin_charge;
        }

        public String getNight_charge() {
            return night_charge;
        }

        public void setNight_charge(String night_charge) {
            this.night_charge = night_charge;
        }

        public String getTotal_time() {
            return total_time;
        }

        public void setTotal_time(String total_time) {
            this.total_time = total_time;
        }

        public String getTotal_distance() {
            return total_distance;
        }

        public void setTotal_distance(String total_distance) {
            this.total_distance = total_distance;
        }

        public String getFixed_to_variable() {
            return fixed_to_variable;
        }

        public void setFixed_to_variable(String fixed_to_variable) {
            this.fixed_to_variable = fixed_to_variable;
        }

        public String getCab_photo() {
            return cab_photo;
        }

        public void setCab_photo(String cab_photo) {
            this.cab_photo = cab_photo;
        }

        public String getCab_color() {
            return cab_color;
        }

        public void setCab_color(String cab_color) {
            this.cab_color = cab_color;
        }

        /**
         * Returns 0.0f until a rating is set; no range is enforced on what setRating accepts.
         */
        public float getRating() {
            return rating;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public String getCar_make() {
            return car_make;
        }

        public void setCar_make(String car_make) {
            this.car_make = car_make;
        }

        public String getBooking_date_timestamp() {
            return booking_date_timestamp;
        }

        public void setBooking_date_timestamp(String booking_date_timestamp) {
            this.booking_date_timestamp = booking_date_timestamp;
        }

        public String getCab_id() {
            return cab_id;
        }

        public void setCab_id(String cab_id) {
            this.cab_id = cab_id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Returned as text, so any leading zeros it was set with are kept.
         */
        public String getOtp() {
            return otp;
        }

        public void setOtp(String otp) {
            this.otp = otp;
        }
    }

}
