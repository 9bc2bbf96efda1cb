/*
 * Holds one booking history entry as plain string properties, each with a getter and setter. Every
 * field starts null and its setter stores the value as given, with no parsing or checks. Callers
 * must convert prices, counts, dates and times themselves.
 */
package rallenia.modal;

public class BookingHistoryModels {
    private String station;
    private String trainname;
    private String pnrNumber;
    private String date;
    private String berth;
    private String coach;
    /**
     * Rallenia id and name are set separately and nothing keeps them matching.
     */
    private String ralleniaId,ralleniaName;
    /**
     * The bag count is text, so a caller must parse it before doing any arithmetic. A value such
     * as "3" is stored exactly as passed.
     */
    private String bags,callcoolie;

    public String getCallcoolie() {
        return callcoolie;
    }

    public void setCallcoolie(String callcoolie) {
        this.callcoolie = callcoolie;
    }

    public String getBerth() {
        return berth;
    }

    public void setBerth(String berth) {
        this.berth = berth;
    }

    public String getCoach() {
        return coach;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public String getTrainname() {
        return trainname;
    }

    public void setTrainname(String trainname) {
        this.trainname = trainname;
    }

    public void setRalleniaName(String ralleniaName){this.ralleniaName=ralleniaName;}
    public String getRalleniaName(){return ralleniaName;}

    public void setRalleniaId(String ralleniaId){this.ralleniaId=ralleniaId;}
    public String getRalleniaId(){return ralleniaId;}

    public void setPnrNumber(String pnrNumber){this.pnrNumber=pnrNumber;}
    public String getPnrNumber(){return pnrNumber;}

    public void setBags(String bags){this.bags=bags;}
    public String getBags(){return bags;}

    public void setDate(String date){this.date=date;}
    public String getDate(){return date;}

    /**
     * Fields declared beside their accessors behave like those above. They start null and are set
     * only by their own setter.
     */
    private String estimatedPrice;
    public void setEstimatedPrice(String estimatedPrice){this.estimatedPrice =estimatedPrice;}
    public String getEstimatedPrice(){return estimatedPrice;}

    public void setStation(String station){this.station=station;}
    public String getStation(){return station;}

    /**
     * Stored separately from the estimated price; nothing here compares or derives one from the
     * other.
     */
    private String actualPrice;
    public void setActualPrice(String actualPrice){this.actualPrice=actualPrice;}
    public String getActualPrice(){return actualPrice;}

    private String bookingTime;
    public void setBookingTime(String bookingTime){this.bookingTime=bookingTime;}
    public String getBookingTime(){return bookingTime;}

    /**
     * Payment status and type are free text; no fixed set of values is enforced here.
     */
    private String paymentStatus;
    public void setPaymentStatus(String paymentStatus){this.paymentStatus=paymentStatus;}
    public String getPaymentStatus(){return paymentStatus;}


    private String paymentType;
    public void setPaymentType(String paymentType){this.paymentType=paymentType;}
    public String getPaymentType(){return paymentType;}

    /**
     * No uniqueness is checked, so two entries can carry the same booking id.
     */
    private String bookingId;
    public void setBookingId(String bookingId){this.bookingId=bookingId;}
    public String getBookingId(){return bookingId;}

}
