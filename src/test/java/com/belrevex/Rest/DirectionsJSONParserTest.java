/*
 * Checks that DirectionsJSONParser turns a Directions reply into one list of lat/lng string maps
 * per route, with the step polylines of its legs joined in order. It also checks that a reply
 * whose routes array is empty yields an empty list.
 */
package com.belrevex.Rest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DirectionsJSONParserTest {

    @Test
    public void decodesEveryStepOfTheRouteInOrder() throws Exception {
        // One route with one leg of two steps; the coordinates asserted below are what the parser
        // must decode from these polylines.
        String reply = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"duration\":{\"text\":\"2 hours 5 mins\",\"value\":7500},"
                + "\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}},"
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U\"}}]}]}]}";
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(new JSONObject(reply));

        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        // The points of both steps join a single path in step order, four in all.
        assertEquals(4, path.size());
        assertPoint(path.get(0), 38.5, -120.2);
        assertPoint(path.get(1), 40.7, -120.95);
        assertPoint(path.get(2), 43.252, -126.453);
        assertPoint(path.get(3), 38.5, -120.2);
        // The leg's duration text is carried only on the path's first point; later points have no
        // "time" key.
        assertEquals("2 hours 5 mins", path.get(0).get("time"));
        assertNull(path.get(1).get("time"));
    }

    @Test
    public void replyWithoutRoutesGivesNoRoute() throws Exception {
        assertTrue(new DirectionsJSONParser().parse(new JSONObject("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}")).isEmpty());
    }

    private void assertPoint(HashMap<String, String> point, double lat, double lng) {
        // The parser stores coordinates as strings, so each is parsed back and compared within
        // 1e-9.
        assertEquals(lat, Double.parseDouble(point.get("lat")), 1e-9);
        assertEquals(lng, Double.parseDouble(point.get("lng")), 1e-9);
    }
}
