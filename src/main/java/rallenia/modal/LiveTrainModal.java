/*
 * Holds a train's running status at one station: scheduled and actual times, lateness, position
 * and flags. The two boolean flags default to false. All other values are strings that default to
 * null, and hasArrived is text rather than a flag. Each value changes only through its own setter,
 * so the fields are not kept consistent with one another.
 */
package rallenia.modal;

public class LiveTrainModal {

    /**
     * An entry whose setters were never called reports both flags as false.
     */
    private boolean notStarted, hasDeparted;
    /**
     * hasArrived is a String, unlike the boolean flags beside it, so callers compare its text
     * instead of testing a flag.
     */
    private String actualDeparted, actualArrival,hasArrived,sceduleDeparted,lateMinute,stationName;
    private String scheduleArrival,trainPosition;
    /**
     * Separate from lateMinute. The departure, arrival and general lateness values are set
     * independently and can disagree.
     */
    private String departureLateMinute;
    private String arrivalLateMinute;

    public void setTrainPosition(String trainPosition){this.trainPosition=trainPosition;}
    public String getTrainPosition(){return trainPosition;}

    public void setScheduleArrival(String scheduleArrival){this.scheduleArrival=scheduleArrival;}
    public String getScheduleArrival(){return scheduleArrival;}

    public void setHasDeparted(boolean hasDeparted){this.hasDeparted=hasDeparted;}
    public boolean getHasDeparted(){return hasDeparted;}

    /**
     * The setter is named setActualDeparture but the value is read back through getActualDeparted.
     */
    public void setActualDeparture(String actualDeparted){this.actualDeparted=actualDeparted;}
    public String getActualDeparted(){return actualDeparted;}

    public void setLateMinute(String lateMinute){this.lateMinute=lateMinute;}
    public String getLateMinute(){return lateMinute;}

    /**
     * Written by setScheduleDeparture and read by getScheduleDeparted, so the two names differ.
     */
    public void setScheduleDeparture(String sceduleDeparted){this.sceduleDeparted=sceduleDeparted;}
    public String getScheduleDeparted(){return sceduleDeparted;}

    public void setActualArrival(String actualArrival){this.actualArrival=actualArrival;}
    public String getActualArrival(){return actualArrival;}

    public void setHasArrived(String hasArrived){this.hasArrived=hasArrived;}
    public String getHasArrived(){return hasArrived;}

    public void setStationName(String stationName){this.stationName=stationName;}
    public String getStationName(){return stationName;}

    /**
     * The parameter is called lateMinute, but only departureLateMinute is written; the lateMinute
     * field is left unchanged.
     */
    public void setDepartureLateMinute(String lateMinute){
        this.departureLateMinute =lateMinute;
    }
    public String getDepartureLateMinute(){
        return departureLateMinute;
    }

    /**
     * As with departure, this writes arrivalLateMinute and leaves the lateMinute field untouched.
     */
    public void setArrivalLateMinute(String lateMinute){
        this.arrivalLateMinute =lateMinute;
    }
    public String getArrivalLateMinute(){
        return arrivalLateMinute;
    }

    public void setNotStarted(boolean notStarted){
        this.notStarted=notStarted;
    }
    public boolean getNotStarted(){
        return notStarted;
    }
}
