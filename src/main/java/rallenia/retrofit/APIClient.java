package rallenia.retrofit;

import com.belrevex.Rest.ApiUrls;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for ApiInterface on the rallenia base URL, built on first use and shared.
 */
public class APIClient {

    /**
     * The porter API base; ApiInterface paths carry no version prefix, so the base ends in "v1/".
     */
    private static final String BASE_URL = ApiUrls.server("https://api.example/html/rallenia/v1/");

    private static ApiInterface apiInterface;

    public static synchronized ApiInterface getClient() {
        if (apiInterface == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiInterface = retrofit.create(ApiInterface.class);
        }
        return apiInterface;
    }
}
