/*
 * Fragment that runs a booking payment inside web views and then opens the rating screen.
 * onCreateView reads the user detail from AppPrefs and the booking from the "model" argument, both
 * as JSON, then asks RestClient for the payment page. The fragment itself receives the RestClient
 * results through ApiHitListener. The returned HTML is loaded into the first web view, which hands
 * every navigation to a second web view. That second view's client watches finished URLs for
 * success or failure markers. The ratingShown flag makes sure a success result opens the rating
 * screen at most once.
 */
package com.belrevex.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belrevex.Fragments.Rating_Frag;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.ConnectionDetector;
import com.belrevex.Rest.RestClient;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

public class CCAvanue extends Fragment implements ApiHitListener {
    private Bundle bundle;

    WebView webview_payment;
    View v;

    ProgressDialog progress;
    /**
     * Set when the first success URL finishes loading, so any later success page load in the same
     * fragment is ignored.
     */
    private boolean ratingShown;
    NotificationModal.NotificationModalDetail bookingFinalmodal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_pay_umoney, container, false);
        // Has to run before dateOnpayu, because the payment request reads the user detail and
        // booking parsed here.
        getBundelData();
        webview_payment = (WebView) v.findViewById(R.id.webview_payment);
        webview_payment.getSettings().setSaveFormData(true);
        webview_payment.getSettings().setBuiltInZoomControls(true);

        createProgressDialog();
        // The fragment registers itself as the listener, so the onSuccessResponse and failure
        // callbacks below receive the payment page request result.
        restClient = new RestClient(getActivity(), this);
        dateOnpayu();
        return v;
    }

    private void getBundelData() {
        String userstr = AppPrefs.getStringKeyvaluePrefs(getActivity(), "userdetail");
        userDetail = new Gson().fromJson(userstr, Ridermodal.UserDetail.class);
        bundle = getActivity().getIntent().getExtras();
        // The arguments must carry the booking as JSON under "model". The final fare and booking
        // id used for payment come from it.
        String strModelBookingStart = getArguments().getString("model");
        bookingFinalmodal = new Gson().fromJson(strModelBookingStart, NotificationModal.NotificationModalDetail.class);
    }

    RestClient restClient;
    Ridermodal.UserDetail userDetail;

    private void dateOnpayu() {
        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
        if (connectionDetector.isConnectingToInternet()) {
            String amount = bookingFinalmodal.getFinalfare();
            // The first and last names are joined directly, with nothing in between, and sent as
            // one name field.
            String firstname = userDetail.getFirstname() + userDetail.getLastname();
            String email = userDetail.getEmail();
            String phone = userDetail.getPhone();
            String productinfo = bookingFinalmodal.getBooking_id();
            // Converts the numeric user id to text for the extra request field.
            String Udf1 = "" + userDetail.getUserid();
            // The wait text comes from the application context the Facebook SDK holds, not from
            // this fragment's activity.
            restClient.showProgDialog(FacebookSdk.getApplicationContext().getResources().getString(R.string.wait));
            restClient.PayUpaymentGetway(amount, firstname, email, phone, productinfo, Udf1);
        } else {
            restClient.netNotAvail();
        }
    }

    private void createProgressDialog() {
        progress = new ProgressDialog(getActivity());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
    }

    @Override
    public void onSuccessResponse(int requestcode, Object response) {
        restClient.hideProgDialog();
        // The response is cast to String before the request code is checked, so any success
        // response must be a String.
        String str = (String) response;
        if (requestcode == ApiIds.ID_PAYU_PAYMNET) {
            // Loads the returned HTML with no base URL, then attaches the navigation handler that
            // takes over any page the HTML opens.
            webview_payment.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
            openwebClient();
        }
    }

    @Override
    public void onFailResponse(int requestcode, int statuscode, Object response) {
        restClient.hideProgDialog();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Fail", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRestError(int requestcode, Exception e) {
        restClient.hideProgDialog();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Fail", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void openwebClient() {

        webview_payment.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview_payment.getSettings().setBuiltInZoomControls(true);
        // Each successful response installs a new client on the first web view, replacing the
        // previous one.
        webview_payment.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Toast.makeText(FacebookSdk.getApplicationContext(), description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("lastMsg==>", url);
                // Navigations are opened in the second web view, which watches for the payment result
                final WebView webView = (WebView) v.findViewById(R.id.webview_new);

                // JavaScript and DOM storage are turned on only in the second web view, where the
                // payment pages run.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.loadUrl(url);
                // The load starts asynchronously and its callbacks come later on the UI thread, so
                // setting the client after loadUrl still catches this page.
                webView.setWebViewClient(new PaymentWebViewClient());
                // Returning true keeps the first web view on its loaded HTML. Every navigation
                // happens in the second view instead.
                return true;
            }

            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });

    }

    /**
     * Creates the rating fragment for the same booking id and adds it through MainActivity, which
     * assumes the host activity is a MainActivity.
     */
    public void goToRating() {
        Rating_Frag ratingFrag = new Rating_Frag();
        ratingFrag.setBookingId(bookingFinalmodal.getBooking_id());
        ((MainActivity) getActivity()).addFragment(ratingFrag, true, true, 0);
    }

    private class PaymentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("url is ===", url);
            // Every link is loaded in this same view, so redirects stay inside it and pass through
            // onPageFinished below.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("Url pagefinish2== ", url);
            // Success and failure are detected by substrings anywhere in the finished URL. A URL
            // with neither marker causes no action.
            if (url.trim().contains("payment_success_mobile")) {
                if (ratingShown) {
                    return;
                }
                ratingShown = true;
                Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
                goToRating();
            } else if (url.trim().contains("payment_failure_mobile")) {
                // On failure, a message is shown and the fragment stays on the current page, so
                // the user can try again.
                Toast.makeText(getActivity(), "Fail try again.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("Url pagestart2== ", url);
        }
    }

}
