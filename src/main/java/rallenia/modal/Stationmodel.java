package rallenia.modal;

/**
 * One railway station of the station list: its id, code, name and the porter price per bag there.
 */
public class Stationmodel {
    private String stationId;
    private String stationcode;
    private String stationname;
    private String priceperbag;

    public void setStationId(String stationId){
        this.stationId=stationId;
    }
    public String getStationId(){
        return stationId;
    }

    public void setStationcode(String stationcode){
        this.stationcode=stationcode;
    }
    public String getStationcode(){
        return stationcode;
    }

    public void setStationname(String stationname){
        this.stationname=stationname;
    }
    public String getStationname(){
        return stationname;
    }

    public void setPriceperbag(String priceperbag){
        this.priceperbag=priceperbag;
    }
}
