/*
 * Wraps one POST call: the URL, the form parameters and a context are fixed at construction.
 * startPostMethod builds a Volley StringRequest that sends the map as the body and forwards either
 * the reply body or the VolleyError to the given ResponseData. Every instance adds its request to
 * one static queue, created on the first call.
 */
package volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Sends the given parameters form-encoded by POST to a URL with Volley and hands the reply to a
 * ResponseData on the main thread.
 */
public class PostMethod {

    private final String url;
    private final Map<String, String> params;
    private final Context context;
    /**
     * The queue is shared by all instances in the process; the synchronized getter keeps two
     * threads from each creating one.
     */
    private static RequestQueue sRequestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            // The application context is used so the long-lived queue holds no reference to the
            // screen that first asked for it.
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    public PostMethod(String url, Map<String, String> params, Context context) {
        this.url = url;
        this.params = params;
        this.context = context;
    }

    public void startPostMethod(final ResponseData responseData) {
        Log.e("PostMethod", url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                responseData.response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseData.error(error);
            }
        }) {
            // Volley calls getParams when it builds the body, which it encodes as a form. The map
            // given to the constructor is returned unchanged.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        RequestQueue requestQueue = getRequestQueue(context);
        requestQueue.add(request);
    }
}
