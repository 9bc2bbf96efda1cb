package com.belrevex.Rest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belrevex.Dialogs.ErrorDialog;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Utilities.LogFileHandler;
import com.belrevex.Utilities.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import org.json.JSONObject;

/**
 * Sends the requests RestClient builds through Ion and hands each reply to the ApiHitListener,
 * tagged with the caller's request id. It also owns the progress, toast and error dialogs the
 * screens show around those calls.
 */
public class BaseRestClient {
    public static final String TAG = "BaseRestClient";
    protected static final String GET_REQ = "GET";
    protected static final String POST_REQ = "POST";

    protected Context _context;
    protected int timeout = 1 * 60 * 1000;
    ApiHitListener apiHitListener;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    String authUser, authPassword;

    /**
     * A context that is itself an ApiHitListener receives the replies; any other context gets no
     * callbacks, and such a client is used only for its dialogs and toasts.
     */
    public BaseRestClient(Context _context) {
        this(_context, _context instanceof ApiHitListener ? (ApiHitListener) _context : null);
    }

    public BaseRestClient(Context _context, ApiHitListener apiHitListener) {
        this.apiHitListener = apiHitListener;
        set_context(_context);
    }

    public void set_context(Context _context) {
        this._context = _context;
        cd = new ConnectionDetector(_context);
    }

    public Context get_context() {
        return _context;
    }

    public ConnectionDetector getCd() {
        return cd;
    }

    /**
     * Only stores the pair. It is attached as "Authorization: Basic" to every later request sent
     * with the auth flag on this client, so a client that never called it sends no header.
     */
    public void setBasicAuthHeader(String user, String password) {
        authUser = user == null ? "" : user;
        authPassword = password == null ? "" : password;
    }

    public void sendRequest(Builders.Any.B builder, int requestCode) {
        sendRequest(builder, false, requestCode);
    }

    /**
     * Without a network the listener hears networkNotAvailable and nothing is sent. Otherwise the
     * reply arrives on the main thread: HTTP 200 goes to onSuccessResponse with the body as a
     * String, any other code to onFailResponse, and a failed exchange to onRestError.
     */
    public void sendRequest(Builders.Any.B builder, boolean auth, final int requestCode) {
        if (!cd.isConnectingToInternet()) {
            printLog("requestCode=" + requestCode + " Net not available");
            if (apiHitListener != null)
                apiHitListener.networkNotAvailable();
            return;
        }
        if (auth && authUser != null)
            builder.basicAuthentication(authUser, authPassword);

        builder.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> result) {
                if (e != null) {
                    printLog("requestCode=" + requestCode + " Error=" + e);
                    if (apiHitListener != null)
                        apiHitListener.onRestError(requestCode, e);
                    return;
                }
                if (result == null) // Ion cancelled it: the context that asked is gone
                    return;
                int code = result.getHeaders().code();
                String response = result.getResult();
                printLog("requestCode=" + requestCode + " responsecode=" + code + "\nResult=" + response);
                if (code == 200) {
                    saveListResponse(requestCode, response);
                    if (apiHitListener != null)
                        apiHitListener.onSuccessResponse(requestCode, response);
                } else if (apiHitListener != null) {
                    apiHitListener.onFailResponse(requestCode, code, response);
                }
            }
        });
    }

    /**
     * The language, country and city lists are read by the screens from preferences, so their
     * replies are saved there before any listener is told. A reply that is not JSON leaves the
     * saved list as it was.
     */
    private void saveListResponse(int requestCode, String response) {
        if (!Utils.checkValidJSON(response))
            return;
        if (requestCode == ApiIds.ID_GETLANG)
            AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_LANGUAGES, response);
        else if (requestCode == ApiIds.ID_GETCOUNTRY)
            AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_COUNTRIES, response);
        else if (requestCode == ApiIds.ID_GETCITY)
            AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_CITIES, response);
    }

    public void printLog(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Appends a request trace to the day's log file. Storage problems are only logged.
     */
    public void writeLogFile(String data) {
        try {
            LogFileHandler logFileHandler = LogFileHandler.getInstance();
            logFileHandler.makeFileifnotExist(_context);
            logFileHandler.WriteDatainFile(_context, data);
        } catch (Exception e) {
            printLog("writeLogFile " + e);
        }
    }

    /**
     * Dialogs need a live Activity window; without one the message is shown as a toast.
     */
    private boolean canShowDialog() {
        return _context instanceof Activity && !((Activity) _context).isFinishing();
    }

    public void showProgDialog() {
        showProgDialog(_context.getString(R.string.wait));
    }

    /**
     * One modal dialog per client; a second call while it shows only changes its text.
     */
    public void showProgDialog(String msg) {
        if (!canShowDialog())
            return;
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(_context);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call when nothing shows; screens call it several times per reply.
     */
    public void hideProgDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            printLog("hideProgDialog " + e);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showErrorDialog(String msg) {
        if (msg == null)
            msg = "";
        if (canShowDialog())
            new ErrorDialog(_context, msg).show();
        else
            showToast(msg);
    }

    public void netNotAvail() {
        showErrorDialog(_context.getString(R.string.internetmsg));
    }

    public void showExcption(String title, Exception e) {
        String reason = e == null ? "" : e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        showErrorDialog(title + "\n" + reason);
    }

    /**
     * Shows the title with the HTTP code, then the server's "message" when the body is JSON that
     * has one, or else the body itself when it is short.
     */
    public void showFailresponse(String title, int code, Object response) {
        String msg = title + " (" + code + ")";
        String body = response == null ? "" : response.toString().trim();
        String message = null;
        try {
            message = new JSONObject(body).optString("message", null);
        } catch (Exception e) {
            // not JSON
        }
        if (message != null && message.length() > 0)
            msg += "\n" + message;
        else if (body.length() > 0 && body.length() <= 200)
            msg += "\n" + body;
        showErrorDialog(msg);
    }

    public void showBlankresponse(String title, int code) {
        showErrorDialog(title + " (" + code + ")\nBlank response");
    }
}
