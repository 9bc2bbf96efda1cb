/*
 * Holds a recent train search as a name, a number and a combined name-number string. The combined
 * value is stored on its own and is not built from the other two, so each must be set separately.
 */
package rallenia.modal;

public class RecentSearchModal {
    private String trainName;
    private String trainNumber;
    private String trainNameNumber;

    public void setTrainNameNumber(String trainNameNumber){
        this.trainNameNumber=trainNameNumber;
    }
    public String getTrainNameNumber(){
        return trainNameNumber;
    }

    public void setTrainName(String trainName){
        this.trainName=trainName;
    }
    public String getTrainName(){
        return trainName;
    }

    public void setTrainNumber(String trainNumber){
        this.trainNumber=trainNumber;
    }
    public String getTrainNumber(){
        return trainNumber;
    }
}
