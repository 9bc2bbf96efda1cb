/*
 * Gson model for one element of the live running status reply: train identity, date, message,
 * response code, the route as StationList entries and the current station as a CurrentStaion.
 * trainno and trainNumber are bound to different JSON keys, "TrainNumber" and "train_number", so
 * the key the server sends decides which one is filled. The two-argument constructor sets only
 * trainNumber and date.
 */
package rallenia.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Livetstatus {

    @SerializedName("TrainNumber")
    @Expose
    private String trainno;
    /**
     * Filled from "train_number" or by the constructor; nothing links it to trainno.
     */
    @SerializedName("train_number")
    @Expose
    private String trainNumber;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * The message and response code are kept as strings; nothing in this class interprets them.
     */
    @SerializedName("Message")
    @Expose
    private String meassage;
    @SerializedName("ResponseCode")
    @Expose
    private String responseCode;
    /**
     * Holds the route stops in the order of the JSON array; null when the key is absent.
     */
    @SerializedName("TrainRoute")
    @Expose
    private ArrayList<StationList> stationListArrayList;
    /**
     * A single object rather than a list; null when the reply omits it.
     */
    @SerializedName("CurrentStation")
    @Expose
    private CurrentStaion currentStaion;

    public String getMeassage() {
        return meassage;
    }

    public void setMeassage(String meassage) {
        this.meassage = meassage;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public ArrayList<StationList> getStationListArrayList() {
        return stationListArrayList;
    }

    public void setStationListArrayList(ArrayList<StationList> stationListArrayList) {
        this.stationListArrayList = stationListArrayList;
    }

    public CurrentStaion getCurrentStaion() {
        return currentStaion;
    }

    public void setCurrentStaion(CurrentStaion currentStaion) {
        this.currentStaion = currentStaion;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getTrainno() {
        return trainno;
    }

    public void setTrainno(String trainno) {
        this.trainno = trainno;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * There is no no-argument constructor, so Gson builds parsed instances without running this
     * one.
     */
    public Livetstatus(String trainNumber, String date) {

        this.trainNumber = trainNumber;
        this.date = date;
    }

    /**
     * One stop on the route, with scheduled, actual and delay strings for arrival and departure.
     * It reads the same keys as CurrentStaion, but ScheduleArrival lands in arrivalexpectedtime
     * and ScheduleDeparture lands in departureexpectedtime.
     */
    public class StationList {

        /**
         * Field placement among the accessors does not matter, because Gson binds each field by
         * its annotation.
         */
        @SerializedName("ActualArrival")
        @Expose
        private String arrivalactualtime;
        @SerializedName("DelayInArrival")
        @Expose
        private String arrivaldelaytime;

        public String getStaionname() {
            return staionname;
        }

        public void setStaionname(String staionname) {
            this.staionname = staionname;
        }

        @SerializedName("StationName")
        @Expose
        private String staionname;

        public String getDepartureexpectedtime() {
            return departureexpectedtime;
        }

        public void setDepartureexpectedtime(String departureexpectedtime) {
            this.departureexpectedtime = departureexpectedtime;
        }

        public String getDepartureactualtime() {
            return departureactualtime;
        }

        public void setDepartureactualtime(String departureactualtime) {
            this.departureactualtime = departureactualtime;
        }

        public String getDeparturedelaytime() {
            return departuredelaytime;
        }

        public void setDeparturedelaytime(String departuredelaytime) {
            this.departuredelaytime = departuredelaytime;
        }

        @SerializedName("ScheduleDeparture")
        @Expose
        private String departureexpectedtime;
        @SerializedName("ActualDeparture")
        @Expose
        private String departureactualtime;
        @SerializedName("DelayInDeparture")
        @Expose
        private String departuredelaytime;



        public String getArrivalexpectedtime() {
            return arrivalexpectedtime;
        }

        public void setArrivalexpectedtime(String arrivalexpectedtime) {
            this.arrivalexpectedtime = arrivalexpectedtime;
        }

        @SerializedName("ScheduleArrival")
        @Expose
        private String arrivalexpectedtime;

        public String getArrivalactualtime() {
            return arrivalactualtime;
        }

        public void setArrivalactualtime(String arrivalactualtime) {
            this.arrivalactualtime = arrivalactualtime;
        }

        public String getArrivaldelaytime() {
            return arrivaldelaytime;
        }

        public void setArrivaldelaytime(String arrivaldelaytime) {
            this.arrivaldelaytime = arrivaldelaytime;
        }
    }
}
