/*
 * Shows support contact entries and dials a fixed number when one of three layouts is tapped.
 * Before an ACTION_CALL intent is started, each number goes through a prefix rewrite that turns a
 * leading "254" or "+254" into "0". Failures to start the call are shown through RestClient's
 * error dialog. The screen header is set through the LeftmenuHandler each time the view is
 * created.
 */
package com.belrevex.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrevex.R;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;

public class Support_Frag extends Fragment implements View.OnClickListener{
    LeftmenuHandler leftmenuHandler;
    View v;
    LinearLayout ll_callay,ll_callay1,ll_callay2,ll_emaillay;
    RestClient restClient;
    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(v==null){
            v= inflater.inflate(R.layout.frag_support, container, false);
            findViews();
        }
        // setLeftmenuHandler must be called before the view is created. The header is set here on
        // every onCreateView, including when the cached view is reused.
        leftmenuHandler.setHeader("Support");
        return v;
    }

    private void findViews() {
        restClient=new RestClient(getActivity());
        // The field names are offset by one from the view ids: ll_callay holds ll_callay1,
        // ll_callay1 holds ll_callay2, and ll_callay2 holds ll_callay3. onClick switches on the
        // view id, not on the field.
        ll_callay=(LinearLayout)v.findViewById(R.id.ll_callay1);
        ll_callay1=(LinearLayout)v.findViewById(R.id.ll_callay2);
        ll_callay2=(LinearLayout)v.findViewById(R.id.ll_callay3);

        ll_callay.setOnClickListener(this);
        ll_callay1.setOnClickListener(this);
        ll_callay2.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each id maps to one hard-coded number. "5550100001" and "5550100002" match none of the
        // prefix rules, and "0555 -0100003" starts with 0, so all three are dialled exactly as
        // written, including the space and dash.
        switch (view.getId()){
            case R.id.ll_callay1:
                makeCall1("5550100001");
                break;
            case R.id.ll_callay2:
                makeCall2("5550100002");
                break;
            case R.id.ll_callay3:
                makeCall3("0555 -0100003");
                break;
        }
    }


    private void openMailClient(String email,String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            getActivity().startActivity(Intent.createChooser(intent,"Send mail..."));
        } catch (ActivityNotFoundException e) {
            String msg="No App found for Email";
            restClient.showErrorDialog(msg);
        }
    }


    private void makeCall1(String phone) {
        try {
            String phoneNumber = "";
            phoneNumber=phone;
            // String.replace swaps every occurrence of "254", not only the leading one, so
            // "2547254" becomes "070". The "+254" branch is reached only when the number starts
            // with "+".
            if(phoneNumber.startsWith("254"))
            {
                phoneNumber=phoneNumber.replace("254","0");
            }
            else if(phoneNumber.startsWith("+254"))
            {
                phoneNumber=phoneNumber.replace("+254","0");
            }
            else if(phoneNumber.startsWith("0"))
            {
                // numbers already starting with 0 are dialled as they are
            }
            // ACTION_CALL places the call directly and needs the CALL_PHONE permission. Without
            // that permission, startActivity throws the SecurityException caught below.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" +phoneNumber));
            startActivity(callIntent);

        } catch (ActivityNotFoundException e) {
            String msg="No App found for call";
            restClient.showErrorDialog(msg);
        } catch (SecurityException e) {
            String msg="Call permission not granted";
            restClient.showErrorDialog(msg);
        }

    }

    /**
     * Uses the same prefix rewrite and error handling as makeCall1. Only a click on the ll_callay2
     * view reaches it.
     */
    private void makeCall2(String phone) {
        try {
            String phoneNumber = "";
            phoneNumber= phone;
            if(phoneNumber.startsWith("254"))
            {
                phoneNumber=phoneNumber.replace("254","0");
            }
            else if(phoneNumber.startsWith("+254"))
            {
                phoneNumber=phoneNumber.replace("+254","0");
            }
            else if(phoneNumber.startsWith("0"))
            {
                // numbers already starting with 0 are dialled as they are
            }
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" +phoneNumber));
            startActivity(callIntent);

        } catch (ActivityNotFoundException e) {
            String msg="No App found for call";
            restClient.showErrorDialog(msg);
        } catch (SecurityException e) {
            String msg="Call permission not granted";
            restClient.showErrorDialog(msg);
        }

    }


    /**
     * Uses the same prefix rewrite and error handling as makeCall1, for the ll_callay3 view. Its
     * number starts with 0, so it falls into the branch that leaves it unchanged.
     */
    private void makeCall3(String phone) {
        try {
            String phoneNumber = "";
            phoneNumber=phone;
            if(phoneNumber.startsWith("254"))
            {
                phoneNumber=phoneNumber.replace("254","0");
            }
            else if(phoneNumber.startsWith("+254"))
            {
                phoneNumber=phoneNumber.replace("+254","0");
            }
            else if(phoneNumber.startsWith("0"))
            {
                // numbers already starting with 0 are dialled as they are
            }
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" +phoneNumber));
            startActivity(callIntent);

        } catch (ActivityNotFoundException e) {
            String msg="No App found for call";
            restClient.showErrorDialog(msg);
        } catch (SecurityException e) {
            String msg="Call permission not granted";
            restClient.showErrorDialog(msg);
        }

    }

}
