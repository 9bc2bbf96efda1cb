package start;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * The host's part for the device's geocoder, a platform service backed by Google's geocoding, which does not run
 * here (Robolectric's answers nothing): an address for a point comes from the Geocoding stand-in that belrevex.server
 * points at, as the service would get it; unset, there is none.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
        List<Address> out = new ArrayList<>();
        String server = System.getProperty("belrevex.server");
        if (server == null)
            return out;
        try (Scanner in = new Scanner(new URL(server + "/maps/api/geocode/json?latlng=" + lat + "," + lng).openStream(), "UTF-8")) {
            JSONArray results = new JSONObject(in.useDelimiter("\\A").next()).optJSONArray("results");
            for (int i = 0; results != null && i < results.length() && i < max; i++) {
                JSONObject r = results.getJSONObject(i);
                Address a = new Address(Locale.getDefault());
                a.setAddressLine(0, r.getString("formatted_address"));
                a.setLatitude(lat);
                a.setLongitude(lng);
                JSONArray parts = r.getJSONArray("address_components");
                for (int j = 0; j < parts.length(); j++) {
                    String name = parts.getJSONObject(j).getString("long_name"), type = parts.getJSONObject(j).getJSONArray("types").getString(0);
                    if (type.equals("locality"))
                        a.setLocality(name);
                    else if (type.equals("administrative_area_level_1"))
                        a.setAdminArea(name);
                    else if (type.equals("country"))
                        a.setCountryName(name);
                    else if (type.equals("postal_code"))
                        a.setPostalCode(name);
                }
                out.add(a);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        return out;
    }
}
