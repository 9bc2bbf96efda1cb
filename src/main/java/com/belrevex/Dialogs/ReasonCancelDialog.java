/*
 * Shows a centered dialog that fetches cancellation reasons over HTTP, lists them, and hands the
 * chosen or typed reason to the caller through ReasonCancelListener. onCreate builds the view,
 * writes the stored cancellation charge into a label and starts a Volley GET request. The response
 * callback fills resionList and calls setRecylearView, which binds the list and its row click
 * handler. Tapping a listed reason copies it into et_reason and simulates a tap on tv_go, so
 * onClick forwards that text. Tapping "Other" instead reveals the text field and buttons. The
 * ApiHitListener methods handle results that restClient delivers, keyed by apiCode.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrevex.Modals.RideCancelReasonModal;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.belrevex.customview.CustomEditText;
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import volley.PostMethod;

public class ReasonCancelDialog extends Dialog implements android.view.View.OnClickListener, ApiHitListener
{

    /**
     * Reason strings shown in the list. onCreate creates it empty and the fetch callback appends
     * to it, while the ApiHitListener success path replaces the whole object.
     */
    List resionList;
    TextView cancellation_charge;
    LinearLayout ll_button;
    ListView rc_reason;
    /**
     * Holds the most recently tapped reason text and is only read inside the row click handler.
     */
    String reasionOfCancel = "";
    Context context;
    /**
     * Receives every button tap from onClick. It may be null, in which case taps do nothing.
     */
    ReasonCancelListener reasonCancelListener;
    CustomTextview tv_go;


    RestClient restClient;
    CustomTextview tv_cancel;
    CustomEditText et_reason;
    SharedPreferences sharedPreferences;

    /**
     * v tells tv_go from tv_cancel, and str is the current et_reason text, which may be empty.
     * Nothing in this class calls dismiss, so the listener decides whether to close the dialog.
     */
    public interface ReasonCancelListener
    {
        void buttonClick(Dialog dialog, View v, String str);
    }


    /**
     * Views and restClient are only created in onCreate, so setRecylearView relies on the dialog
     * having been shown first.
     */
    public ReasonCancelDialog(Context cx, ReasonCancelListener reasonCancelListener)
    {
        super(cx);
        context = cx;
        this.reasonCancelListener = reasonCancelListener;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

    }

    @Override
    protected void onCreate(Bundle sis)
    {
        super.onCreate(sis);
        super.onCreate(sis);
        // requestFeature must run before setContentView below, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wmlp.gravity = Gravity.CENTER;
        setTitle(null);

        setCancelable(true);
        // Back press cancels the dialog, but taps outside it do not.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_reason_cancel, null);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        setContentView(layout);
        // The list must exist before the fetch callback appends to it.
        resionList = new ArrayList<>();
        restClient = new RestClient(context, this);
        cancellation_charge = layout.findViewById(R.id.cancellation_charge);
        tv_go = layout.findViewById(R.id.tv_go);
        tv_cancel = layout.findViewById(R.id.tv_cancel);
        et_reason = layout.findViewById(R.id.et_reason);
        rc_reason = layout.findViewById(R.id.rc_reason);
        ll_button = layout.findViewById(R.id.ll_button);

        tv_go.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


        // Builds the currency symbol, a space, the stored charge, then the fixed notice. For
        // example, a stored "50" gives the symbol followed by " 50 Cancellation fee may be
        // charged.".
        cancellation_charge.setText(context.getResources().getString(R.string.currency_symbole) + " " + sharedPreferences.getString("cancellationCharge", "") + " " + "Cancellation fee may be charged.");
        // Started last, once the views that the callback fills exist.
        cancelReasion();

    }

    /**
     * Binds resionList with the platform one-line row layout. The adapter wraps the list object
     * passed to it, so this must run again whenever resionList is reassigned.
     */
    public void setRecylearView() {

        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, resionList);

        rc_reason.setAdapter(adapter);

        rc_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {

                // toString lets the list hold the plain strings produced by either fetch path.
                reasionOfCancel = resionList.get(position).toString();

                // "Other" lets the user type a reason; any other choice is submitted directly
                if (reasionOfCancel.equalsIgnoreCase("Other")) {
                    et_reason.setVisibility(View.VISIBLE);
                    ll_button.setVisibility(View.VISIBLE);
                    rc_reason.setVisibility(View.GONE);
                } else {
                    // The reason goes into et_reason because onClick forwards that field's text.
                    // The programmatic click then sends it through the same listener as a real tap
                    // on tv_go.
                    et_reason.setText(reasionOfCancel);
                    tv_go.performClick();

                }


            }


        });

    }

    private void cancelReasion() {
        // The progress dialog is closed in both the success and the error callback.
        restClient.showProgDialog(context.getResources().getString(R.string.wait));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrls.server("https://rides.example/html/rider/v1/ride_cancel_reason"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        restClient.hideProgDialog();

                        Log.e("Cancelreason", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // optBoolean reads a missing "error" as false, so only an explicit
                            // true skips building the list.
                            if (!jsonObject.optBoolean("error")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject cancelreason = jsonArray.optJSONObject(i);
                                    RideCancelReasonModal cancelReasonModal = new RideCancelReasonModal();
                                    cancelReasonModal.setID(cancelreason.optString("id"));
                                    cancelReasonModal.setReason(cancelreason.optString("reason"));

                                    // Only the reason text goes into the list; the ids are not
                                    // kept alongside it.
                                    resionList.add(cancelreason.optString("reason"));
                                }
                                // This path does not add "Other", unlike the apiCode
                                // ApiIds.ID_CENCAL_REASION path below.
                                setRecylearView();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On malformed JSON the list stays unbound and the parse error is
                            // reported through restClient.
                            restClient.showExcption("Error in CancelReason", e);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch closes the progress dialog and shows the error to the user.
                error.printStackTrace();
                restClient.hideProgDialog();
                restClient.showExcption("Error in CancelReason", error);
            }
        });

        // Volley runs the request off the main thread and delivers both listeners back on the main
        // thread.
        PostMethod.getRequestQueue(getContext().getApplicationContext()).add(stringRequest);
    }


    /**
     * Both buttons land here and are forwarded unfiltered with the current text.
     */
    @Override
    public void onClick(View v) {
        if (reasonCancelListener != null) {
            reasonCancelListener.buttonClick(ReasonCancelDialog.this, v, et_reason.getText().toString());
        }
    }


    @Override
    public void onSuccessResponse(int apiCode, Object response) {
        restClient.hideProgDialog();
        String json = (String) response;
        Log.e("cancelresponse", "" + response);
        Gson gson = new Gson();
        // The body is parsed with Gson before apiCode is checked, so every code goes through the
        // parse, including ID_RATE_CARD, which does nothing more.
        RideCancelReasonModal responsemodel = gson.fromJson(json, RideCancelReasonModal.class);

        switch (apiCode) {
            case ApiIds.ID_CENCAL_REASION:
                // Replaces the list object and appends "Other" so the user can type a custom
                // reason. It then rebinds, because the old adapter still points at the previous
                // list.
                resionList = responsemodel.getData();
                resionList.add("Other");
                setRecylearView();
                break;

            case ApiIds.ID_RATE_CARD:
                break;

        }
    }

    @Override
    public void onFailResponse(int apiCode, int httpCode, Object response) {
        restClient.hideProgDialog();
    }

    @Override
    public void onRestError(int apicode, Exception ex) {
        restClient.hideProgDialog();
        if (ex instanceof UnknownHostException) {
            String msg = context.getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(msg);
        } else {
            String errortype = "";
            switch (apicode) {
                case ApiIds.ID_CENCAL_REASION:                                /// about
                    errortype = "Error in About";
                    break;
                default:                                /// TermsConditions
                    errortype = "Error in TermsConditions";
                    break;
            }
            restClient.showExcption(errortype, ex);

        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }
}
