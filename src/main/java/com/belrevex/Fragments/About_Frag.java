/*
 * Builds its views and sends the about request only when the view is first created, then renders
 * the reply as HTML. Tapping the terms row sends a second request, and its reply opens a dialog.
 * Both requests go through one RestClient that reports back to this fragment. Every callback first
 * hides the progress dialog and then routes by request code. Success and fail replies pass through
 * the same checks, and a blank, unparseable, error-flagged or data-less reply shows a message and
 * stops. The left menu handler must be set before onCreateView, which uses it on every call.
 */
package com.belrevex.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belrevex.Dialogs.TermsConditionsDialog;
import com.belrevex.Modals.AboutModalRest;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.UnknownHostException;

/**
 * Screen that loads the about text, and loads terms on tap and shows them in
 * TermsConditionsDialog. Request code ApiIds.ID_ABOUT_US identifies the about call. Every other
 * code is treated as the terms call.
 */
public class About_Frag extends Fragment implements View.OnClickListener, ApiHitListener {
    /**
     * Supplied through setLeftmenuHandler; onCreateView uses it without a null check.
     */
    LeftmenuHandler leftmenuHandler;
    View rootView;
    WebView wv_aboutweb;
    RestClient restClient;
    CustomTextview tv_about;
    LinearLayout ll_termsandcond;

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the layout is built and the about
        // request sent only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_about, container, false);
            findViews();
            callAbout();
        }
        // The header is set on every call, including when the cached view is returned.
        leftmenuHandler.setHeader("About Us");
        return rootView;
    }

    private void findViews() {
        // Passing this as the listener sends every response, failure and error for both requests
        // back to the callbacks below.
        restClient = new RestClient(getActivity(), this);
        wv_aboutweb = (WebView) rootView.findViewById(R.id.wv_aboutweb);
        wv_aboutweb.getSettings().setLoadsImagesAutomatically(true);
        wv_aboutweb.getSettings().setJavaScriptEnabled(true);
        wv_aboutweb.getSettings().setBuiltInZoomControls(false);
        wv_aboutweb.getSettings().setDisplayZoomControls(false);
        wv_aboutweb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_aboutweb.setBackgroundColor(Color.TRANSPARENT);
        tv_about = (CustomTextview) rootView.findViewById(R.id.tv_about);
        ll_termsandcond = (LinearLayout) rootView.findViewById(R.id.ll_termsandcond);
        ll_termsandcond.setOnClickListener(this);

    }

    private void callAbout() {
        // The progress dialog shown here is hidden by whichever callback ends the request.
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        // The stored user's language is sent, so the text comes back in that language.
        Ridermodal.UserDetail user_detail = AppPrefs.getuserDetail(getActivity());
        restClient.aboutUs(user_detail.getLanguage());
    }

    private void callTermsConditions() {
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        Ridermodal.UserDetail user_detail = AppPrefs.getuserDetail(getActivity());
        restClient.termsConditions(user_detail.getLanguage());
    }

    @Override
    public void onSuccessResponse(int requestcode, Object result) {
        restClient.hideProgDialog();
        if (requestcode == ApiIds.ID_ABOUT_US) {
            handleResponse(requestcode, (String) result);
        } else {
            handleTermsResponse((String) result);
        }
    }

    @Override
    public void onFailResponse(int requestcode, int failcode, Object result) {
        restClient.hideProgDialog();
        // Fail replies are parsed like successes, so a body carrying the server's error flag still
        // shows its message.
        if (requestcode == ApiIds.ID_ABOUT_US) {
            handleResponse(requestcode, (String) result);
        } else {
            handleTermsResponse((String) result);
        }
    }

    @Override
    public void onRestError(int requestcode, Exception ex) {
        restClient.hideProgDialog();
        // A host that cannot be resolved gets the internet message; any other exception is shown
        // with a label chosen by request code.
        if (ex instanceof UnknownHostException) {
            String message = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(message);
            return;
        }
        String message;
        if (requestcode == ApiIds.ID_ABOUT_US) {
            message = "Error in About";
        } else {
            message = "Error in TermsConditions";
        }

        restClient.showExcption(message, ex);
    }

    @Override
    public void networkNotAvailable() {
        // Also hides the progress dialog, since no response will follow.
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    /**
     * The request code is checked again, so any other code passed here does nothing.
     */
    private void handleResponse(int requestcode, String result) {
        if (requestcode == ApiIds.ID_ABOUT_US) {
            // A reply that Utils.checkValidString rejects is reported as a blank response with
            // code 200.
            if (!Utils.checkValidString(result)) {
                restClient.showBlankresponse("Erorr in About", 200);
                return;
            }

            AboutModalRest aboutModl = null;
            // A JsonSyntaxException leaves aboutModl null, so malformed JSON ends at the Parsing
            // error message below.
            try {
                aboutModl = new Gson().fromJson(result,
                        AboutModalRest.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (aboutModl == null) {
                restClient.showErrorDialog("Parsing error");
                return;
            }

            // The server marked the request as failed, so its own message is shown instead of the
            // body.
            if (aboutModl.isError()) {
                restClient.showErrorDialog(aboutModl.getMessage());
                return;
            }

            AboutModalRest.AboutModal data = aboutModl
                    .getData();
            if (data == null) {
                restClient.showErrorDialog("Internal parsing error");
                return;
            }
            // The same body fills both the WebView and tv_about, as raw HTML and as styled text.
            wv_aboutweb.loadDataWithBaseURL("", data.getBody().isEmpty() ? "" : data.getBody(), "text/html", "UTF-8", "");
            tv_about.setText(Html.fromHtml(data.getBody()));
        }
    }

    private void handleTermsResponse(String result) {
        // Uses the same checks as the about reply, but the texts name the terms call.
        if (!Utils.checkValidString(result)) {
            restClient.showBlankresponse("Erorr in TermsConditions", 200);
            return;
        }

        AboutModalRest aboutModl = null;
        try {
            aboutModl = new Gson().fromJson(result,
                    AboutModalRest.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (aboutModl == null) {
            restClient.showErrorDialog("Parsing error");
            return;
        }

        if (aboutModl.isError()) {
            restClient.showErrorDialog(aboutModl.getMessage());
            return;
        }

        AboutModalRest.AboutModal data = aboutModl
                .getData();
        if (data == null) {
            restClient.showErrorDialog("Internal parsing error");
            return;
        }
        // Each successful reply opens a new dialog, so repeated taps send new requests and stack
        // dialogs.
        TermsConditionsDialog termsConditionsDialog = new TermsConditionsDialog(getActivity(), data);
        termsConditionsDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Only the terms row is registered with this listener, but the id check keeps other views
        // from starting the request.
        if (v.getId() == R.id.ll_termsandcond) {
            callTermsConditions();
        }
    }
}
