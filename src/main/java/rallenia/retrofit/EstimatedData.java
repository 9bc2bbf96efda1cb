/*
 * Gson model for a price estimate with separate source and destination prices, read as strings
 * from source_price and destination_price. A missing key leaves its field null.
 */
package rallenia.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EstimatedData {
    @SerializedName("source_price")
    @Expose
    private String source_price;
    @SerializedName("destination_price")
    @Expose
    private String destination_price;

    public String getSource_price() {
        return source_price;
    }

    public void setSource_price(String source_price) {
        this.source_price = source_price;
    }

    public String getDestination_price() {
        return destination_price;
    }

    public void setDestination_price(String destination_price) {
        this.destination_price = destination_price;
    }


}
