/*
 * Loads one booking's image entries through the Volley PostMethod wrapper and shows either a grid
 * or a message. onCreate titles the screen with the booking id and calls getImages. The response
 * callback and the error callback both refill the shared images list and end in showImages.
 * showImages shows the grid when at least one entry was read, and otherwise puts the given message
 * in tv_noimages.
 */
package rallenia.RalleniaActivites;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rallenia.Adapter.RalleniaImageAdapter;
import volley.PostMethod;
import volley.ResponseData;

/**
 * The luggage photos the porter took for a booking ("bookingId" extra, opened from RalleniaBooked),
 * fetched from userBagsImagesRetrieve ({error, message, data:[{image}]}) and shown in a grid.
 */
public class RalleniaImageProfileGrid extends AppCompatActivity {
    Context context;
    TextView tv_luggagetitle, tv_noimages;
    GridView grid_luggage;
    SharedPreferences sharedPreferences;
    /**
     * The list of "image" strings from the last reply, cleared at the start of each callback and
     * handed to the grid's adapter.
     */
    ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rallenia_image_grid);
        context = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        tv_luggagetitle = (TextView) findViewById(R.id.tv_luggagetitle);
        tv_noimages = (TextView) findViewById(R.id.tv_noimages);
        grid_luggage = (GridView) findViewById(R.id.grid_luggage);
        String bookingId = getIntent().getStringExtra("bookingId");
        // bookingId may be null here if the extra is missing. The request below sends an empty
        // string in that case.
        tv_luggagetitle.setText(getString(R.string.luggage_title, bookingId));
        getImages(bookingId);
    }

    private void getImages(String bookingId) {
        Map<String, String> params = new HashMap<>();
        // A missing extra is sent as an empty booking id rather than as null.
        params.put("booking_id", bookingId == null ? "" : bookingId);
        params.put("lan", sharedPreferences.getString("language", ""));
        new PostMethod(ApiUrls.COOLIEIMAGEBOOKING, params, context).startPostMethod(new ResponseData() {
            @Override
            public void response(String response) {
                Log.e("luggage images", response);
                images.clear();
                String message = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The message is read before the error check, so a server error or an empty
                    // data array shows the server's own text.
                    message = jsonObject.optString("message");
                    // optBoolean defaults to false, so a reply without an "error" field is read as
                    // a success.
                    if (!jsonObject.optBoolean("error")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // If a later entry is not an object, getJSONObject throws and the
                            // message becomes the parsing error. Entries added before it stay, so
                            // with a good first entry and a bad second one the grid still shows
                            // one image.
                            images.add(data.getJSONObject(i).optString("image"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message = getString(R.string.parsingerror);
                }
                showImages(message);
            }

            @Override
            public void error(VolleyError error) {
                error.printStackTrace();
                images.clear();
                // A network or server error empties the list, so the generic error text is always
                // what is shown.
                showImages(getString(R.string.somethingwrong));
            }
        });
    }

    private void showImages(String message) {
        // When the server sent no "message", optString leaves it empty, and the panel is shown
        // with no text.
        if (images.isEmpty()) {
            tv_noimages.setText(message);
            tv_noimages.setVisibility(View.VISIBLE);
            grid_luggage.setVisibility(View.GONE);
        } else {
            tv_noimages.setVisibility(View.GONE);
            grid_luggage.setVisibility(View.VISIBLE);
            // A new adapter is made over the current list on each reply.
            grid_luggage.setAdapter(new RalleniaImageAdapter(context, images));
        }
    }
}
