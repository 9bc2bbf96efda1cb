/*
 * Shows a map in a child map fragment and marks the device's last known location on it.
 * onCreateView starts the asynchronous map load and a location request together. Either one can
 * finish first, so onMapReady calls getCurrentLocation again, and the success callback draws only
 * when the map field is set. The callback and onMapReady share the stored coordinates. Without
 * location permission a toast is shown and nothing else happens; the code here never requests the
 * permission itself.
 */
package rallenia.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

public class demo extends Fragment implements OnMapReadyCallback {

    String selector;
    TextView food;
    String destination;

    /**
     * Both coordinates stay 0.0 until the first non-null location arrives, so anything reading
     * them earlier sees 0.0.
     */
    double longitude;
    double latitude;
    /**
     * Holds the position as "latitude,longitude" text, for example 12.5 and 77.6 give "12.5,77.6".
     */
    String msg;
    /**
     * Null until onMapReady stores it; the location callback checks it before drawing.
     */
    private GoogleMap mMap;
    String getResult;
    /**
     * Created in onCreateView before getCurrentLocation runs, because that method calls it without
     * a null check.
     */
    FusedLocationProviderClient mFusedLocationClient;
    String pick_drop = "";

    View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.activity_maps, container, false);
        // Relies on the activity_maps layout declaring a SupportMapFragment with id map; the cast
        // and the next call depend on it.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so it is not yet usable when
        // getCurrentLocation runs a few lines below.
        mapFragment.getMapAsync(this);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());

        getCurrentLocation();

        return rootView;
    }

    private void getCurrentLocation() {
        // The method continues if either fine or coarse location is granted; it stops only when
        // both are missing.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please Allow Location Permission to Access Your Current Location", Toast.LENGTH_LONG).show();
            return;
        }
        // getLastLocation returns a cached fix that may be null. The listener is scoped to the
        // host activity, which is why getContext is cast to Activity.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(((Activity) getContext()), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            longitude = location.getLongitude();
                            latitude = location.getLatitude();

                            msg = latitude + "," + longitude;
                            Log.e("locations", longitude + " : " + latitude);
                            // The map may not be ready yet; onMapReady requests the location again.
                            if (mMap != null) {
                                LatLng currentLatLng = new LatLng(latitude, longitude);
                                // Markers are never removed, so each successful pass with the map
                                // ready adds another marker.
                                mMap.addMarker(new MarkerOptions().position(currentLatLng).title("Current Location"));
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
                                // The camera is moved to the point first and then zoomed to level
                                // 15, so the zoom keeps that point at the centre.
                                mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
                            }
                        }
                    }
                });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Asks for the location again so the marker appears even when the first callback ran
        // before the map existed.
        if (mMap != null) {
            // Logs 0.0 : 0.0 if no fix has arrived yet.
            Log.e("valuse", longitude + " : " + latitude);
            getCurrentLocation();
        }
    }
}
