package rallenia.modal;

/**
 * One train of the train list: its name and its number.
 */
public class CustomListModal {
    private String name;
    private String number;

    public void setName(String name){
        this.name=name;
    }
    public String getName(){
        return name;
    }

    public void setNumber(String number){
        this.number=number;
    }
    public String getNumber(){
        return number;
    }
}
