/*
 * Defines the local "bookings" table and builds ContentValues rows for it from three sources: a
 * newly placed booking with its fare check data, a booking detail from the server, and a push
 * notification that changes a booking's state. The status column holds integers; this class writes
 * 0 on a local insert, 1 on accept, 4 on trip start and 5 on completion, and a status of 5 also
 * brings final fare, drop location and trip totals. The column name constants in BookingEntry are
 * used both by the builders and by createTable, so ContentValues keys match the table. createTable
 * and dropTable only return SQL strings for a caller to run.
 */
package com.belrevex.Database;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.belrevex.Modals.CabbookModalRest;
import com.belrevex.Modals.CheckFareModalRest;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.RunningbookingmodalRest;

public class Bookingtable {


        /* Inner class that defines the table contents */
        public static class BookingEntry implements BaseColumns {
             /**
              * BaseColumns adds the _ID and _COUNT names, but the table built below uses bookingid
              * as its primary key.
              */
             public static final String TABLE_NAME="bookings";

            public static final String COLUMN_NAME_BOOKING_ID="bookingid";
            public static final String COLUMN_NAME_BOOKING_TYPE="bookingtype";
            public static final String COLUMN_NAME_PICKUP_LAT="pickuplat";
            public static final String COLUMN_NAME_PICKUP_LNG="pickuplng";
            public static final String COLUMN_NAME_DROP_LAT="droplat";
            public static final String COLUMN_NAME_DROP_LNG="droplng";
            public static final String COLUMN_NAME_PIKCUP_ADDRESS="pickupaddress";
            public static final String COLUMN_NAME_DROP_ADDRESS="dropaddress";
            public static final String COLUMN_NAME_CITYID="cityid";
            public static final String COLUMN_NAME_PROMOCODE="promocode";
            public static final String COLUMN_NAME_CANCELTIMEDUR="canceltimeduration";
            public static final String COLUMN_NAME_BOOKINGDATE="bookingdate";
            public static final String COLUMN_NAME_FINALFARE="finalfare";
            public static final String COLUMN_NAME_SUBTOTAL="subtotal";
            public static final String COLUMN_NAME_TOTALTIME="totaltime";
            public static final String COLUMN_NAME_TOTALDISTANCE="totaldistance";

            public static final String COLUMN_NAME_PROMOCODEVALUE="promocodevalue";

            public static final String COLUMN_NAME_TIMEFARE="timefare";
            public static final String COLUMN_NAME_KMCHRG="kmcharge";
            public static final String COLUMN_NAME_BASEFARE="basefare";

            public static final String COLUMN_NAME_NIGHTCHARG="nightcharg";
            public static final String COLUMN_NAME_PEAKCHARG="peakcharg";

            /**
             * Only the server builder fills this column.
             */
            public static final String COLUMN_NAME_OTP="otp";

            /**
             * Stored as INTEGER; the builders here write 0, 1, 4 or 5, or the server's value as
             * given.
             */
            public static final String COLUMN_NAME_STATUS="status";
            public static final String COLUMN_NAME_ADMINCHARG="admincharg";


        }
        /**
         * Each type fragment starts with a space so it can be appended straight after a column
         * name, e.g. "bookingid" + " TEXT" gives "bookingid TEXT".
         */
        private static final String TEXT_TYPE=" TEXT";
        private static final String COMMA_SEP=",";
        private static final String INTEGER_TYPE=" INTEGER";
        private static final String DOUBLE_TYPE=" DOUBLE";
        private static final String CREATE_TABLE_START=" (";
        private static final String CREATE_TABLE_END=" )";
        private static final String CREATE_TABLE="CREATE TABLE ";



    /**
     * Takes ids, coordinates and addresses from the booking model, and city, promo code, cancel
     * duration and date from the fare check data. Fare and total columns are not set here, so a
     * row inserted from this stays null there until an update fills them.
     */
    public static ContentValues getContentValuesforInsert(CabbookModalRest.CabbookModal cabbookModal, CheckFareModalRest.CheckFareData data){
        ContentValues contentValues =new ContentValues();

        contentValues.put(BookingEntry.COLUMN_NAME_BOOKING_ID,cabbookModal.getBooking_id());
        contentValues.put(BookingEntry.COLUMN_NAME_BOOKING_TYPE,cabbookModal.getBooking_type());
        contentValues.put(BookingEntry.COLUMN_NAME_PICKUP_LAT,cabbookModal.getLatitude_from());
        contentValues.put(BookingEntry.COLUMN_NAME_PICKUP_LNG,cabbookModal.getLongitude_from());
        contentValues.put(BookingEntry.COLUMN_NAME_DROP_LAT,cabbookModal.getLatitude_to());
        contentValues.put(BookingEntry.COLUMN_NAME_DROP_LNG,cabbookModal.getLongitude_to());
        contentValues.put(BookingEntry.COLUMN_NAME_PIKCUP_ADDRESS,cabbookModal.getPickupaddress());
        contentValues.put(BookingEntry.COLUMN_NAME_DROP_ADDRESS,cabbookModal.getDropaddress());
        contentValues.put(BookingEntry.COLUMN_NAME_CITYID,data.getCity_id());
        contentValues.put(BookingEntry.COLUMN_NAME_PROMOCODE,data.getPromocode());
        contentValues.put(BookingEntry.COLUMN_NAME_CANCELTIMEDUR,data.getBooking_cancel_time_duration());
        contentValues.put(BookingEntry.COLUMN_NAME_BOOKINGDATE,data.getDate());
        // A freshly placed booking starts at 0; an "accept" notification later moves it to 1.
        contentValues.put(BookingEntry.COLUMN_NAME_STATUS,0);
        return  contentValues;
    }

    /**
     * Copies the server's booking as it stands, its status and OTP included, so a row can be
     * rebuilt at any stage of the trip.
     */
    public static ContentValues getContentValuesforInsertServerbooking(RunningbookingmodalRest.BookingDetail runningbookingmodal){
        ContentValues contentValues =new ContentValues();

        contentValues.put(BookingEntry.COLUMN_NAME_BOOKING_ID,runningbookingmodal.getBookingid());
        contentValues.put(BookingEntry.COLUMN_NAME_BOOKING_TYPE,runningbookingmodal.getBookingtype());
        contentValues.put(BookingEntry.COLUMN_NAME_PICKUP_LAT,runningbookingmodal.getPickuplat());
        contentValues.put(BookingEntry.COLUMN_NAME_PICKUP_LNG,runningbookingmodal.getPickuplng());
        contentValues.put(BookingEntry.COLUMN_NAME_DROP_LAT,runningbookingmodal.getDroplat());
        contentValues.put(BookingEntry.COLUMN_NAME_DROP_LNG,runningbookingmodal.getDroplng());
        contentValues.put(BookingEntry.COLUMN_NAME_PIKCUP_ADDRESS,runningbookingmodal.getPickupaddress());
        contentValues.put(BookingEntry.COLUMN_NAME_DROP_ADDRESS,runningbookingmodal.getDropaddress());
        contentValues.put(BookingEntry.COLUMN_NAME_CITYID,runningbookingmodal.getCityid());
        contentValues.put(BookingEntry.COLUMN_NAME_PROMOCODE,runningbookingmodal.getPromocode());
        contentValues.put(BookingEntry.COLUMN_NAME_CANCELTIMEDUR,runningbookingmodal.getCanceltimeduration());
        contentValues.put(BookingEntry.COLUMN_NAME_BOOKINGDATE,runningbookingmodal.getBookingdate());
        contentValues.put(BookingEntry.COLUMN_NAME_STATUS,runningbookingmodal.getStatus());
        contentValues.put(BookingEntry.COLUMN_NAME_OTP,runningbookingmodal.getOtp());

        // For a completed trip the fare details replace the drop address and coordinates put
        // above, since ContentValues.put overwrites an existing key; if fare details are null, the
        // earlier drop fields stay and the fare columns are left out.
        int status=runningbookingmodal.getStatus();

        if(status==5){
            RunningbookingmodalRest.FareDetail fareDetail=runningbookingmodal.getFare_details();
            if(fareDetail!=null){
                contentValues.put(BookingEntry.COLUMN_NAME_DROP_ADDRESS,fareDetail.getDrop_address());
                contentValues.put(BookingEntry.COLUMN_NAME_DROP_LAT,fareDetail.getLat_to());
                contentValues.put(BookingEntry.COLUMN_NAME_DROP_LNG,fareDetail.getLng_to());
                contentValues.put(BookingEntry.COLUMN_NAME_FINALFARE,fareDetail.getTotal_fare());
                contentValues.put(BookingEntry.COLUMN_NAME_SUBTOTAL,fareDetail.getSubtotal());
                contentValues.put(BookingEntry.COLUMN_NAME_TOTALTIME,fareDetail.getTotal_journey_time());
                contentValues.put(BookingEntry.COLUMN_NAME_TOTALDISTANCE,fareDetail.getTotal_distance());
            }
        }

        return  contentValues;
    }

    /**
     * Turns a notification type into the columns to change; any type other than "accept",
     * "trip_started" or "completed" yields null, so a caller must check for null before updating.
     * The match is case-sensitive, so "Accept" also yields null. The values hold no booking id, so
     * they name no row by themselves.
     */
    public static ContentValues getContentvaluesforUpdate(NotificationModal.NotificationModalDetail notificationModalDetail){
        ContentValues contentValues =new ContentValues();
        String booking_status=notificationModalDetail.getNotification_type();


        // Acceptance sets status 1 and replaces the stored booking date with the notification's
        // timestamp.
        if(booking_status.equals("accept")){
          contentValues.put(BookingEntry.COLUMN_NAME_STATUS,1);
          contentValues.put(BookingEntry.COLUMN_NAME_BOOKINGDATE,notificationModalDetail.getBooking_date_timestamp());

        }else  if(booking_status.equals("trip_started")){
            // Trip start changes only the status, to 4.
            contentValues.put(BookingEntry.COLUMN_NAME_STATUS,4);
        }else  if(booking_status.equals("completed")){

            // Completion writes the same columns as the server builder's status-5 branch, so a
            // finished trip looks alike whichever source recorded it.
            contentValues.put(BookingEntry.COLUMN_NAME_STATUS,5);
            contentValues.put(BookingEntry.COLUMN_NAME_DROP_ADDRESS,notificationModalDetail.getDropaddress());
            contentValues.put(BookingEntry.COLUMN_NAME_DROP_LAT,notificationModalDetail.getTo_latitude());
            contentValues.put(BookingEntry.COLUMN_NAME_DROP_LNG,notificationModalDetail.getTo_longitude());
            contentValues.put(BookingEntry.COLUMN_NAME_FINALFARE,notificationModalDetail.getFinalfare());
            contentValues.put(BookingEntry.COLUMN_NAME_SUBTOTAL,notificationModalDetail.getSubtotal());
            contentValues.put(BookingEntry.COLUMN_NAME_TOTALTIME,notificationModalDetail.getTotal_time());
            contentValues.put(BookingEntry.COLUMN_NAME_TOTALDISTANCE,notificationModalDetail.getTotal_distance());
        }else{
            // Returning null rather than empty values lets a caller tell an unhandled notification
            // apart from a real update.
            return null;
        }


        return  contentValues;
    }

        /**
         * bookingid is a TEXT primary key and NOT NULL, and booking type and city id are also NOT
         * NULL, so an insert lacking any of these fails. Every other column is nullable TEXT
         * except status, which is INTEGER; under SQLite's TEXT affinity, numbers such as
         * coordinates or fares put into a TEXT column are stored as text. The last column has no
         * trailing comma before " )", giving "CREATE TABLE bookings (bookingid TEXT PRIMARY KEY
         * NOT NULL,bookingtype TEXT NOT NULL,... status INTEGER )".
         */
        public static String createTable(){

            String create_sql=CREATE_TABLE+BookingEntry.TABLE_NAME+CREATE_TABLE_START+
                    BookingEntry.COLUMN_NAME_BOOKING_ID+ TEXT_TYPE+" PRIMARY KEY NOT NULL,"+

                    BookingEntry.COLUMN_NAME_BOOKING_TYPE+TEXT_TYPE +" NOT NULL"+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_CITYID+TEXT_TYPE +" NOT NULL"+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_PICKUP_LAT+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_PICKUP_LNG+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_DROP_LAT+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_DROP_LNG+TEXT_TYPE +COMMA_SEP+
                    BookingEntry.COLUMN_NAME_PIKCUP_ADDRESS+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_DROP_ADDRESS+ TEXT_TYPE +COMMA_SEP+
                    BookingEntry.COLUMN_NAME_PROMOCODE +TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_CANCELTIMEDUR+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_BOOKINGDATE+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_FINALFARE+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_SUBTOTAL+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_NIGHTCHARG+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_PEAKCHARG+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_ADMINCHARG+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_TOTALTIME+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_TOTALDISTANCE+TEXT_TYPE+COMMA_SEP+

                    BookingEntry.COLUMN_NAME_PROMOCODEVALUE+TEXT_TYPE+COMMA_SEP+

                    BookingEntry.COLUMN_NAME_TIMEFARE+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_KMCHRG+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_BASEFARE+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_OTP+TEXT_TYPE+COMMA_SEP+
                    BookingEntry.COLUMN_NAME_STATUS+INTEGER_TYPE+
                    CREATE_TABLE_END;

            return  create_sql;
        }

        public static String dropTable(){
            // IF EXISTS keeps the statement from failing when the table has not been made yet;
            // running it before createTable rebuilds the table empty, losing all stored bookings.
            return "DROP TABLE IF EXISTS "+BookingEntry.TABLE_NAME;
        }

    }
