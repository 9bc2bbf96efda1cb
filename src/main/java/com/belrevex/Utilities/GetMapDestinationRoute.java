/*
 * Building the object starts the request at once: the constructor shows a wait dialog and calls
 * fetchRoute. RestClient then reports back through one of the four ApiHitListener methods, and
 * each of them hides the dialog first. Only a successful reply that parses to at least one point
 * reaches the listener; every other path shows a toast or a dialog instead.
 */
package com.belrevex.Utilities;

import android.content.Context;

import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.DirectionsJSONParser;
import com.belrevex.Rest.RestClient;
import com.google.android.gms.maps.model.LatLng;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches the driving route between two points from the Directions API as soon as it is built,
 * and hands the first route's points to the listener. Nothing is drawn.
 */
public class GetMapDestinationRoute implements ApiHitListener {
    Context context;
    GetRouteArrayListner getRouteArrayListner;
    RestClient restClient;

    public GetMapDestinationRoute(Context context, GetRouteArrayListner listner, LatLng source, LatLng destination) {
        this.context = context;
        this.getRouteArrayListner = listner;
        this.restClient = new RestClient(context, this);
        // Each point is written as "latitude,longitude" in Java's default text for doubles, for
        // example origin=12.97,77.59. The base address goes through ApiUrls.server.
        String url = ApiUrls.server("https://maps.googleapis.com/maps/api/directions/json") + "?origin=" + source.latitude + "," + source.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude + "&key=YOUR_API_KEY";
        restClient.showProgDialog(context.getResources().getString(R.string.wait));
        restClient.fetchRoute(url);
    }

    /**
     * A reply that is not a Directions JSON, or has no route, is treated as a failed fetch, and the
     * listener is not called.
     */
    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        restClient.hideProgDialog();
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        try {
            // Bad JSON, a response that is not a String, or a coordinate that does not parse all
            // land in the catch below and leave points empty.
            List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(new JSONObject((String) response));
            if (!routes.isEmpty()) {
                // Only the first route is used. A "time" entry on its first point is ignored.
                for (HashMap<String, String> point : routes.get(0)) {
                    points.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
                }
            }
        } catch (Exception e) {
            Utils.printLog("GetMapDestinationRoute " + e);
        }
        if (points.isEmpty()) {
            restClient.showToast("Error in route fetching");
        } else if (getRouteArrayListner != null) {
            getRouteArrayListner.get_route_array(points);
        }
    }

    @Override
    public void onFailResponse(int requestCode, int responseCode, Object response) {
        restClient.hideProgDialog();
        restClient.showToast("Error in route fetching");
    }

    @Override
    public void onRestError(int requestCode, Exception error) {
        restClient.hideProgDialog();
        // An unknown host is treated as a missing connection and gets the internet message dialog.
        // Other errors get the same toast as a failed reply.
        if (error instanceof UnknownHostException) {
            restClient.showErrorDialog(context.getResources().getString(R.string.internetmsg));
        } else {
            restClient.showToast("Error in route fetching");
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    public interface GetRouteArrayListner {
        void get_route_array(ArrayList<LatLng> arrayLatlng);
    }
}
