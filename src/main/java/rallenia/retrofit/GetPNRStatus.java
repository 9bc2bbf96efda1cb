/*
 * Gson model for a PNR status reply: train, journey stations, date, seat and berth details, plus a
 * passenger list read from the "pass" key. It is the response type of ApiInterface.pnrStatus. Gson
 * fills every field from its SerializedName key. httpStatus and the passenger list have getters
 * but no setters, so only parsing sets them.
 */
package rallenia.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetPNRStatus {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("delayrun")
    @Expose
    private String delayrun;
    /**
     * The date stays a string in whatever format the server sends.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("src")
    @Expose
    private String src;
    @SerializedName("srcname")
    @Expose
    private String srcname;
    @SerializedName("dest")
    @Expose
    private String dest;
    @SerializedName("destname")
    @Expose
    private String destname;
    @SerializedName("seat_number")
    @Expose
    private String seat_number;
    @SerializedName("berth")
    @Expose
    private String berth;
    /**
     * Read as a string from the response body, separate from the actual HTTP status of the call.
     */
    @SerializedName("HttpStatus")
    @Expose
    private String httpStatus;
    /**
     * The JSON key is "trainno" even though the Java field is trainNumber.
     */
    @SerializedName("trainno")
    @Expose
    private String trainNumber;

    public ArrayList<passengerDetails> getPassengerDetailsArrayList() {
        return passengerDetailsArrayList;
    }

    /**
     * Null when the reply has no "pass" key, so callers must check it before iterating.
     */
    @Expose
    @SerializedName("pass")
    private ArrayList<passengerDetails> passengerDetailsArrayList;

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }





    public String getHttpStatus() {
        return httpStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDelayrun() {
        return delayrun;
    }

    public void setDelayrun(String delayrun) {
        this.delayrun = delayrun;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSrcname() {
        return srcname;
    }

    public void setSrcname(String srcname) {
        this.srcname = srcname;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getDestname() {
        return destname;
    }

    public void setDestname(String destname) {
        this.destname = destname;
    }

    public String getSeat_number() {
        return seat_number;
    }

    public void setSeat_number(String seat_number) {
        this.seat_number = seat_number;
    }

    public String getBerth() {
        return berth;
    }

    public void setBerth(String berth) {
        this.berth = berth;
    }

    /**
     * One passenger entry holding name, booking status and current status strings. Each is
     * readable only through its getter.
     */
    public class passengerDetails{

        public String getPassenger() {
            return Passenger;
        }

        @SerializedName("Passenger")
        @Expose
        private String Passenger;

        public String getBookingStatus() {
            return BookingStatus;
        }

        @SerializedName("BookingStatus")
        @Expose

        private String BookingStatus;

        public String getCurrentStatus() {
            return CurrentStatus;
        }

        @SerializedName("CurrentStatus")
        @Expose
        private String CurrentStatus;


    }

}
