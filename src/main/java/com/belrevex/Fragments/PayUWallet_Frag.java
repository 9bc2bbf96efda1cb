/*
 * Tops up the user's wallet through a payment page shown in WebViews. onCreateView reads the
 * stored user details (Gson JSON under "userdetail") and the "amount" argument. If the device is
 * online, it then asks RestClient.PayUpaymentGetwayWallet for the payment HTML, which is loaded
 * into webview_payment. The first navigation that page attempts is moved into a second WebView,
 * webview_new. There, PaymentWebViewClient keeps every redirect in place and checks each finished
 * URL for success or failure markers. On success, Wallet_Frag is opened once, guarded by
 * walletShown.
 */
package com.belrevex.Fragments;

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

import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.ConnectionDetector;
import com.belrevex.Rest.RestClient;
import com.belrevex.activities.MainActivity;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

public class PayUWallet_Frag extends Fragment implements ApiHitListener
{
    View rootView;
    NotificationModal.NotificationModalDetail bookingFinalmodal;
    ProgressDialog progress;
    RestClient restClient;
    String amount;
    Ridermodal.UserDetail userDetail;
    private Bundle bundle;
    /**
     * Set the first time a success URL finishes loading, so repeated finishes of that page do not
     * push Wallet_Frag again.
     */
    private boolean walletShown;

    WebView webview_payment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_pay_umoney, container, false);
        // Must run before dateOnpayu, which reads userDetail and amount. The caller must supply
        // arguments containing "amount".
        getBundelData();

        webview_payment=(WebView)rootView.findViewById(R.id.webview_payment);
        webview_payment.getSettings().setBuiltInZoomControls(true);

        createProgressDialog();
        restClient=new RestClient(getActivity(),PayUWallet_Frag.this);
        dateOnpayu();
        return rootView;
    }


    private void getBundelData() {
        final String userDetailstr = AppPrefs.getStringKeyvaluePrefs(getActivity(), "userdetail");
        // Parses the user JSON stored in AppPrefs into the model used for the payment fields.
        userDetail = new Gson().fromJson(userDetailstr, Ridermodal.UserDetail.class);
        Log.d("UserDetails",userDetailstr);
        amount=getArguments().getString("amount");

    }

    private void dateOnpayu()
    {
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet()) {
            // First and last name are joined with no separator, so "Ann" and "Lee" become
            // "AnnLee".
            String firstname = userDetail.getFirstname() + userDetail.getLastname();
            String user_Email = userDetail.getEmail();
            String Phone = userDetail.getPhone();
            String userId = userDetail.getUserid() + "";
            // The dialog stays up until shouldOverrideUrlLoading runs or a fail or error callback
            // hides it.
            restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
            restClient.PayUpaymentGetwayWallet(amount, firstname, user_Email, Phone, userId);
        }
        else
        {
            // When offline, no dialog is shown and only the no-network notice appears.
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
    public void onSuccessResponse(int apicode, Object response) {
        // The cast assumes RestClient delivers the body as a String.
        String res = (String) response;
        if (apicode == ApiIds.ID_PAYU_PAYMNET_WALLET)
        {


            // The returned HTML is loaded as page data with no base URL, then the navigation
            // client is attached.
            webview_payment.loadDataWithBaseURL(null, res, "text/html", "UTF-8", null);
            openwebClient();
        }

    }

    @Override
    public void onFailResponse(int apicode, int responsecode, Object response) {
        // Failure and REST errors both hide the dialog and show a toast. The getActivity check
        // skips the toast once the fragment is detached.
        restClient.hideProgDialog();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Fail", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRestError(int apicode, Exception e) {
        restClient.hideProgDialog();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Fail", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void networkNotAvailable() {
        // Only hides the dialog and shows no message, unlike the offline branch in dateOnpayu.
        restClient.hideProgDialog();

    }

    //JS enable for payment
    @SuppressLint("SetJavaScriptEnabled")
    public void openwebClient()
    {
        webview_payment.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview_payment.getSettings().setBuiltInZoomControls(true);
        webview_payment.setWebViewClient(new WebViewClient() {
            // Shows the load error's description as a short toast, using the application context
            // from FacebookSdk.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(FacebookSdk.getApplicationContext(), description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                return;
            }


            // Returning true keeps webview_payment on the form while the requested URL opens in
            // webview_new. JavaScript and DOM storage are enabled there, and a new
            // PaymentWebViewClient is attached on each call. The progress dialog is hidden once
            // this first navigation happens.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                Log.e("lastMsg==>",url);

                WebView webView_new = (WebView) rootView.findViewById(R.id.webview_new);
                webView_new.getSettings().setJavaScriptEnabled(true);
                webView_new.getSettings().setDomStorageEnabled(true);
                webView_new.loadUrl(url);
                webView_new.setWebViewClient(new PaymentWebViewClient());
                restClient.hideProgDialog();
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
     * Opens Rating_Frag for bookingFinalmodal's booking id, so bookingFinalmodal must be set
     * before this is called.
     */
    public void goToRating() {
        Rating_Frag rating_frag = new Rating_Frag();
        rating_frag.setBookingId(bookingFinalmodal.getBooking_id());
        ((MainActivity) getActivity()).addFragment(rating_frag, true, true, 0);
    }

    /**
     * Keeps all navigation inside webview_new and reacts to the finished URL of each page.
     */
    private class PaymentWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d("url is ===",url);
            // Loads every link in the same view, so nothing leaves the app's WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {

            super.onPageFinished(view, url);
            Log.e("Url pagefinish2== ", url.toString());
            // Matches a substring after trimming. Success is tested first, so a URL containing
            // both markers counts as success.
            if (url.toString().trim().contains("payment_success_mobile"))
            {
                if (walletShown) {
                    return;
                }
                walletShown = true;

                Toast.makeText(getActivity(),"Success", Toast.LENGTH_LONG).show();
                Wallet_Frag wallet_frag=new Wallet_Frag();

                ((MainActivity) getActivity()).addFragment(wallet_frag, true, true,0);


            } else if (url.toString().trim().contains("payment_failure_mobile")) {

                // A failure only shows a toast, and the user stays on the current page.
                Toast.makeText(getActivity(),"Fail", Toast.LENGTH_LONG).show();

            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            Log.e("Url pagestart2== ", url.toString());
        }

    }

}
