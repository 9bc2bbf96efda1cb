package com.belrevex.Modals;

/**
 * Reply of the book-cab calls: an error flag, a message and the booking made. Coordinates are kept
 * as text and parsed by whoever needs numbers.
 */
public class CabbookModalRest {
    boolean error;
    String message;
    CabbookModal data;

    public boolean isError() {
        return error;
    }

    public CabbookModal getData() {
        return data;
    }

    /**
     * One booking. booking_type_by_date is "S" for a scheduled ride, whose confirmation text is
     * schedule_success_msg. Also built by hand for a running ride.
     */
    public static class CabbookModal {
        String booking_id;
        String booking_type;
        String booking_type_by_date;
        String schedule_success_msg;
        String latitude_from;
        String longitude_from;
        String latitude_to;
        String longitude_to;
        String pickupaddress;
        String dropaddress;

        public String getBooking_id() {
            return booking_id;
        }

        public String getBooking_type() {
            return booking_type;
        }

        public String getBooking_type_by_date() {
            return booking_type_by_date;
        }

        public String getSchedule_success_msg() {
            return schedule_success_msg;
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
    }
}
