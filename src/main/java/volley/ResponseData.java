package volley;

import com.android.volley.VolleyError;

/**
 * Result of a PostMethod request: the reply body, or the error that ended it.
 */
public interface ResponseData {
    void response(String response);

    void error(VolleyError error);
}
