/*
 * Builds the SQL for a drivers table that holds one row per booking and driver pair, plus a
 * trigger that clears those rows when their booking is deleted, and turns two driver models into
 * rows for that table. DatabaseHandler runs createTable and createTrigger when the database is
 * created, and runs the drop statements before rebuilding on upgrade. All reads and writes there
 * use the DriverEntry column names. Every driver column is text, so the rating is stored in its
 * String.valueOf form.
 */
package com.belrevex.Database;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.RunningbookingmodalRest;

public class Drivertable {
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String DOUBLE_TYPE = " DOUBLE";
    private static final String COMMA_SEP = ",";
    private static final String CREATE_TABLE = "CREATE TABLE ";
    private static final String CREATE_TABLE_START = " (";
    private static final String CREATE_TABLE_END = " )";

    public Drivertable() {
    }

    /**
     * All driver columns are TEXT, and only bookingid and driverid are NOT NULL, so an insert
     * missing either fails and SQLiteDatabase.insert returns -1. No unique constraint covers the
     * pair, which is why callers check before inserting. The result begins: CREATE TABLE drivers
     * (_id INTEGER PRIMARY KEY AUTOINCREMENT,bookingid TEXT NOT NULL,driverid TEXT NOT NULL,...
     */
    public static String createTable() {
        String createTable=CREATE_TABLE + DriverEntry.TABLE_NAME + CREATE_TABLE_START +
                DriverEntry._ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                DriverEntry.COLUMN_NAME_BOOKINGID + TEXT_TYPE + " NOT NULL" + COMMA_SEP +
                DriverEntry.COLUMN_NAME_DRIVER_ID + TEXT_TYPE + " NOT NULL" + COMMA_SEP +
                DriverEntry.COLUMN_NAME_DRIVER_NAME + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_DRIVER_PHONE + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_DRIVER_IMG + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_CABTYPE + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_CABNAME + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_CABID + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_CABPHOTO + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_CABCOLOR + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_CABMAKE + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_VECHILE_PLATENUMBER + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_DRIVERLAT + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_DRIVERLNG + TEXT_TYPE + COMMA_SEP +
                DriverEntry.COLUMN_NAME_DRIVERRATING + TEXT_TYPE +
                CREATE_TABLE_END;
        return createTable;
    }
    // Deleting a booking also deletes its driver rows.
    public static String createTrigger() {
        // Fires once for each deleted bookings row, including the handler's deletes by status and
        // by id list. The name booking_ad must match the one in dropTrigger.
        String createTrigger = "CREATE TRIGGER booking_ad AFTER DELETE ON bookings" +
                " BEGIN DELETE FROM "+DriverEntry.TABLE_NAME+" WHERE bookingid = old.bookingid; END";
        return createTrigger;
    }

    public static String dropTable() {
        // IF EXISTS lets onUpgrade run even when the table was never created.
        String dropTable = "DROP TABLE IF EXISTS " + DriverEntry.TABLE_NAME;
        return dropTable;
    }
    public static String dropTrigger() {
        String dropTrigger = "DROP TRIGGER IF EXISTS booking_ad";
        return dropTrigger;
    }
    /**
     * Maps a notification to a driver row; the cabtype column is filled from getVehicle_type. The
     * float rating is stored as text, so 4.5 becomes "4.5", which the handler's parseFloat reads
     * back.
     */
    public static ContentValues getContentValuesforInsert(NotificationModal.NotificationModalDetail bookingdetail) {
        ContentValues values = new ContentValues();
        values.put(DriverEntry.COLUMN_NAME_BOOKINGID, bookingdetail.getBooking_id());
        values.put(DriverEntry.COLUMN_NAME_DRIVER_ID, bookingdetail.getDriver_id());
        values.put(DriverEntry.COLUMN_NAME_DRIVER_NAME, bookingdetail.getName());
        values.put(DriverEntry.COLUMN_NAME_DRIVER_PHONE, bookingdetail.getPhone());
        values.put(DriverEntry.COLUMN_NAME_DRIVER_IMG, bookingdetail.getImage());
        values.put(DriverEntry.COLUMN_NAME_CABTYPE, bookingdetail.getVehicle_type());
        values.put(DriverEntry.COLUMN_NAME_CABNAME, bookingdetail.getCab_name());
        values.put(DriverEntry.COLUMN_NAME_CABID, bookingdetail.getCab_id());
        values.put(DriverEntry.COLUMN_NAME_CABPHOTO, bookingdetail.getCab_photo());
        values.put(DriverEntry.COLUMN_NAME_CABCOLOR, bookingdetail.getCab_color());
        values.put(DriverEntry.COLUMN_NAME_CABMAKE, bookingdetail.getCar_make());
        values.put(DriverEntry.COLUMN_NAME_VECHILE_PLATENUMBER, bookingdetail.getPlate_number());
        values.put(DriverEntry.COLUMN_NAME_DRIVERLAT, bookingdetail.getDriver_latitude());
        values.put(DriverEntry.COLUMN_NAME_DRIVERLNG, bookingdetail.getDriver_longitude());
        values.put(DriverEntry.COLUMN_NAME_DRIVERRATING, String.valueOf(bookingdetail.getRating()));
        return values;
    }
    /**
     * Maps a server driver record. The booking id comes from the driver record itself, not from
     * the enclosing booking.
     */
    public static ContentValues getContentValuesforServerBooking(RunningbookingmodalRest.DriverDetail bookingdetail) {
        ContentValues values = new ContentValues();
        values.put(DriverEntry.COLUMN_NAME_BOOKINGID, bookingdetail.getBookingid());
        values.put(DriverEntry.COLUMN_NAME_DRIVER_ID, bookingdetail.getDriverid());
        values.put(DriverEntry.COLUMN_NAME_DRIVER_NAME, bookingdetail.getDrivername());
        values.put(DriverEntry.COLUMN_NAME_DRIVER_PHONE, bookingdetail.getDriverphone());
        values.put(DriverEntry.COLUMN_NAME_DRIVER_IMG, bookingdetail.getDriverimg());
        values.put(DriverEntry.COLUMN_NAME_CABTYPE, bookingdetail.getCabtype());
        values.put(DriverEntry.COLUMN_NAME_CABNAME, bookingdetail.getCabname());
        values.put(DriverEntry.COLUMN_NAME_CABID, bookingdetail.getCabid());
        values.put(DriverEntry.COLUMN_NAME_CABPHOTO, bookingdetail.getCabphoto());
        values.put(DriverEntry.COLUMN_NAME_CABCOLOR, bookingdetail.getCabcolor());
        values.put(DriverEntry.COLUMN_NAME_CABMAKE, bookingdetail.getCabmake());
        values.put(DriverEntry.COLUMN_NAME_VECHILE_PLATENUMBER, bookingdetail.getPlatenumber());
        values.put(DriverEntry.COLUMN_NAME_DRIVERLAT, bookingdetail.getDriverlat());
        values.put(DriverEntry.COLUMN_NAME_DRIVERLNG, bookingdetail.getDriverlng());
        values.put(DriverEntry.COLUMN_NAME_DRIVERRATING, String.valueOf(bookingdetail.getDriverrating()));
        return values;
    }
    /**
     * Column names shared by the schema and the handler's queries. Since onCreate runs only for a
     * new database file, renaming a column needs a DATABASE_VERSION bump so that onUpgrade
     * rebuilds the table.
     */
    public static class DriverEntry implements BaseColumns {
        public static final String TABLE_NAME = "drivers";
        /**
         * Same column name as in bookings; the join, the trigger and the pruning deletes all match
         * on it.
         */
        public static final String COLUMN_NAME_BOOKINGID = "bookingid";
        public static final String COLUMN_NAME_DRIVER_ID = "driverid";
        public static final String COLUMN_NAME_DRIVER_NAME = "drivername";
        public static final String COLUMN_NAME_DRIVER_PHONE = "driverphone";
        public static final String COLUMN_NAME_DRIVER_IMG = "driverimg";
        public static final String COLUMN_NAME_CABTYPE = "cabtype";
        public static final String COLUMN_NAME_CABNAME = "cabname";
        public static final String COLUMN_NAME_CABID = "cabid";
        public static final String COLUMN_NAME_CABPHOTO = "cabphoto";
        public static final String COLUMN_NAME_CABCOLOR = "cabcolor";
        public static final String COLUMN_NAME_CABMAKE = "cabmake";
        public static final String COLUMN_NAME_VECHILE_PLATENUMBER = "platenumber";
        public static final String COLUMN_NAME_DRIVERLAT = "driverlat";
        public static final String COLUMN_NAME_DRIVERLNG = "driverlng";
        public static final String COLUMN_NAME_DRIVERRATING = "driverrating";
    }
}
