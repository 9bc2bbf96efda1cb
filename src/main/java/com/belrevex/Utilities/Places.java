/*
 * Runs location lookups over HTTP with Ion (address to coordinates, coordinates to address, place
 * autocomplete and place details) and hands each parsed result to one PlacesListner. Callers get
 * the shared instance from getInstance, and each request kind keeps its own Future slot.
 * sendRequest first checks connectivity, then cancels the still-running request of the same kind,
 * then starts the new one and stores it. When a request completes, makeRequest routes the body
 * through checkResponse to parseResponse or parseAutoResponse, and the result goes to onSuccess.
 * Other failures go to onError, and cancellations are only logged.
 */
package com.belrevex.Utilities;

import android.content.Context;
import android.net.Uri;

import com.belrevex.Fragments.LocationSeletionFragment;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.ConnectionDetector;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Places {
    public static final String TAG = "GOOGLE_API";
    private static String GET_REQ = "GET";
    private static String POST_REQ = "POST";
    private static String DELETE_REQ = "DELETE";

    /**
     * Request kinds, passed around as apiId; the value picks both the Future slot in sendRequest
     * and the parser in checkResponse.
     */
    public static int LATLNG_REQUEST = 1;
    public static int ADDRESS_REQUEST = 2;
    public static int AUTO_REQUEST = 3;
    public static int DETAIL_REQUEST = 4;

    /**
     * Appended as the key parameter to the reverse-geocode, autocomplete and details URLs.
     */
    public static final String APIKEY = "YOUR_GOOGLE_API_KEY";
    /**
     * Shared instance; it holds the context and listener of the most recent getInstance caller.
     */
    static Places places;
    Context _context;
    PlacesListner placesListner;

    ConnectionDetector cd;
    Future<Response<String>> addressRequest;
    Future<Response<String>> autocompleteRequest;
    Future<Response<String>> latlngRequest;
    Future<Response<String>> detailRequest;
    /**
     * One minute (1 * 60 * 1000 = 60000 ms), applied to every builder before sendRequest.
     */
    private int timeout =  1 * 60 * 1000;


    private Places(Context context, PlacesListner listner) {
        _context = context;
        placesListner = listner;
        cd = new ConnectionDetector(context);

    }

    /**
     * The first call builds the instance. Later calls replace the context and the listener.
     * Swapping the context through setContext cancels every pending request, so results meant for
     * the previous caller are not delivered to the new one.
     */
    public static Places getInstance(Context context, PlacesListner listner) {
        if (places == null) {
            places = new Places(context, listner);
        } else {
            places.setContext(context);
            places.setPlacesListner(listner);
        }
        return places;
    }

    private void setContext(Context context) {
        this._context = context;
        clearAllrequest();
    }

    public void setPlacesListner(PlacesListner listner) {
        this.placesListner = listner;
    }

    /**
     * Cancels only the reverse-geocode request; the other three slots are left running.
     */
    public void cancelAddressRequest() {
        if (addressRequest != null && !addressRequest.isDone() && !addressRequest.isCancelled())
            addressRequest.cancel();
    }


    /**
     * Cancels each unfinished request. A cancellation that reaches the callback as
     * CancellationException is only logged in makeRequest, so the listener hears nothing about
     * these requests.
     */
    public void clearAllrequest() {
        if (latlngRequest != null && !latlngRequest.isDone())
            latlngRequest.cancel();

        if (addressRequest != null && !addressRequest.isDone())
            addressRequest.cancel();

        if (autocompleteRequest != null && !autocompleteRequest.isDone())
            autocompleteRequest.cancel();

        if (detailRequest != null && !detailRequest.isDone())
            detailRequest.cancel();
    }


    /**
     * The HTTP status code is only logged. The body is parsed and passed to onSuccess whatever the
     * code is, so failures are carried inside the model's code and error flag. With no listener
     * set, the response is dropped without parsing.
     */
    public void sendRestResponse(int apiId, Response<String> mresponse) {

        int code = mresponse.getHeaders().code();
        String response = mresponse.getResult();
        printLog("responsecode=" + code + "\nResult=" + response);


        if (placesListner != null) {
            LocationSeletionFragment.LocationmodalFull locationmodalFull = checkResponse(apiId, response);
            placesListner.onSuccess(apiId, locationmodalFull);
        }
    }


    public void sendRestError(int apiId, final Exception error) {
        if (placesListner != null) {
            printLog(error.toString());
            placesListner.onError(apiId, error);
        }
    }

    public void sendNetworkerror() {
        if (placesListner != null) {
            printLog("Net not available");
            placesListner.networkError();
        }
    }


    /**
     * Going offline skips the request entirely and reports networkError instead. Cancelling the
     * previous request of the same kind means only the newest one of each kind can reach the
     * listener. For example, autocomplete for "pa" followed by "par" cancels "pa". An apiId
     * outside the four kinds is still sent but never stored, so it cannot be cancelled later.
     */
    public void sendRequest(Builders.Any.B builder, final int apiId) {

        if (cd.isConnectingToInternet()) {

            if (apiId == LATLNG_REQUEST && latlngRequest != null && !latlngRequest.isDone() && !latlngRequest.isCancelled())
                latlngRequest.cancel();
            else if (apiId == ADDRESS_REQUEST && addressRequest != null && !addressRequest.isDone() && !addressRequest.isCancelled())
                addressRequest.cancel();
            else if (apiId == AUTO_REQUEST && autocompleteRequest != null && !autocompleteRequest.isDone() && !autocompleteRequest.isCancelled())
                autocompleteRequest.cancel();
            else if (apiId == DETAIL_REQUEST && detailRequest != null && !detailRequest.isDone() && !detailRequest.isCancelled())
                detailRequest.cancel();

            Future<Response<String>> cc = makeRequest(builder, apiId);

            if (apiId == LATLNG_REQUEST)
                latlngRequest = cc;
            else if (apiId == ADDRESS_REQUEST)
                addressRequest = cc;
            else if (apiId == AUTO_REQUEST)
                autocompleteRequest = cc;
            else if (apiId == DETAIL_REQUEST)
                detailRequest = cc;
        } else
            sendNetworkerror();

    }


    /**
     * asString().withResponse() gives the callback both the headers (for the status code) and the
     * body text. The returned Future is what sendRequest keeps for cancellation.
     */
    public Future<Response<String>> makeRequest(final Builders.Any.B builder, final int apiId) {

        return builder.asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (e == null) {
                            printLog("apiId=" + apiId + "\n" + "Result= " + result);
                            sendRestResponse(apiId, result);
                        } else {
                            if (e instanceof TimeoutException) {
                                // A timeout is reported to onError with the same apiId, like
                                // other failures.
                                sendRestError(apiId, e);
                            } else if (e instanceof CancellationException) {
                                // Cancellations come from sendRequest or clearAllrequest
                                // superseding a request, so they are not reported as errors.
                                printLog("apiId=" + apiId + "Request Cancel");
                            } else {
                                sendRestError(apiId, e);
                            }
                        }
                    }
                });
    }


    /**
     * The address is percent-encoded. The reply is read by parseResponse from the first entry of
     * "results".
     */
    public void getLatlngFromaddress(String address) {
        // This geocode call sends no key.
        final String url = ApiUrls.server("http://maps.google.com/maps/api/geocode/json?address=" + Uri.encode(address) + "&sensor=" + false);
        printLog("url==" + url);
        Builders.Any.B b = Ion.with(_context)
                .load(GET_REQ, url);
        sendRequest(b.setTimeout(timeout), LATLNG_REQUEST);

    }


    /**
     * Both doubles are joined with Double.toString, so 12.5 and 77.25 give "latlng=12.5,77.25"
     * regardless of device locale.
     */
    public void getAddressFromlatlng(double latitude, double longitude) {
        final String url = ApiUrls.server("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&key=" + APIKEY);
        printLog("url==" + url);
        Builders.Any.B b = Ion.with(_context)
                .load(GET_REQ, url);
        sendRequest(b.setTimeout(timeout), ADDRESS_REQUEST);
    }


    public void getAutocomplete(String input) {
        // The input is percent-encoded as UTF-8 before it goes into the query string.
        final String url = ApiUrls.server("https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + Uri.encode(input) + "&key=" + APIKEY);
        printLog("url==" + url);
        Builders.Any.B b = Ion.with(_context)
                .load(GET_REQ, url);
        sendRequest(b.setTimeout(timeout), AUTO_REQUEST);

    }


    /**
     * The details reply carries a single "result" object instead of a "results" array;
     * parseResponse handles that case separately.
     */
    public void getPlaceDetail(String placeId) {
        final String url = ApiUrls.server("https://maps.googleapis.com/maps/api/place/details/json?placeid=" + placeId + "&key=" + APIKEY);
        printLog("url==" + url);
        Builders.Any.B b = Ion.with(_context)
                .load(GET_REQ, url);
        sendRequest(b.setTimeout(timeout), DETAIL_REQUEST);

    }


    /**
     * Picks the parser by apiId. An unknown apiId returns null, which onSuccess then receives.
     */
    private LocationSeletionFragment.LocationmodalFull checkResponse(int apiId, Object response) {
        LocationSeletionFragment.LocationmodalFull mobj = null;
        if (apiId == ADDRESS_REQUEST || apiId == DETAIL_REQUEST || apiId == LATLNG_REQUEST) {
            mobj = parseResponse((String) response, apiId);
        } else if (apiId == AUTO_REQUEST) {
            mobj = parseAutoResponse((String) response);
        }

        return mobj;
    }


    /**
     * Always returns a model, never null. The service status is stored as the message first, so a
     * non-OK status (code 3) keeps that text. Other outcomes: 1 means an empty results array, 4 a
     * null or empty body, 5 any JSONException. A JSONException includes a missing geometry,
     * formatted_address, address_components or types key.
     */
    public LocationSeletionFragment.LocationmodalFull parseResponse(String response, int apiId) {
        LocationSeletionFragment.LocationmodalFull apiLocationmodalFull = new LocationSeletionFragment.LocationmodalFull();
        try {

            if (response != null && !response.isEmpty()) {
                JSONObject jsonobj = new JSONObject(response);


                String status = jsonobj.getString("status");
                apiLocationmodalFull.setMessage(status);

                if (status.equalsIgnoreCase("ok")) {
                    JSONArray jsonArray;
                    // Wrapping the lone details object in a one-element array lets all three kinds
                    // share the parsing below.
                    if (apiId == DETAIL_REQUEST) {
                        JSONObject jsonobject = jsonobj.getJSONObject("result");
                        jsonArray = new JSONArray();
                        jsonArray.put(jsonobject);
                    } else
                        jsonArray = jsonobj.getJSONArray("results");


                    if (jsonArray != null && jsonArray.length() > 0) {

                        JSONObject jsonobject = jsonArray.getJSONObject(0);


                        if (jsonobject != null) {
                            LocationSeletionFragment.LocationmodalFull.Locationmodal locationmodal = new LocationSeletionFragment.LocationmodalFull.Locationmodal();


                            JSONObject geometryJsonObject = jsonobject.getJSONObject("geometry");
                            JSONObject locationJsonObject = geometryJsonObject.getJSONObject("location");
                            double lat = locationJsonObject.getDouble("lat");
                            double lng = locationJsonObject.getDouble("lng");

                            // For details the place name is preferred. Whenever
                            // Utils.checkValidString rejects the current full address,
                            // formatted_address is used instead.
                            if (apiId == DETAIL_REQUEST)
                                locationmodal.setFulladdress(jsonobject.optString("name"));
                            if (!Utils.checkValidString(locationmodal.getFulladdress()))
                                locationmodal.setFulladdress(jsonobject.getString("formatted_address"));
                            locationmodal.setLatitude(lat);
                            locationmodal.setLongitude(lng);


                            JSONArray jsonArray2 = jsonobject.getJSONArray("address_components");
                            if (jsonArray2 != null && jsonArray2.length() > 0) {
                                // Each component's types array is matched as JSON text, and
                                // matches() needs the leading and trailing ".*". The word
                                // boundaries keep "sublocality" from matching locality and
                                // "administrative_area_level_2" from matching level_1. Only the
                                // first matching branch applies per component, and a later
                                // component of the same kind overwrites an earlier one. For
                                // example, ["locality","political"] sets the city.
                                for (int j = 0; j < jsonArray2.length(); j++) {

                                    JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                                    JSONArray jsonArray3 = jsonObject2.getJSONArray("types");
                                    if (jsonArray3.toString().matches(".*\\broute\\b.*")) {
                                        locationmodal.setStreet(jsonObject2.getString("long_name"));
                                    } else if (jsonArray3.toString().matches(".*\\bsublocality_level_1\\b.*")) {
                                        locationmodal.setTownship(jsonObject2.getString("long_name"));
                                    } else if (jsonArray3.toString().matches(".*\\blocality\\b.*")) {
                                        locationmodal.setCity(jsonObject2.getString("long_name"));
                                    } else if (jsonArray3.toString().matches(".*\\badministrative_area_level_1\\b.*")) {
                                        locationmodal.setState(jsonObject2.getString("long_name"));
                                    } else if (jsonArray3.toString().matches(".*\\bpremise\\b.*")) {

                                        locationmodal.setBuilding(jsonObject2.getString("long_name"));
                                    } else if (jsonArray3.toString().matches(".*\\bpostal_code\\b.*")) {

                                        locationmodal.setPostalCode(jsonObject2.getString("long_name"));
                                    }
                                }
                            }
                            apiLocationmodalFull.setData(locationmodal);
                        } else {
                            apiLocationmodalFull.setCode(2);
                            apiLocationmodalFull.setError(true);
                            apiLocationmodalFull.setMessage("result is not zero but json object is null");
                        }

                    } else {
                        apiLocationmodalFull.setCode(1);
                        apiLocationmodalFull.setError(true);
                        apiLocationmodalFull.setMessage("no result found");
                    }

                } else {
                    apiLocationmodalFull.setCode(3);
                    apiLocationmodalFull.setError(true);
                }


            } else {
                apiLocationmodalFull.setCode(4);
                apiLocationmodalFull.setError(true);
                apiLocationmodalFull.setMessage("Blank Response");
            }


        } catch (JSONException je) {
            apiLocationmodalFull.setCode(5);
            apiLocationmodalFull.setError(true);
            apiLocationmodalFull.setMessage("Excption in parsing response");
        }


        return apiLocationmodalFull;
    }


    /**
     * Appends one entry per prediction to the list from getAutoCompletePredications, taking its
     * description and place_id; the place_id can later be passed to getPlaceDetail. An OK status
     * with no predictions is not flagged as an error; only the message changes. If a prediction
     * lacks a key, code 5 is set, but the entries added before it stay in the list.
     */
    public LocationSeletionFragment.LocationmodalFull parseAutoResponse(String response) {
        LocationSeletionFragment.LocationmodalFull apiLocationmodalFull = new LocationSeletionFragment.LocationmodalFull();
        try {

            ArrayList<LocationSeletionFragment.LocationmodalFull.Locationmodal> al = apiLocationmodalFull.getAutoCompletePredications();

            if (response != null && !response.isEmpty()) {
                JSONObject jsonobj = new JSONObject(response);


                String status = jsonobj.getString("status");
                apiLocationmodalFull.setMessage(status);

                if (status.equalsIgnoreCase("ok")) {
                    JSONArray jsonArray = jsonobj.getJSONArray("predictions");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LocationSeletionFragment.LocationmodalFull.Locationmodal locationmodal = new LocationSeletionFragment.LocationmodalFull.Locationmodal();
                            JSONObject jsonobject = jsonArray.getJSONObject(i);

                            locationmodal.setDescription(jsonobject.getString("description"));
                            locationmodal.setPlaceId(jsonobject.getString("place_id"));
                            al.add(locationmodal);
                        }
                    } else {
                        apiLocationmodalFull.setMessage("No record found.");
                    }

                } else {
                    // A non-OK status keeps the service's status text as the message, set earlier.
                    apiLocationmodalFull.setCode(3);
                    apiLocationmodalFull.setError(true);
                }
            } else {
                apiLocationmodalFull.setCode(4);
                apiLocationmodalFull.setError(true);
                apiLocationmodalFull.setMessage("Blank Response");
            }


        } catch (JSONException je) {
            apiLocationmodalFull.setCode(5);
            apiLocationmodalFull.setError(true);
            apiLocationmodalFull.setMessage("Excption in parsing response");
        }


        return apiLocationmodalFull;
    }


    public void printLog(String msg) {
    }


    /**
     * Receives every outcome, and apiId tells which request kind it belongs to. A parse problem
     * arrives through onSuccess with the model's error flag set, not through onError.
     */
    public interface PlacesListner {
        void onError(int apiId, final Exception error);

        void onSuccess(int apiId, final LocationSeletionFragment.LocationmodalFull response);

        void networkError();
    }
}
