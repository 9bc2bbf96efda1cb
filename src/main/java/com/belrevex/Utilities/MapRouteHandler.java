/*
 * Fetches a driving route between two points from the Google Directions web service and draws it
 * on the shared MapHandler's map. drawRoute and estimatetime build the request URL and hand it to
 * a RestClient, which reports back through the ApiHitListener callbacks. A non-empty response is
 * parsed off the main thread by ParserTask, whose onPostExecute adds a polyline, registers it with
 * MapHandler under name and fits the camera. The type from the last call is kept in a field and
 * read when parsing ends, and each outcome hides the progress dialog.
 */
package com.belrevex.Utilities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.DirectionsJSONParser;
import com.belrevex.Rest.RestClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MapRouteHandler implements ApiHitListener{
    public static final String URL_FOR_ROUTE = ApiUrls.server("https://maps.googleapis.com/maps/api/directions/");
    /**
     * Defaults to black. The four-argument constructor sets the line colour and the name the
     * polyline is stored under, and that name stays null with the two-argument constructor.
     */
    int pathColor = Color.BLACK;
    public static final String POLYLINE_NAME_PICKUP = "forpickup";
    public static final String POLYLINE_NAME_DROP = "fordrop";
    Context context;
    MapHandler mapHandler;
    RestClient restClient;
    public String name;
    public String time,type;
    Polyline routePolyline;

    public MapRouteHandler(Context context, MapHandler mapHandler) {
        this.context = context;
        this.mapHandler = mapHandler;
        this.restClient = new RestClient(context, this);
    }

    public MapRouteHandler(Context context, MapHandler mapHandler,int pathColor,String name) {
        this.context = context;
        this.mapHandler = mapHandler;
        this.pathColor = pathColor;
        this.name = name;
        this.restClient = new RestClient(context, this);
    }

    /**
     * Shows a wait dialog unless type equals CLEAN, ignoring case, so type must be non-null.
     * estimatetime never shows the dialog, but both share the same response handling.
     */
    public void drawRoute(LatLng source, LatLng destination,String type) {

        // Getting URL to the Google Directions API
        String url = getDirectionsUrl(source, destination,type);
        this.type = type;
        if(!type.equalsIgnoreCase("CLEAN"))
        restClient.showProgDialog(context.getResources().getString(R.string.wait));
        restClient.fetchRoute(url);
    }

    public void estimatetime(LatLng source, LatLng destination,String type) {

        // Getting URL to the Google Directions API
        String url = getDirectionsUrl(source, destination,type);
        this.type = type;
        restClient.fetchRoute(url);
    }
    /**
     * Coordinates go in as plain doubles, so an origin at 12.5, 77.6 becomes origin=12.5,77.6.
     * Origin, destination and key are joined with & after json?.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest, String type) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String key = "key=YOUR_API_KEY";

        String parameters = str_origin + "&" + str_dest + "&" + key;

        String url = URL_FOR_ROUTE + "json" + "?" + parameters;

        return url;
    }

    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        String respose = (String) response;
        // Empty or invalid responses skip parsing and only close the dialog.
        if (Utils.checkValidString(respose)) {
            ParserTask parserTask = new ParserTask();
            parserTask.execute(respose);
        } else {
            restClient.hideProgDialog();
        }
    }

    @Override
    public void onFailResponse(int requestCode, int errorCode, Object response) {
        restClient.hideProgDialog();
        restClient.showToast("Error in route fetching");

    }

    @Override
    public void onRestError(int requestCode, Exception error) {
        restClient.hideProgDialog();
        // An UnknownHostException, raised when the host name cannot be resolved, gets the internet
        // message dialog, and any other error gets a short toast.
        if (error instanceof UnknownHostException) {
            String errorMsg = context.getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(errorMsg);
        } else {
            restClient.showToast("Error in route fetching");
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
    }

    /**
     * Parsing runs in doInBackground. Any exception is printed and returns null, which
     * onPostExecute treats as nothing to draw.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            List<List<HashMap<String, String>>> routes = null;
            JSONObject jObject;
            try {
                jObject = new JSONObject(jsonData[0]);

                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // One bounds builder collects points from every route, so the camera fits all returned
            // routes while only the last one is drawn.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (result != null) {
                PolylineOptions lineOptions = null;
                // Traversing through all the routes
                for (int i = 0; i < result.size(); i++) {
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();

                    // Fetching i-th route
                    List<HashMap<String, String>> path = result.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // Each point map must hold lat and lng strings that parse as doubles.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                        builder.include(position);
                    }
                    // For noRoute, the time is read from the first point of each path, so time
                    // ends with the last route's value, and the path must be non-empty here.
                    if(type.equalsIgnoreCase("noRoute"))
                    {
                        time = path.get(0).get("time");
                    }

                    lineOptions.addAll(points);
                    lineOptions.width(8);
                    lineOptions.color(pathColor);
                }

                // Drawing polyline in the Google Map for the last route
                if (lineOptions != null) {
                    routePolyline = mapHandler.googleMap.addPolyline(lineOptions);
                    // With the two-argument constructor, the line is registered under a null name.
                    mapHandler.addPolyLine(name, routePolyline);
                }
                // The driver marker, when present, is included so it stays in view next to the
                // route.
                if (mapHandler.getCurrentDriverMarker() != null)
                    builder.include(mapHandler.getCurrentDriverMarker().getPosition());

                // build() throws IllegalStateException when no point was included, as with an
                // empty result and no driver marker, and a bounds update can throw it before the
                // map has been laid out. Either way the camera falls back to the current location.
                try {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                            builder.build(), 20); // offset from edges of the map 20 px
                    mapHandler.googleMap.animateCamera(cameraUpdate);
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                    mapHandler.moveToCurrentLocation();
                }
            }
            restClient.hideProgDialog();
        }

    }
}
