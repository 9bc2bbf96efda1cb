/*
 * Keeps the rider's local copy of bookings and their assigned drivers in SQLite, through one
 * shared connection guarded by an open count. Every public operation wraps its work in
 * openDatabase and closeDatabase. Outer operations such as updateBooking and the server sync call
 * the existence checks and insert helpers while they still hold the connection, so the count rises
 * and falls with the nesting and the connection closes only when the count reaches zero. The list
 * and single-booking reads join bookings to drivers on the booking id. The server sync upserts
 * both tables and then prunes stale bookings, relying on the drivers-table trigger to remove their
 * drivers.
 */
package com.belrevex.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belrevex.Modals.CabbookModalRest;
import com.belrevex.Modals.CheckFareModalRest;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.RunningbookingmodalRest;
import com.belrevex.Utilities.Utils;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade drop and rebuild both tables on existing installs, so
     * every cached booking and driver row is lost.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "sharingtaxirider.db";
    /**
     * The single connection shared by every method; openDatabase replaces it with a fresh one from
     * getWritableDatabase whenever it is null or closed.
     */
    private SQLiteDatabase myDatabase;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; the connection is closed only
     * when closeDatabase brings this back to zero.
     */
    private int openFlag = 0;
    // Releases the reference taken by the constructor shortly after creation.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // What 1 is sent only by the constructor, so this close matches the constructor's own
            // open.
            if (msg.what == 1) {
                closeDatabase();
            }
        }
    };

    /**
     * Opens the connection at once, which runs onCreate or onUpgrade on first use. It then holds
     * the connection for about one second, so calls made right after construction reuse it instead
     * of reopening; the delayed message on the main looper releases that hold.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Utils.printLog("DatabaseHandler call");
        openDatabase();
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Utils.printLog("DatabaseHandler onCreate call");
        db.execSQL(Bookingtable.createTable());
        db.execSQL(Drivertable.createTable());
        db.execSQL(Drivertable.createTrigger());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Utils.printLog("DatabaseHandler onUpgrade call");
        db.execSQL(Drivertable.dropTrigger());
        db.execSQL(Bookingtable.dropTable());
        db.execSQL(Drivertable.dropTable());
        onCreate(db);
    }

    /**
     * Empties both tables. The trigger already removes the drivers of deleted bookings, and the
     * second delete also clears driver rows that have no matching booking. VACUUM then shrinks the
     * file; SQLite refuses it inside a transaction, and none is open here.
     */
    public void clearDatabase() {
        openDatabase();
        myDatabase.execSQL("DELETE FROM bookings");
        myDatabase.execSQL("DELETE FROM " + Drivertable.DriverEntry.TABLE_NAME);
        myDatabase.execSQL("VACUUM");
        closeDatabase();
    }

    // Reference-counted open; every call must be paired with closeDatabase().
    private void openDatabase() {
        Utils.printLog("DatabaseHandler openDatabase call");
        // A handle that was closed earlier can still sit in the field, so it is replaced rather
        // than reused.
        if (myDatabase == null) {
            myDatabase = this.getWritableDatabase();
        } else if (myDatabase != null && !myDatabase.isOpen()) {
            myDatabase = this.getWritableDatabase();
        }
        openFlag++;
    }

    private void closeDatabase() {
        Utils.printLog("DatabaseHandler closeDatabase call");
        openFlag--;
        if (openFlag == 0) {
            // If close throws, the count is restored to one so the handle is treated as still
            // open, and later opens reuse it instead of driving the count below zero.
            try {
                myDatabase.close();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                openFlag++;
            }
        }
    }

    /**
     * Inserts only when no row has this booking id, and returns 0 in that case. Otherwise it
     * returns the new row id, or -1 if SQLite rejects the row. The existence check opens and
     * releases the connection on its own before this method opens it.
     */
    public long insertBooking(CabbookModalRest.CabbookModal cabbooking, CheckFareModalRest.CheckFareData fareData) {
        Utils.printLog("DatabaseHandler insertBooking call");
        long newRowId = 0;
        if (!checkBookingExist(cabbooking.getBooking_id())) {
            openDatabase();
            ContentValues values = Bookingtable.getContentValuesforInsert(cabbooking, fareData);
            newRowId = myDatabase.insert(
                    "bookings",
                    null,
                    values);
            closeDatabase();
            Utils.printLog("DatabaseHandler insertBooking end rowid=" + newRowId);
        }
        return newRowId;
    }

    /**
     * Deleting the booking fires the drivers-table trigger, so its driver rows go too. Returns the
     * number of booking rows removed, which is 0 for an unknown id.
     */
    public int deleteBooking(String bookingId) {
        Utils.printLog("DatabaseHandler deleteBooking call bookingid=" + bookingId);
        openDatabase();
        String selection = "bookingid =?";
        String[] selectionArgs = {String.valueOf(bookingId)};
        int deletedRow = myDatabase.delete("bookings", selection, selectionArgs);
        closeDatabase();
        Utils.printLog("DatabaseHandler deleteBooking end deletedRow=" + deletedRow);
        return deletedRow;
    }

    /**
     * Keeps only rows with status 5, the value the completed-booking lookups at the end search
     * for. Every other booking is removed, and the trigger removes its drivers.
     */
    public int deleteAllBookingNotCompleted() {
        Utils.printLog("DatabaseHandler deleteAllBooking call");
        openDatabase();
        String selection = "status !=?";
        String[] selectionArgs = {String.valueOf(5)};
        int deletedRow = myDatabase.delete("bookings", selection, selectionArgs);
        closeDatabase();
        Utils.printLog("DatabaseHandler deleteAllBooking end deletedRow=" + deletedRow);
        return deletedRow;
    }

    /**
     * Returns 0 without touching the table when Bookingtable yields no values for this
     * notification. For an accept notification that changed a row, the driver row is upserted
     * while this method still holds the connection. The nested opens and closes then only move the
     * count, for example 1 to 2 to 3 and back, and the real close happens here.
     */
    public int updateBooking(NotificationModal.NotificationModalDetail bookingdetail) {
        Utils.printLog("DatabaseHandler updateBooking call bookingid=" + bookingdetail.getBooking_id());
        openDatabase();
        ContentValues values = Bookingtable.getContentvaluesforUpdate(bookingdetail);
        int updatedRow = 0;
        if (values != null) {
            String selection = "bookingid =?";
            String[] selectionArgs = {String.valueOf(bookingdetail.getBooking_id())};
            updatedRow = myDatabase.update("bookings", values, selection, selectionArgs);
            // The notification type must be non-null here, since equals is called on it.
            if (bookingdetail.getNotification_type().equals("accept") && updatedRow > 0) {
                insertDriverforBooking(bookingdetail);
            }
        }
        closeDatabase();
        Utils.printLog("DatabaseHandler updateBooking end updatedrow=" + updatedRow);
        return updatedRow;
    }

    /**
     * True when at least one bookings row has this id; the insert paths use it to choose between
     * insert and update.
     */
    public boolean checkBookingExist(String bookingId) {
        boolean isBookingExist = false;
        openDatabase();
        String selectQuery = "Select * from bookings WHERE bookingid=?";
        // String.valueOf turns a null id into the text "null", which is then matched literally.
        Cursor cursor = myDatabase.rawQuery(selectQuery, new String[]{String.valueOf(bookingId)});
        if (cursor != null) {

            if (cursor.getCount() > 0) {
                isBookingExist = true;
            }
            cursor.close();
        }
        closeDatabase();
        return isBookingExist;
    }

    /**
     * Checks the booking id and driver id as a pair, so one booking can hold rows for different
     * drivers. The upserts use this to decide whether to update the existing pair or insert a new
     * row.
     */
    public boolean checkDriverExistwithbooking(String bookingId, String driverId) {
        boolean isDriverExit = false;
        openDatabase();
        String selectQuery = "Select * from " + Drivertable.DriverEntry.TABLE_NAME +
                " WHERE " + Drivertable.DriverEntry.COLUMN_NAME_BOOKINGID + "=?" +
                " AND " + Drivertable.DriverEntry.COLUMN_NAME_DRIVER_ID + "=?";
        Cursor cursor = myDatabase.rawQuery(selectQuery, new String[]{String.valueOf(bookingId), String.valueOf(driverId)});
        if (cursor != null) {

            if (cursor.getCount() > 0) {
                isDriverExit = true;
            }
            cursor.close();
        }
        closeDatabase();
        return isDriverExit;
    }

    /**
     * Upserts the driver row for this booking and driver. The number returned depends on the path:
     * the count of updated rows when the pair exists (for example 1), or the new row id, or -1
     * after a failed insert, when it does not.
     */
    public long insertDriverforBooking(NotificationModal.NotificationModalDetail bookingdetail) {
        Utils.printLog("DatabaseHandler insertDriverforBooking call bookingid=" + bookingdetail.getBooking_id());
        long newRowId;
        openDatabase();
        ContentValues values = Drivertable.getContentValuesforInsert(bookingdetail);
        if (checkDriverExistwithbooking(bookingdetail.getBooking_id(), bookingdetail.getDriver_id())) {
            String selection = Drivertable.DriverEntry.COLUMN_NAME_BOOKINGID + " =?" +
                    " AND " + Drivertable.DriverEntry.COLUMN_NAME_DRIVER_ID + " =?";
            String[] selectionArgs = {String.valueOf(bookingdetail.getBooking_id()), String.valueOf(bookingdetail.getDriver_id())};
            newRowId = myDatabase.update(Drivertable.DriverEntry.TABLE_NAME, values, selection, selectionArgs);
            Utils.printLog("DatabaseHandler update Driver end updatedcount=" + newRowId);
        } else {
            newRowId = myDatabase.insert(Drivertable.DriverEntry.TABLE_NAME, null, values);
            Utils.printLog("DatabaseHandler insertDriver end rowid=" + newRowId);
        }
        closeDatabase();
        Utils.printLog("DatabaseHandler insertDriverforBooking end newRowId=" + newRowId);
        return newRowId;
    }

    /**
     * Inner join, so a booking with no driver row is left out even if its status is in range. Only
     * statuses 1 to 4 are listed. GROUP BY collapses a booking with several driver rows into one,
     * and SQLite takes the driver columns from one of those rows without a defined choice.
     */
    public ArrayList<NotificationModal.NotificationModalDetail> getAllBookings() {
        openDatabase();
        ArrayList<NotificationModal.NotificationModalDetail> listBooking = new ArrayList<>();
        String selectQuery = "Select tb.*,td.* from bookings tb," +
                Drivertable.DriverEntry.TABLE_NAME + " td where tb.bookingid=td." +
                Drivertable.DriverEntry.COLUMN_NAME_BOOKINGID + " AND status >0" +
                " AND status <5" +
                " group by tb.bookingid";

        Cursor cursor = myDatabase.rawQuery(selectQuery, null);
        try {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    NotificationModal.NotificationModalDetail bookingdetail = new NotificationModal.NotificationModalDetail();
                    // Both tables have a bookingid column; whichever one getColumnIndex picks
                    // holds the same value because of the join condition.
                    bookingdetail.setBooking_id(cursor.getString(cursor.getColumnIndex("bookingid")));
                    bookingdetail.setOtp(cursor.getString(cursor.getColumnIndex("otp")));
                    bookingdetail.setTotal_distance(cursor.getString(cursor.getColumnIndex("totaldistance")));
                    bookingdetail.setTotal_time(cursor.getString(cursor.getColumnIndex("totaltime")));
                    bookingdetail.setSubtotal(cursor.getString(cursor.getColumnIndex("subtotal")));
                    bookingdetail.setFinalfare(cursor.getString(cursor.getColumnIndex("finalfare")));
                    bookingdetail.setKmcharges(cursor.getString(cursor.getColumnIndex("kmcharge")));
                    bookingdetail.setBasefare(cursor.getString(cursor.getColumnIndex("basefare")));
                    bookingdetail.setDriver_id(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVER_ID)));
                    bookingdetail.setName(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVER_NAME)));
                    bookingdetail.setPhone(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVER_PHONE)));
                    bookingdetail.setImage(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVER_IMG)));
                    bookingdetail.setCab_type(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABTYPE)));
                    bookingdetail.setCab_name(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABNAME)));
                    bookingdetail.setCab_id(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABID)));
                    bookingdetail.setCab_photo(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABPHOTO)));
                    bookingdetail.setCab_color(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABCOLOR)));
                    bookingdetail.setCar_make(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABMAKE)));
                    bookingdetail.setPlate_number(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_VECHILE_PLATENUMBER)));
                    bookingdetail.setDriver_latitude(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVERLAT)));
                    bookingdetail.setDriver_longitude(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVERLNG)));
                    // A null or non-numeric rating text makes parseFloat throw, which ends the
                    // whole listing; the cursor and connection are still released.
                    bookingdetail.setRating(Float.parseFloat(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVERRATING))));
                    bookingdetail.setBooking_date(cursor.getString(cursor.getColumnIndex("bookingdate")));
                    bookingdetail.setPikupaddress(cursor.getString(cursor.getColumnIndex("pickupaddress")));
                    bookingdetail.setDropaddress(cursor.getString(cursor.getColumnIndex("dropaddress")));
                    bookingdetail.setFrom_latitude(cursor.getString(cursor.getColumnIndex("pickuplat")));
                    bookingdetail.setFrom_longitude(cursor.getString(cursor.getColumnIndex("pickuplng")));
                    bookingdetail.setTo_latitude(cursor.getString(cursor.getColumnIndex("droplat")));
                    bookingdetail.setTo_longitude(cursor.getString(cursor.getColumnIndex("droplng")));
                    bookingdetail.setTripStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    bookingdetail.setTripcanceltime(cursor.getString(cursor.getColumnIndex("canceltimeduration")));
                    listBooking.add(bookingdetail);
                }
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return listBooking;
    }

    /**
     * Returns null when the booking is missing or has no driver row. With several driver rows, the
     * first row the query returns is used. The id comes from the argument, and unlike
     * getAllBookings this method does not read kmcharge and basefare.
     */
    public NotificationModal.NotificationModalDetail getsingleBooking(String bookingid) {
        openDatabase();
        NotificationModal.NotificationModalDetail bookingdetail = null;
        String selectQuery = "Select tb.*,td.* from bookings tb," +
                Drivertable.DriverEntry.TABLE_NAME + " td where tb.bookingid=td." +
                Drivertable.DriverEntry.COLUMN_NAME_BOOKINGID + " AND tb.bookingid=?";

        Cursor cursor = myDatabase.rawQuery(selectQuery, new String[]{String.valueOf(bookingid)});
        try {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                bookingdetail = new NotificationModal.NotificationModalDetail();
                bookingdetail.setBooking_id(bookingid);
                bookingdetail.setTotal_distance(cursor.getString(cursor.getColumnIndex("totaldistance")));
                bookingdetail.setOtp(cursor.getString(cursor.getColumnIndex("otp")));
                bookingdetail.setTotal_time(cursor.getString(cursor.getColumnIndex("totaltime")));
                bookingdetail.setSubtotal(cursor.getString(cursor.getColumnIndex("subtotal")));
                bookingdetail.setFinalfare(cursor.getString(cursor.getColumnIndex("finalfare")));
                bookingdetail.setDriver_id(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVER_ID)));
                bookingdetail.setName(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVER_NAME)));
                bookingdetail.setPhone(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVER_PHONE)));
                bookingdetail.setImage(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVER_IMG)));
                bookingdetail.setCab_type(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABTYPE)));
                bookingdetail.setCab_name(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABNAME)));
                bookingdetail.setCab_id(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABID)));
                bookingdetail.setCab_photo(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABPHOTO)));
                bookingdetail.setCab_color(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABCOLOR)));
                bookingdetail.setCar_make(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_CABMAKE)));
                bookingdetail.setPlate_number(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_VECHILE_PLATENUMBER)));
                bookingdetail.setDriver_latitude(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVERLAT)));
                bookingdetail.setDriver_longitude(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVERLNG)));
                // A null or non-numeric stored rating throws here; the finally block still closes
                // the cursor and lowers the open count.
                bookingdetail.setRating(Float.parseFloat(cursor.getString(cursor.getColumnIndex(Drivertable.DriverEntry.COLUMN_NAME_DRIVERRATING))));
                bookingdetail.setBooking_date(cursor.getString(cursor.getColumnIndex("bookingdate")));
                bookingdetail.setPikupaddress(cursor.getString(cursor.getColumnIndex("pickupaddress")));
                bookingdetail.setDropaddress(cursor.getString(cursor.getColumnIndex("dropaddress")));
                bookingdetail.setFrom_latitude(cursor.getString(cursor.getColumnIndex("pickuplat")));
                bookingdetail.setFrom_longitude(cursor.getString(cursor.getColumnIndex("pickuplng")));
                bookingdetail.setTo_latitude(cursor.getString(cursor.getColumnIndex("droplat")));
                bookingdetail.setTo_longitude(cursor.getString(cursor.getColumnIndex("droplng")));
                bookingdetail.setTripStatus(cursor.getInt(cursor.getColumnIndex("status")));
                bookingdetail.setTripcanceltime(cursor.getString(cursor.getColumnIndex("canceltimeduration")));
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return bookingdetail;
    }

    /**
     * Counts bookings with status 1 to 4 without joining drivers, so the result can be larger than
     * the list from getAllBookings when some bookings have no driver row.
     */
    public int getBookingcount() {
        openDatabase();
        int totalCounts = 0;
        String selectquery = "Select * from bookings where status >0 AND status <5";

        Cursor cursor = myDatabase.rawQuery(selectquery, null);
        if (cursor != null) {
            totalCounts = cursor.getCount();
            cursor.close();
        }
        closeDatabase();
        return totalCounts;
    }

    /**
     * Mirrors the server's running-booking list. Each booking and its driver are upserted, then
     * every non-completed booking whose id is absent from the list is deleted, and an empty list
     * removes all non-completed bookings. The outer open keeps the connection held across the
     * per-item checks, which would otherwise each open and close it.
     */
    public void insertupdateServerBooking(ArrayList<RunningbookingmodalRest.BookingDetail> bookingArray) {
        Utils.printLog("DatabaseHandler insertupdateServerBooking call");
        openDatabase();
        if (bookingArray.size() > 0) {
            // Collects the ids for the pruning step; for example, bookings A then B give "A,B".
            String bookingidString = "";
            for (RunningbookingmodalRest.BookingDetail bookingdetail : bookingArray) {
                if (bookingidString.isEmpty()) {
                    bookingidString = bookingdetail.getBookingid();
                } else {
                    bookingidString = bookingidString + "," + bookingdetail.getBookingid();
                }


                long newRowId;
                ContentValues values = Bookingtable.getContentValuesforInsertServerbooking(bookingdetail);
                if (checkBookingExist(bookingdetail.getBookingid())) {
                    String selection = "bookingid =?";
                    String[] selectionArgs = {String.valueOf(bookingdetail.getBookingid())};
                    newRowId = myDatabase.update("bookings", values, selection, selectionArgs);
                    Utils.printLog("DatabaseHandler update booking end updatedcount=" + newRowId);
                } else {
                    newRowId = myDatabase.insert("bookings", null, values);
                    Utils.printLog("DatabaseHandler insertBooking end rowid=" + newRowId);
                }
                // The driver detail must be non-null. Its own booking id is written to the row,
                // while the existence check uses the outer booking's id.
                values = Drivertable.getContentValuesforServerBooking(bookingdetail.getDriver_detail());
                if (checkDriverExistwithbooking(bookingdetail.getBookingid(), bookingdetail.getDriver_detail().getDriverid())) {
                    String selection = Drivertable.DriverEntry.COLUMN_NAME_BOOKINGID + " =?" +
                            " AND " + Drivertable.DriverEntry.COLUMN_NAME_DRIVER_ID + " =?";
                    String[] selectionArgs = {String.valueOf(bookingdetail.getBookingid()), String.valueOf(bookingdetail.getDriver_detail().getDriverid())};
                    newRowId = myDatabase.update(Drivertable.DriverEntry.TABLE_NAME, values, selection, selectionArgs);
                    Utils.printLog("DatabaseHandler update Driver end updatedcount=" + newRowId);
                } else {
                    newRowId = myDatabase.insert(Drivertable.DriverEntry.TABLE_NAME, null, values);
                    Utils.printLog("DatabaseHandler insertDriver end rowid=" + newRowId);
                }
            }
            // Completed bookings (status 5) survive pruning because deleteUnusedBooking excludes
            // them.
            if (!bookingidString.isEmpty()) {
                deleteUnusedBooking(bookingidString);
            }
        } else {
            deleteAllBookingNotCompleted();
        }
        closeDatabase();
    }

    // Removes not-completed bookings whose id is not in the comma separated list.
    public void deleteUnusedBooking(String bookingid) {
        Utils.printLog("DatabaseHandler deleteCompletedUnusedBooking call");
        openDatabase();
        // A null list deletes nothing. Each id becomes a bound placeholder, so "A, B" yields NOT
        // IN (?,?) with A and B bound after trimming. The trigger removes the driver rows of every
        // deleted booking.
        if (bookingid != null) {
            String[] bookingids = bookingid.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < bookingids.length; i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                bookingids[i] = bookingids[i].trim();
            }
            String query = "DELETE FROM bookings WHERE bookingid NOT IN" +
                    " (" + placeholders + ") AND status!=5";
            myDatabase.execSQL(query, bookingids);
        }
        closeDatabase();
        Utils.printLog("DatabaseHandler deleteCompletedUnusedBooking end ");
    }

    /**
     * Same upserts as insertupdateServerBooking but without pruning, so bookings missing from the
     * list stay; an empty list changes nothing.
     */
    public void insertupdateSingleServerBooking(ArrayList<RunningbookingmodalRest.BookingDetail> bookingArray) {
        Utils.printLog("DatabaseHandler insertupdateServerBooking call");
        openDatabase();
        if (bookingArray.size() > 0) {
            for (RunningbookingmodalRest.BookingDetail bookingdetail : bookingArray) {

                long newRowId;
                ContentValues values = Bookingtable.getContentValuesforInsertServerbooking(bookingdetail);
                if (checkBookingExist(bookingdetail.getBookingid())) {
                    String selection = "bookingid =?";
                    String[] selectionArgs = {String.valueOf(bookingdetail.getBookingid())};
                    newRowId = myDatabase.update("bookings", values, selection, selectionArgs);
                    Utils.printLog("DatabaseHandler update booking end updatedcount=" + newRowId);
                } else {
                    newRowId = myDatabase.insert("bookings", null, values);
                    Utils.printLog("DatabaseHandler insertBooking end rowid=" + newRowId);
                }
                values = Drivertable.getContentValuesforServerBooking(bookingdetail.getDriver_detail());
                if (checkDriverExistwithbooking(bookingdetail.getBookingid(), bookingdetail.getDriver_detail().getDriverid())) {
                    String selection = Drivertable.DriverEntry.COLUMN_NAME_BOOKINGID + " =?" +
                            " AND " + Drivertable.DriverEntry.COLUMN_NAME_DRIVER_ID + " =?";
                    String[] selectionArgs = {String.valueOf(bookingdetail.getBookingid()), String.valueOf(bookingdetail.getDriver_detail().getDriverid())};
                    newRowId = myDatabase.update(Drivertable.DriverEntry.TABLE_NAME, values, selection, selectionArgs);
                    Utils.printLog("DatabaseHandler update Driver end updatedcount=" + newRowId);
                } else {
                    newRowId = myDatabase.insert(Drivertable.DriverEntry.TABLE_NAME, null, values);
                    Utils.printLog("DatabaseHandler insertDriver end rowid=" + newRowId);
                }
            }
        }
        closeDatabase();
    }

    /**
     * Returns the id of one booking with status 5, or null when there is none. With several such
     * bookings, LIMIT 1 without ORDER BY leaves the choice to SQLite.
     */
    public String getsingleCompletedBookingid() {
        String bookingid = null;
        openDatabase();
        String selectQuery = "Select bookingid from bookings where status=? LIMIT 1";
        Log.e("BookingIdQuery", selectQuery);
        Cursor cursor = myDatabase.rawQuery(selectQuery, new String[]{String.valueOf(5)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                bookingid = cursor.getString(cursor.getColumnIndex("bookingid"));
            }
            cursor.close();
        }
        closeDatabase();
        return bookingid;
    }

    /**
     * Same lookup, but it returns the bookingtype column; the local named bookingid holds the
     * type. As a separate query without ORDER BY, it is not tied to the row that
     * getsingleCompletedBookingid picked.
     */
    public String getsingleCompletedBookingType() {
        String bookingid = null;
        openDatabase();
        String selectQuery = "Select bookingtype from bookings where status=? LIMIT 1";
        Log.e("BookingTypeQuery", selectQuery);
        Cursor cursor = myDatabase.rawQuery(selectQuery, new String[]{String.valueOf(5)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                bookingid = cursor.getString(cursor.getColumnIndex("bookingtype"));
            }
            cursor.close();
        }
        closeDatabase();
        return bookingid;
    }
}
