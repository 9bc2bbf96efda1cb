/*
 * Gson model for the current-station block of a live running status reply, used as the
 * CurrentStation field of Livetstatus. Each private field is filled from the JSON key named in its
 * SerializedName. The Java names can change freely, but the annotated keys must match the server.
 * Every value, including delays, stays a string, and a missing key leaves its field null.
 */
package rallenia.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentStaion {
    /**
     * Expose matters only when Gson is built to skip unannotated fields. Every field here carries
     * it, so all of them are read in either setup.
     */
    @SerializedName("ScheduleArrival")
    @Expose
    private String scheduleArrivalTime;
    @SerializedName("ScheduleDeparture")
    @Expose
    private String scheduleDepartureTime;
    @SerializedName("StationName")
    @Expose
    private String staionname;
    @SerializedName("ActualArrival")
    @Expose
    private String arrivalactualtime;
    /**
     * The delay is kept as raw text and is never parsed into a number of minutes.
     */
    @SerializedName("DelayInArrival")
    @Expose
    private String arrivaldelaytime;
    @SerializedName("ActualDeparture")
    @Expose
    private String departureactualtime;
    @SerializedName("DelayInDeparture")
    @Expose
    private String departuredelaytime;

    public String getStaionname() {
        return staionname;
    }

    public void setStaionname(String staionname) {
        this.staionname = staionname;
    }

    public String getScheduleDepartureTime() {
        return scheduleDepartureTime;
    }

    public void setScheduleDepartureTime(String scheduleDepartureTime) {
        this.scheduleDepartureTime = scheduleDepartureTime;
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

    public String getScheduleArrivalTime() {
        return scheduleArrivalTime;
    }

    public void setScheduleArrivalTime(String scheduleArrivalTime) {
        this.scheduleArrivalTime = scheduleArrivalTime;
    }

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
