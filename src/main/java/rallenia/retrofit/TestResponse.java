/*
 * Response type of Api.getcolloie. Gson fills the list from the "PnrDetails" key and leaves it
 * null when that key is absent.
 */
package rallenia.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TestResponse {
    @SerializedName("PnrDetails")
    private ArrayList<ModelclassPnr> modelclassPnr;

    public ArrayList<ModelclassPnr> getModelclassPnr() {
        return modelclassPnr;
    }

    public void setModelclassPnr(ArrayList<ModelclassPnr> modelclassPnr) {
        this.modelclassPnr = modelclassPnr;
    }
}
