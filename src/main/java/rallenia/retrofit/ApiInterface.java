/*
 * Retrofit interface for four form-encoded POST endpoints whose paths carry no "v1/" prefix: PNR
 * status, fare estimate, booking save and live running status. Responses map onto GetPNRStatus,
 * GetFair, RalleniaBooking and a list of Livetstatus. Only the base URL the interface is built
 * with decides where these relative paths point.
 */
package rallenia.retrofit;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("getPNRStatus")
    Call<GetPNRStatus> pnrStatus(@Field("pnr_number") String pnr_number);

    @FormUrlEncoded
    @POST("estimatedPriceCalculation")
    Call<GetFair> ralleniaFair(@Field("total_bags") String totalBags,
                               @Field("source_station_code") String sourceStationCode,
                               @Field("destination_station_code") String destination_station_code,
                               @Field("datetime") String datetime);

    /**
     * Sends fifteen form fields, with the source and destination estimated prices as two separate
     * fields. Retrofit omits any field whose argument is null.
     */
    @FormUrlEncoded
    @POST("saveRalleniaBooking")
    Call<RalleniaBooking> ralleniaBooking( @Field("booking_date") String bookingDate, @Field("booking_time") String bookingTime,
                                        @Field("estimated_price_source") String estimatedPriceSource, @Field("estimated_price_dest") String estimatedPriceDest,
                                        @Field("payment_type") String paymentType, @Field("passenger_name") String passengerName,
                                        @Field("passenger_phone") String passengerPhone, @Field("no_of_bags") String noOfBags,
                                        @Field("user_id") String userId, @Field("user_name") String userName,
                                        @Field("destination_station_code") String destinationStationCode, @Field("source_station_code") String sourceStationCode,
                                        @Field("train_name_number") String trainNameNumber,
                                        @Field("berth") String berth, @Field("coach") String coach);

    /**
     * The reply must be a JSON array, and each element is parsed into one Livetstatus.
     */
    @FormUrlEncoded
    @POST("liveRunningStatus")
    Call<List<Livetstatus>> livestaus(@Field("date") String date,@Field("train_number") String train_number);

}
