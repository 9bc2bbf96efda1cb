/*
 * Carries a peak-hour charge response made of an integer code, an error flag, a message and a
 * PeakhourChargeModal. The modal holds the peak period's start and end dates, its daily start and
 * end times, the cab types it applies to, and lists of latitude/longitude points.
 * checkTimeinPeakhour is the one method with logic. It turns the requested Calendar into a date
 * and a time through Utils, then checks the date against the inclusive start and end dates. Next
 * it checks the time of day against the daily window, including windows that run past midnight,
 * and finally looks for the vehicle id among the cab types. It returns true only when all three
 * checks pass.
 */
package com.belrevex.Modals;

import android.text.format.DateUtils;

import com.belrevex.Utilities.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PeakhourChargeRest {

    int code;
    boolean error;
    String message;
    /**
     * Null until set, so callers must null-check getData before calling checkTimeinPeakhour on it.
     */
    PeakhourChargeModal data;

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

    public PeakhourChargeModal getData() {
        return data;
    }

    public void setData(PeakhourChargeModal data) {
        this.data = data;
    }

    public static class PeakhourChargeModal{
        String start_date_timestamp;

        String end_date_timestamp;
        /**
         * Shared by two accessor pairs, getCabtype/setCabtype and
         * getVechilemodalArrayList/setVechilemodalArrayList, so a write through either pair is
         * seen through both.
         */
        ArrayList<VechileModalFull.Vechilemodal> cabtype;
        /**
         * Each DelhiBean holds one list of lat/lng points; checkTimeinPeakhour never reads this
         * list.
         */
        private List<DelhiBean> delhi;
        /**
         * Dates and times are kept as separate strings. checkTimeinPeakhour appends " 00:00:00" to
         * each date and joins the request date with each time, so a date string should hold only a
         * date and a time string only a time of day, in the form
         * Utils.getCalenderObjectForpeakCharge reads.
         */
        String peak_charge_start_date;
        String peak_charge_end_date;

        public List<DelhiBean> getDelhi() {
            return delhi;
        }

        public void setDelhi(List<DelhiBean> delhi) {
            this.delhi = delhi;
        }

        public String getPeak_charge_start_date() {
            return peak_charge_start_date;
        }

        public void setPeak_charge_start_date(String peak_charge_start_date) {
            this.peak_charge_start_date = peak_charge_start_date;
        }

        public String getPeak_charge_start_time() {
            return peak_charge_start_time;
        }

        public void setPeak_charge_start_time(String peak_charge_start_time) {
            this.peak_charge_start_time = peak_charge_start_time;
        }

        public String getPeak_charge_end_date() {
            return peak_charge_end_date;
        }

        public void setPeak_charge_end_date(String peak_charge_end_date) {
            this.peak_charge_end_date = peak_charge_end_date;
        }

        public String getPeak_charge_end_time() {
            return peak_charge_end_time;
        }

        public void setPeak_charge_end_time(String peak_charge_end_time) {
            this.peak_charge_end_time = peak_charge_end_time;
        }

        String peak_charge_start_time;
        String peak_charge_end_time;

        public ArrayList<VechileModalFull.Vechilemodal> getVechilemodalArrayList() {
            return cabtype;
        }

        public void setVechilemodalArrayList(ArrayList<VechileModalFull.Vechilemodal> vechilemodalArrayList) {
            this.cabtype = vechilemodalArrayList;
        }

        public String getStart_date_timestamp() {
            return start_date_timestamp;
        }

        public void setStart_date_timestamp(String start_date_timestamp) {
            this.start_date_timestamp = start_date_timestamp;
        }

        public String getEnd_date_timestamp() {
            return end_date_timestamp;
        }

        public void setEnd_date_timestamp(String end_date_timestamp) {
            this.end_date_timestamp = end_date_timestamp;
        }

        public ArrayList<VechileModalFull.Vechilemodal> getCabtype() {
            return cabtype;
        }

        public void setCabtype(ArrayList<VechileModalFull.Vechilemodal> cabtype) {
            this.cabtype = cabtype;
        }

        /**
         * Takes the request moment and the vehicle id to look for. It returns false when
         * checkValidString rejects either peak date or when the request date's calendar comes back
         * null.
         */
        public boolean checkTimeinPeakhour(Calendar calender, String vehicleId) {
            //check date

            String requestDate = Utils.getDateFromcalender(calender);
            // The request date at midnight, so the date comparison below ignores the time of day.
            Calendar requestCalender = Utils.getCalenderObjectForpeakCharge(requestDate + " " + "00:00:00");

            String startDate = getPeak_charge_start_date();
            String endDate = getPeak_charge_end_date();
            String startimeString = getPeak_charge_start_time();
            String endtimeString = getPeak_charge_end_time();
            Calendar peakhourStartDCalendar = null;
            Calendar peakhourEndCalendar = null;
            Calendar peakhoureStartTimeCalendar = null;
            Calendar peakhoureEndTimeCalendar = null;
            if (Utils.checkValidString(startDate)) {
                peakhourStartDCalendar = Utils.getCalenderObjectForpeakCharge(startDate + " " + "00:00:00");
                // Built on the request date rather than the peak start date, so the time check
                // compares only times of day; the end-time calendar below is built the same way.
                peakhoureStartTimeCalendar = Utils.getCalenderObjectForpeakCharge(requestDate + " " + startimeString);
            }
            if (Utils.checkValidString(endDate)) {
                peakhourEndCalendar = Utils.getCalenderObjectForpeakCharge(endDate + " " + "00:00:00");
                peakhoureEndTimeCalendar = Utils.getCalenderObjectForpeakCharge(requestDate + " " + endtimeString);
            }
            // All three date calendars must exist; if any is missing, control falls through to the
            // final false.
            if (requestCalender != null && peakhourStartDCalendar != null && peakhourEndCalendar != null) {
                double requestedDateinMillis = requestCalender.getTimeInMillis();
                double peakHourstartDateMilis = peakhourStartDCalendar.getTimeInMillis();
                double peakhourEndDateInMillis = peakhourEndCalendar.getTimeInMillis();

                // Both bounds are inclusive at day level. With a start date on day 1 and an end
                // date on day 3, a request at 18:00 on day 3 maps to day 3 at 00:00, which equals
                // the end calendar, so it passes.
                if (requestedDateinMillis >= peakHourstartDateMilis && requestedDateinMillis <= peakhourEndDateInMillis) {

                    // check time

                    String requestTime = Utils.getTimeFromCalender(calender);
                    // The request's time of day on the request date, giving it the same base as
                    // the two window calendars.
                    Calendar requestCalenderTime = Utils.getCalenderObjectForpeakCharge(requestDate + " " + requestTime);
                    double RequestedTimeInSeconds = requestCalenderTime.getTimeInMillis();
                    double peakHourStartTimeSecond = peakhoureStartTimeCalendar.getTimeInMillis();
                    double peakHourEndTimeInseconds = peakhoureEndTimeCalendar.getTimeInMillis();

                    // a window that ends before it starts runs past midnight
                    if (peakHourEndTimeInseconds < peakHourStartTimeSecond) {
                        // Example: a window from 22:00 to 02:00 makes 02:00 one day later, so
                        // 23:30 on the request date falls inside. An early-morning request such as
                        // 01:00 is also moved one day later, so it falls inside too.
                        peakHourEndTimeInseconds = peakHourEndTimeInseconds + DateUtils.DAY_IN_MILLIS;
                        if (RequestedTimeInSeconds < peakHourStartTimeSecond) {
                            RequestedTimeInSeconds = RequestedTimeInSeconds + DateUtils.DAY_IN_MILLIS;
                        }
                    }

                    // Non-wrapping example: for a window from 08:00 to 10:00, a request at 10:00
                    // equals the end and counts as inside. A request at 10:01 is outside and
                    // returns false without looking at cab types.
                    if (RequestedTimeInSeconds >= peakHourStartTimeSecond && RequestedTimeInSeconds <= peakHourEndTimeInseconds) {
                        ArrayList<VechileModalFull.Vechilemodal> cabtypeList = getVechilemodalArrayList();
                        // A null cab type list, or one with no matching id, gives false even
                        // inside the window. Ids are compared with exact String equality against
                        // vehicleId.
                        if(cabtypeList!=null){
                            for(VechileModalFull.Vechilemodal vechiletype:cabtypeList){
                                if(vechiletype.getId().equals(vehicleId))
                                    return true;
                            }
                        }
                        return false;
                    }
                    // The date is in range but the time falls outside the daily window.
                    return false;
                } else {
                    return false;
                }
            }

            return false;
        }

        public static class DelhiBean {
            private List<PathBean> path;

            public List<PathBean> getPath() {
                return path;
            }

            public void setPath(List<PathBean> path) {
                this.path = path;
            }

            /**
             * Coordinates are doubles here, unlike the string coordinates kept in the notification
             * model.
             */
            public static class PathBean {

                private double lat;
                private double lng;

                public double getLat() {
                    return lat;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public double getLng() {
                    return lng;
                }

                public void setLng(double lng) {
                    this.lng = lng;
                }
            }
        }
    }
}
