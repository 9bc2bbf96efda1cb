/*
 * Shows the user's referral code and a referral message, and shares both through a system chooser.
 * The message comes from JSON stored under "referraldata": on first view creation it is shown from
 * that store, then the referral details are requested. A valid reply is written back to the store
 * and shown again. Success and failure replies both go through handleResponse, while REST errors
 * and the no-network callback do nothing.
 */
package com.belrevex.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.Modals.ReferralmodalRest;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class Invites_Frag extends Fragment implements View.OnClickListener, ApiHitListener {

    /**
     * Inflated only once and reused, so the request in onCreateView runs on first creation only.
     */
    View v;
    LeftmenuHandler leftmenuHandler;
    CustomTextview tv_invitefrndbtn, tv_referalcode, tv_displaymsg;
    RestClient restClient;
    Ridermodal.UserDetail userDetail;
    /**
     * Set only by setData from stored JSON; while it is null, the invite button does nothing.
     */
    ReferralmodalRest.Referralmodal referralmodal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userDetail = AppPrefs.getuserDetail(getActivity());
        leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();

        if (v == null) {
            v = inflater.inflate(R.layout.frag_invite_new, container, false);
            findViews();
            setData();
            // Stored data is shown first, then refreshed from the server.
            getReferalldata();
        }

        leftmenuHandler.setHeader("Invites");
        return v;
    }

    public void findViews() {
        restClient = new RestClient(getActivity(), this);
        tv_invitefrndbtn = (CustomTextview) v.findViewById(R.id.tv_invitefrndbtn);
        tv_displaymsg = (CustomTextview) v.findViewById(R.id.tv_displaymsg);
        tv_referalcode = (CustomTextview) v.findViewById(R.id.tv_referalcode);

        if (userDetail != null) {
            // Only the code comes from the user detail; the message text comes from the referral
            // data.
            tv_referalcode.setText(userDetail.getReferal_code());
        }

        tv_invitefrndbtn.setOnClickListener(this);
    }

    public void setData() {
        String referaldata = AppPrefs.getStringKeyvaluePrefs(getActivity(), "referraldata");
        if (Utils.checkValidString(referaldata)) {
            Gson gson = new Gson();
            referralmodal = gson.fromJson(referaldata, ReferralmodalRest.Referralmodal.class);
            // Joins the display message and the note with ". ".
            tv_displaymsg.setText(referralmodal.getDisplaymessage() + ". " + referralmodal.getNote());
        }
    }

    private void sharerefererral() throws UnsupportedEncodingException {
        if (referralmodal != null) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // Clears the chooser's target from the task when the task is reset, so returning to
            // the app does not reopen the share screen.
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Ridego Referral code");

            //sharing referral code:
            String shareBody = "Hi,\n" + referralmodal.getSharemessage() + "\n\n" +
                    "CODE is " + userDetail.getReferal_code() + "\n\n" +
                    "Android : http://tinyurl.com/z6mbz66" + "\n" +
                    "Iphone : http://tinyurl.com/glnns9v";

            // The text holds a greeting, the share message, the user's code and two app download
            // lines, separated by blank lines.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share Code"));
        }
    }

    private void getReferalldata() {
        restClient.callReferallDetail();
    }


    @Override
    public void onSuccessResponse(int requestCode, Object Response) {
        handleResponse(requestCode, (String) Response);
    }

    @Override
    public void onFailResponse(int requestCode, int ErrorCode, Object Response) {
        // Failure bodies take the same path, so a JSON failure body without the error flag is
        // still saved and shown.
        handleResponse(requestCode, (String) Response);
    }

    @Override
    public void onRestError(int requestCode, Exception Error) {
    }

    @Override
    public void networkNotAvailable() {
    }

    public void handleResponse(int requestCode, String Response) {
        // Only the referral-detail request is handled; any other code or a non-JSON body is
        // dropped.
        if (requestCode == ApiIds.ID_REFERRALDETAIL) {
            if (Utils.checkValidJSON(Response)) {
                Gson gson = new Gson();
                ReferralmodalRest referralmodalRest = gson.fromJson(Response, ReferralmodalRest.class);
                if (referralmodalRest != null && !referralmodalRest.isError() && referralmodalRest.getReferaldetails() != null) {
                    // Skips storing when the fragment is no longer attached, because the
                    // preferences need an activity context.
                    if (getActivity() != null) {
                        // Stores just the details object in the form setData parses, then
                        // redisplays it.
                        AppPrefs.setStringKeyvaluePrefs(getActivity(), "referraldata", gson.toJson(referralmodalRest.getReferaldetails()));
                        setData();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_invitefrndbtn) {
            try {
                sharerefererral();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
