/*
 * Shows the cab promo codes offered at the rider's current position. On the first inflation only,
 * onCreateView wires the views and starts the load. A progress dialog appears, the last known
 * fused location is fetched, and its latitude and longitude go to RestClient.cabPromoCodesList
 * along with the stored language. RestClient answers through the ApiHitListener callbacks, and
 * success and failure bodies both reach handleResponse, which fills the RecyclerView or shows the
 * empty-state layout. Tapping the bottom layout opens Invites_Frag.
 */
package com.belrevex.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.Adapters.PromoCodeAdapter;
import com.belrevex.Modals.PromoCodeModal;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Offers_Discount_Frag extends Fragment implements View.OnClickListener, ApiHitListener {
    View rootView;
    LinearLayout noPromo;
    RecyclerView recyclerView;
    Context context;
    CardView goBack;
    LeftmenuHandler leftmenuHandler;
    SharedPreferences sharedPreferences;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Collects the parsed promo codes and is handed to each new PromoCodeAdapter. Entries are only
     * ever added, never removed.
     */
    final ArrayList<PromoCodeModal> promoCodeModalArrayList = new ArrayList<>();
    PromoCodeAdapter promoCodeAdapter;
    RestClient restClient;
    TextView title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast assumes the host is MainActivity. The header handler is fetched on every view
        // creation, not only the first.
        leftmenuHandler = ((MainActivity)getActivity()).getLeftmenuHandler();
       // rootView is kept across view recreation, so the layout is inflated and the promo request
       // is sent once per fragment instance. Returning from the back stack reuses the existing
       // list.
       if (rootView == null)
       {
           rootView = inflater.inflate(R.layout.offers_discount_frag,container,false);
           mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
           sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
           findViews();
           getReferalldata();
       }
        // Runs on every call so the header is correct again after another fragment changed it.
        leftmenuHandler.setHeader("Offers");
        return rootView;

    }

    public void findViews()
    {
        // Registers this fragment as the listener, so RestClient results arrive in the callbacks
        // below. It must run before getReferalldata, which uses restClient.
        restClient = new RestClient(getActivity(), Offers_Discount_Frag.this);
        noPromo = rootView.findViewById(R.id.noPromo);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Clicks on the bottom layout go to onClick.
        rootView.findViewById(R.id.bottomlay).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    private void getReferalldata() {
        // The dialog is hidden again by the no-permission branch, by the null-location branch, or
        // by the response callbacks once the request is sent.
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        getCurrentLocation();

    }

    //    Cordinates
    private void getCurrentLocation() {
        // Continues only if fine or coarse location is granted. It does not request permission;
        // without it, the user gets a toast and no request is made.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "Please Allow Location Permission to Access Your Current Location", Toast.LENGTH_LONG).show();
            restClient.hideProgDialog();
        } else {
            // getLastLocation returns the cached fix, which may be null. The listener is tied to
            // the activity, so it is dropped when the activity stops.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                // Coordinates are sent as decimal strings, so a latitude of 12.5
                                // becomes "12.5". The language comes from default preferences and
                                // is "" if never stored; the third argument is always empty here.
                                restClient.cabPromoCodesList(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()), "",sharedPreferences.getString("language",""));
                            } else restClient.hideProgDialog();
                        }
                    });
        }
    }

    @Override
    public void onSuccessResponse(int apicode, Object response) {
        // Failure bodies are parsed the same way as successes, because the JSON "error" flag
        // decides which view is shown.
        handleResponse(apicode, (String) response);
    }

    @Override
    public void onFailResponse(int apicode, int responsecode, Object response) {
        handleResponse(apicode, (String) response);
    }

    @Override
    public void onRestError(int apicode, Exception e) {
        restClient.hideProgDialog();
        // A DNS failure is reported as lost internet. Any other exception is shown with the "Error
        // in promos" label.
        if (e instanceof UnknownHostException) {
            String message = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(message);
        } else {
            restClient.showExcption("Error in promos", e);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }
    /**
     * Hides the dialog for every API id, but parses only the promo list response.
     */
    public void handleResponse(int apicode, String response) {
        restClient.hideProgDialog();
        if (apicode == ApiIds.ID_promoCodeCabList) {
            // On invalid JSON both views keep their current visibility.
            if (!Utils.checkValidJSON(response)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optBoolean returns false when "error" is absent, so such a response is treated
                // as a success.
                boolean error = jsonObject.optBoolean("error");
                if (!error) {
                    noPromo.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // If "data" or "promocodes" is missing, the opt calls return null and the loop
                    // throws. The catch then shows the empty state.
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    JSONArray promocodes = jsonObject1.optJSONArray("promocodes");
                    // Each entry maps "code" to the title, "description" to the detail and
                    // "valid_to" to the validity. optString gives "" for any missing key.
                    for (int i = 0; i < promocodes.length(); i++) {
                        JSONObject jsonObject2 = promocodes.getJSONObject(i);
                        PromoCodeModal promoCodeModal = new PromoCodeModal();
                        promoCodeModal.setCodeTitle(jsonObject2.optString("code"));
                        promoCodeModal.setCodeDetail(jsonObject2.optString("description"));
                        promoCodeModal.setCodeValidTill(jsonObject2.optString("valid_to"));
                        promoCodeModalArrayList.add(promoCodeModal);
                    }
                    // A fresh adapter in "cab" mode replaces the previous one each time a list
                    // arrives.
                    promoCodeAdapter = new PromoCodeAdapter(context, promoCodeModalArrayList,"cab");
                    recyclerView.setAdapter(promoCodeAdapter);
                } else {
                    noPromo.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any parse failure falls back to the empty-state layout.
                e.printStackTrace();
                noPromo.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.bottomlay :
                ((MainActivity)getActivity()).addFragment(new Invites_Frag(), true,false,0);
                break;
        }
    }
}
