/*
 * Shows the promo codes offered at one station. The activity reads the "stationId" extra and posts
 * it to the promo-code endpoint with Volley. Each entry of the reply's "data" array becomes a
 * PromoCodeModal in a vertical RecyclerView. A false "error" flag shows the list and hides the
 * noPromo panel, and a true flag does the reverse. Request failures become toast messages chosen
 * by error type, while the title and back card both just finish the activity.
 */
package rallenia.RalleniaActivites;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrevex.Adapters.PromoCodeAdapter;
import com.belrevex.Modals.PromoCodeModal;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import volley.VerticalSpaceItemDecoration;

public class PromoCodeDetails extends AppCompatActivity {
    PromoCodeAdapter promoCodeAdapter;
    Context context;
    CardView goBack;
    LinearLayout noPromo;
    TextView title;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    RequestQueue rQueue;
    /**
     * Filled only by the response listener and then handed as a whole to a new PromoCodeAdapter,
     * so the adapter and this list share the same items.
     */
    ArrayList<PromoCodeModal> promoCodeModalArrayList = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promocode_detail);
        context = PromoCodeDetails.this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        progressDialog.show();
        goBack = (CardView) findViewById(R.id.goBack);
        noPromo = (LinearLayout) findViewById(R.id.noPromo);
        title = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Orientation 1 is LinearLayoutManager.VERTICAL and false keeps normal order, so the cards
        // stack from top to bottom.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(20));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is started last in onCreate, so noPromo, recyclerView and context are
        // already set when the listener later uses them.
        PromoCodesList(getIntent().getStringExtra("stationId"));
    }

    private void PromoCodesList(final String stationCode) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.promocodesList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("promocode resp: ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false when "error" is absent or not a boolean, so a reply
                    // without the flag takes the success path.
                    if (!jsonObject.optBoolean("error")) {
                        noPromo.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // If "data" is missing or not an array, optJSONArray returns null and the
                        // loop's length call throws. The catch below then hides the list and shows
                        // the noPromo panel.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject userObject = jsonArray.getJSONObject(i);
                            PromoCodeModal promoCodeModal = new PromoCodeModal();
                            promoCodeModal.setCodeTitle(userObject.optString("promocode"));
                            promoCodeModal.setCodeDetail(userObject.optString("description"));
                            // The "promocode_value" field is stored through setCodeValidTill,
                            // which is how the adapter receives it.
                            promoCodeModal.setCodeValidTill(userObject.optString("promocode_value"));
                            // Rows are appended without clearing first; the activity sends only
                            // this one request, so the list holds just this reply's entries.
                            promoCodeModalArrayList.add(promoCodeModal);
                        }
                        // The adapter is built once, after the loop, so the RecyclerView receives
                        // every entry at once rather than one insert per row.
                        promoCodeAdapter = new PromoCodeAdapter(context, promoCodeModalArrayList,"rallenia");
                        recyclerView.setAdapter(promoCodeAdapter);
                    } else {
                        noPromo.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    noPromo.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                // Only the first matching branch runs. NetworkError, AuthFailureError and
                // NoConnectionError all show the same no-internet text, and an error of any other
                // type only prints its stack trace.
                if (error instanceof NetworkError) {
                    String message = getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    String message = getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    String message = getApplicationContext().getResources().getString(R.string.parsingerror);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    String message = getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    String message = getApplicationContext().getResources().getString(R.string.connectiontimeout);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("station", stationCode);
                Log.e("promocode param", String.valueOf(params));
                return params;
            }
        };
        // Each call makes its own request queue on this activity's context.
        rQueue = Volley.newRequestQueue(context);
        rQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rQueue != null) {
            rQueue.stop();
        }
    }
}
