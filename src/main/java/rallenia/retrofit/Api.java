/*
 * Retrofit interface declaring three form-encoded POST calls under a "v1/" path: save a coolie
 * booking, calculate an estimated price and fetch PNR status. Each method only returns a Call,
 * which sends nothing until it is executed or enqueued. Two calls are typed Object, so their
 * bodies reach callers untyped and must be unpacked by hand.
 */
package rallenia.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api {
    /**
     * Each parameter becomes a form field under the name in its annotation. Retrofit leaves out
     * any field whose argument is null.
     */
    @FormUrlEncoded
    @POST("v1/saveCoolieBooking")
    Call<TestResponse> getcolloie(@Field("user_id") String user_id,
                                  @Field("user_name") String user_name,
                                  @Field("pnr_number") String pnr_number,
                                  @Field("station_code") String station_code,
                                  @Field("passenger_name") String passenger_name,
                                  @Field("passenger_phone") String passenger_phone,
                                  @Field("no_of_bags") String no_of_bags,
                                  @Field("booking_date") String booking_date,
                                  @Field("booking_time") String booking_time,
                                  @Field("estimated_price") String estimated_price,
                                  @Field("payment_type") String payment_type);


    /**
     * Sends the same four fields as ralleniaFair in ApiInterface, but the body is left untyped.
     */
    @FormUrlEncoded
    @POST("v1/estimatedPriceCalculation")
    Call<Object> getestimatedprice(@Field("total_bags") String total_bags,
                                   @Field("source_station_code") String source_station_code,
                                   @Field("destination_station_code") String destination_station_code,
                                   @Field("datetime") String datetime);

    @FormUrlEncoded
    @POST("v1/getPNRStatus")
    Call<Object> getpnr(@Field("pnr_number") String pnr_number);


}
