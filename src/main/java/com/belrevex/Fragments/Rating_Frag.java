/*
 * Lets the rider rate a finished booking with stars and feedback text. The caller passes the
 * booking id through setBookingId before the fragment is shown. Each view creation resets the
 * stored payment type and hides the side menu, which onDestroyView shows again. Moving the
 * RatingBar updates a caption, prompt and image for each half-star band, and the submit button
 * sends bookingId, rating and feedback through RestClient.rateBooking. Handleresponse handles both
 * a plain success and an error with code 2 by marking ratinggiven, deleting the local booking,
 * showing the server message, going back and notifying the optional RatingfragListner.
 */
package com.belrevex.Fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrevex.Dialogs.ForgotPasswordDialog;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.belrevex.customview.CustomEditText;
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;

import java.net.UnknownHostException;

public class Rating_Frag extends Fragment implements View.OnClickListener, ApiHitListener
{
    TextView experience;
    View rootView;
    RestClient restClient;
    ImageView imageView;
    CustomTextview tv_rating, tv_submitbtn;
    CustomEditText et_feedback;
    RatingBar rb_ratingbar;
    /**
     * Stays "" if setBookingId is never called, and that empty id is then sent with the rating.
     */
    String bookingId="";
    LeftmenuHandler leftmenuHandler;
    MyApplication myApplication;
    int poor, average, good, very_good, excellent;
    RatingfragListner ratingfragListner;
    /**
     * Exposed through isRatinggiven. It becomes true only in the two Handleresponse branches that
     * close the booking.
     */
    boolean ratinggiven=false;

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    public void setRatingfragListner(RatingfragListner ratingfragListner) {
        this.ratingfragListner = ratingfragListner;
    }

    public boolean isRatinggiven() {
        return ratinggiven;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast assumes the host is MainActivity. The handler fetched here replaces any value
        // passed to setLeftmenuHandler.
        leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();
        myApplication = (MyApplication) getActivity().getApplication();
        // reset payment type to the default
        AppPrefs.setStringKeyvaluePrefs(getContext(),"paymentTypr","CASH");
        // The inflated view is kept, so findViews runs once per fragment instance and the entered
        // feedback survives back-stack returns.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rating, container, false);
            findViews();
        }

        leftmenuHandler.setHeader(getActivity().getResources().getString(R.string.ratere));
        // The menu stays hidden while this screen is shown, and onDestroyView restores it.
        leftmenuHandler.setMenuVisiblity(false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Runs on every view teardown, including when another fragment replaces this one on the
        // back stack.
        leftmenuHandler.setMenuVisiblity(true);
    }

    private void findViews()
    {
        poor = 0x1F61E;
        average = 0x1F610;
        good = 0x1F642;
        very_good = 0x1F603;
        excellent = 0x1F604;

        restClient = new RestClient(getActivity(), Rating_Frag.this);
        tv_rating = (CustomTextview) rootView.findViewById(R.id.tv_rating);
        et_feedback = (CustomEditText) rootView.findViewById(R.id.et_feedback);
        rb_ratingbar = (RatingBar) rootView.findViewById(R.id.rb_ratingbar);
        experience = rootView.findViewById(R.id.experience);
        imageView = rootView.findViewById(R.id.imageView);
        rb_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Each band covers one whole star and the half star below it; for example, 2.5 and
                // 3.0 both give "An ok ok ride!" with image3. Exact comparisons match only
                // multiples of 0.5, so any other value, including 0, leaves the current texts and
                // image unchanged.
                if ((double)rating == 1.0 || (double)rating == 0.5) {
                    tv_rating.setText("Really bad!");
                    experience.setText("Tell us what went wrong ?");
                    imageView.setImageResource(R.drawable.image1);
                } else if ((double)rating == 2.0 || (double)rating == 1.5) {
                    tv_rating.setText("Tough one!");
                    imageView.setImageResource(R.drawable.image2);
                    experience.setText("Tell us what went wrong ?");
                } else if ((double)rating == 3.0 || (double)rating == 2.5) {
                    tv_rating.setText("An ok ok ride!");
                    experience.setText("Tell us what went wrong ?");
                    imageView.setImageResource(R.drawable.image3);
                } else if ((double)rating == 4.0 || (double)rating == 3.5) {
                    tv_rating.setText("A nice ride!");
                    experience.setText("Why wasn't this a great ride ?");
                    imageView.setImageResource(R.drawable.image4);
                } else if ((double)rating == 5.0 || (double)rating == 4.5) {
                    tv_rating.setText("A great ride!");
                    experience.setText("What went perfect for you ?");
                    imageView.setImageResource(R.drawable.image5);
                }
            }
        });

        tv_submitbtn = (CustomTextview) rootView.findViewById(R.id.tv_submitbtn);
        tv_submitbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.tv_submitbtn:
                callRating();
                break;
        }
    }

    private void callRating() {
        // Feedback is trimmed and may be empty, which is sent as is.
        String feedback = et_feedback.getText().toString().trim();
        // String concatenation formats the float, so 4 stars become "4.0" and three and a half
        // become "3.5".
        String rating = rb_ratingbar.getRating() + "";
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        restClient.rateBooking(bookingId, rating, feedback);
    }

    @Override
    public void onSuccessResponse(int apicode, Object response) {
        restClient.hideProgDialog();
        // Both success and fail bodies go to the same parser, so the server's error flag and code
        // decide the outcome.
        Handleresponse(apicode, (String) response);
    }

    @Override
    public void onFailResponse(int apicode, int responsecode, Object response) {
        restClient.hideProgDialog();
        Handleresponse(apicode, (String) response);
    }

    @Override
    public void onRestError(int apicode, Exception e) {
        restClient.hideProgDialog();
        // A DNS failure is reported as lost internet. Other exceptions are shown with the "Error
        // in Rating" label.
        if (e instanceof UnknownHostException) {
            String message = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(message);
        } else {
            restClient.showExcption("Error in Rating", e);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    private void Handleresponse(int apicode, String response)
    {
        if (!Utils.checkValidJSON(response)) {
            // Non-JSON bodies are reported with status 200, whatever the real status was.
            restClient.showFailresponse("Error in Rating", 200, response);
        } else {
            if (apicode == ApiIds.ID_RATE_BOOKING) {
                // Reuses ForgotPasswordDialog.Responsemodel to read the error flag, code and
                // message.
                ForgotPasswordDialog.Responsemodel responsemodel = new Gson().fromJson(response, ForgotPasswordDialog.Responsemodel.class);
                if (responsemodel.isError()) {
                    // An error with code 2 follows the success path, except that the "bookingType"
                    // preference is not written. Any other error code only shows its message in a
                    // dialog.
                    if (responsemodel.getCode() == 2) {
                        ratinggiven=true;
                        myApplication.getDatabaseHandler().deleteBooking(bookingId);
                        restClient.showToast(responsemodel.getMessage());
                        // Navigates back before notifying the listener. The listener still gets
                        // the id because bookingId is a field.
                        getActivity().onBackPressed();
                        if (ratingfragListner != null) {
                            ratingfragListner.ratingGiven(bookingId);
                        }
                    } else {
                        restClient.showErrorDialog(responsemodel.getMessage());
                    }
                } else {
                    ratinggiven = true;
                    myApplication.getDatabaseHandler().deleteBooking(bookingId);
                    restClient.showToast(responsemodel.getMessage());
                    // Only the plain success path resets "bookingType" to "new" in default
                    // preferences.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("bookingType", "new").apply();
                    getActivity().onBackPressed();
                    if (ratingfragListner != null) {
                        ratingfragListner.ratingGiven(bookingId);
                    }
                }
            }
        }
    }

    /**
     * Implemented by callers that need to know which booking was closed. It is called after
     * navigating back, and only when a listener was set.
     */
    public interface RatingfragListner {
        void ratingGiven(String bokingid);
    }
}
