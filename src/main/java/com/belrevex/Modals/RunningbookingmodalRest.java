/*
 * Holds the running-booking reply as plain objects: the outer class carries the code, error flag
 * and message, data holds the bookings, and each BookingDetail links one DriverDetail and one
 * FareDetail. Fields are package-private with only getters, so outside this package the objects
 * are read-only and are filled by a parser that writes fields directly. String fields stay null
 * when the reply lacks their key, while the int and float fields fall back to zero.
 */
package com.belrevex.Modals;

import java.util.ArrayList;

/**
 * Reply of the running-booking and booking-detail calls: a code, an error flag, a message and the
 * bookings, each with its driver and, once completed, its fare.
 */
public class RunningbookingmodalRest {
    /**
     * An absent code reads as 0, since int fields default to zero, so 0 here does not prove the
     * server sent a code.
     */
    int code;
    boolean error;
    String message;
    /**
     * Null when the reply has no data key. The getter hands out this very list, so a caller that
     * changes it changes the reply.
     */
    ArrayList<BookingDetail> data;

    public int getCode() {
        return code;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<BookingDetail> getData() {
        return data;
    }

    /**
     * One booking. status: 0 waiting for a driver, 1 to 4 accepted up to started (4), 5 completed;
     * fare_details is filled for a completed ride. Coordinates are kept as text.
     */
    public static class BookingDetail {
        String bookingid;
        String bookingtype;
        String pickuplat;
        String pickuplng;
        String droplat;
        String droplng;
        String pickupaddress;
        String dropaddress;
        String cityid;
        String promocode;
        String canceltimeduration;
        String bookingdate;
        /**
         * A reply without status leaves 0, which reads as waiting for a driver, so a missing key
         * and a fresh booking look the same here.
         */
        int status;
        String otp;
        /**
         * Callers get null here until the ride is completed, and also whenever the reply omits the
         * key.
         */
        FareDetail fare_details;
        /**
         * Null when the reply has no driver_detail key.
         */
        DriverDetail driver_detail;

        public String getBookingid() {
            return bookingid;
        }

        public String getBookingtype() {
            return bookingtype;
        }

        public String getPickuplat() {
            return pickuplat;
        }

        public String getPickuplng() {
            return pickuplng;
        }

        public String getDroplat() {
            return droplat;
        }

        public String getDroplng() {
            return droplng;
        }

        public String getPickupaddress() {
            return pickupaddress;
        }

        public String getDropaddress() {
            return dropaddress;
        }

        public String getCityid() {
            return cityid;
        }

        public String getPromocode() {
            return promocode;
        }

        public String getCanceltimeduration() {
            return canceltimeduration;
        }

        public String getBookingdate() {
            return bookingdate;
        }

        public int getStatus() {
            return status;
        }

        public String getOtp() {
            return otp;
        }

        public FareDetail getFare_details() {
            return fare_details;
        }

        public DriverDetail getDriver_detail() {
            return driver_detail;
        }
    }

    /**
     * The driver and cab of a booking, with the driver's last position as text.
     */
    public static class DriverDetail {
        String bookingid;
        String driverid;
        String drivername;
        String driverphone;
        String driverimg;
        String cabtype;
        String cabname;
        String cabid;
        String cabphoto;
        String cabcolor;
        String cabmake;
        String platenumber;
        /**
         * Kept as text, so a missing key gives null rather than 0 and any numeric parse is left to
         * the caller.
         */
        String driverlat;
        String driverlng;
        /**
         * Unlike the text fields, a missing rating reads as 0.0 rather than null, so a rating of
         * zero and no rating cannot be told apart.
         */
        float driverrating;

        public String getBookingid() {
            return bookingid;
        }

        public String getDriverid() {
            return driverid;
        }

        public String getDrivername() {
            return drivername;
        }

        public String getDriverphone() {
            return driverphone;
        }

        public String getDriverimg() {
            return driverimg;
        }

        public String getCabtype() {
            return cabtype;
        }

        public String getCabname() {
            return cabname;
        }

        public String getCabid() {
            return cabid;
        }

        public String getCabphoto() {
            return cabphoto;
        }

        public String getCabcolor() {
            return cabcolor;
        }

        public String getCabmake() {
            return cabmake;
        }

        public String getPlatenumber() {
            return platenumber;
        }

        public String getDriverlat() {
            return driverlat;
        }

        public String getDriverlng() {
            return driverlng;
        }

        public float getDriverrating() {
            return driverrating;
        }
    }

    /**
     * The fare of a completed ride and where it ended, as text.
     */
    public static class FareDetail {
        String drop_address;
        String lat_to;
        String lng_to;
        /**
         * Amounts, journey time and distance stay as the server formatted them; no units, currency
         * or rounding are applied here.
         */
        String total_fare;
        String subtotal;
        String total_journey_time;
        String total_distance;

        public String getDrop_address() {
            return drop_address;
        }

        public String getLat_to() {
            return lat_to;
        }

        public String getLng_to() {
            return lng_to;
        }

        public String getTotal_fare() {
            return total_fare;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public String getTotal_journey_time() {
            return total_journey_time;
        }

        public String getTotal_distance() {
            return total_distance;
        }
    }
}
