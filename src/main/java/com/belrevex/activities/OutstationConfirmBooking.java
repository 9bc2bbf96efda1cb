/*
 * Shows a one-way outstation fare summary built from intent extras and lets the rider choose a
 * payment method, a contact number and a promo code, while the fare is checked again on the server
 * through RestClient.checkFareOneWay. onCreate fills the views, wires the listeners, runs
 * checkFare once and registers a local receiver for "PromoCode", which onDestroy unregisters. The
 * server reply arrives in onSuccessResponse, which stores checkFareData. Confirm needs both a
 * chosen payment and that data before it broadcasts "outstationCheck" with the fare, the payment
 * option and the package id, and then finishes.
 */
package com.belrevex.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belrevex.Modals.CheckFareModal;
import com.belrevex.Modals.CheckFareModalRest;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class OutstationConfirmBooking extends AppCompatActivity implements View.OnClickListener,ApiHitListener {


    TextView baseFare,seeFareDetails,distanceTime,totalTax,tv_applybtn, taxes, fareRules,applyPromoCode,cabName,pickUpAddress,dropAddress,pickUpDateTime,
            fareDetailsHeading,estimatedFare,estimatedFare1,driverAllowance,confirm,back,promoapply,contactlist;
    AutoCompleteTextView paymentType;
    LinearLayout linearLayout,paymentLayout,add;
    RelativeLayout detailLayout;
    ImageView paymentImage,cabImage;
    RadioGroup radioGroup;
    Context context;
    CheckFareModal checkFareModal;
    /**
     * Fare data from the last successful checkFare reply; it is null until one arrives, and
     * confirm refuses to send while it is null.
     */
    CheckFareModalRest.CheckFareData checkFareData;
    RestClient restClient;
    SharedPreferences sharedPreferences;
    String latitude,dropLat,dropLng,longitude;
    Outstation outstation;
    boolean isSchedule=false;
    private final int PICK_CONTACT=55;
    /**
     * Marks that no payment has been chosen; confirm compares against it ignoring case, and the
     * touch and radio handlers replace it with CASH, WALLET or RazorPay.
     */
    String paymentOptions="Setup Payment";
    Ridermodal.UserDetail userDetail;
    /**
     * cabType is replaced in onCreate by the "cabType" extra, which is null when that extra is
     * absent.
     */
    String rules="-1",details="-1",cabType="-1";
    EditText et_promocode;
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstation_confirm_booking);

        context=OutstationConfirmBooking.this;
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        userDetail=AppPrefs.getuserDetail(context);
        restClient=new RestClient(this,this);
        // Pickup and drop coordinates arrive as strings and pass unchanged into checkFare; the
        // pickup pair is also handed to PromoCodesDetails.
        cabType=getIntent().getStringExtra("cabType");
        dropLat=getIntent().getStringExtra("dropLat");
        dropLng=getIntent().getStringExtra("dropLng");
        latitude=getIntent().getStringExtra("latitude");
        longitude=getIntent().getStringExtra("longitude");
        outstation=new Outstation();

        final TextView proceed=findViewById(R.id.proceed);
        applyPromoCode=findViewById(R.id.applyPromoCode);
        confirm=findViewById(R.id.tv_confirmbtn);
        tv_applybtn=findViewById(R.id.tv_applybtn);
        promoapply=findViewById(R.id.promoapply);
        // onClick parses this tag with Integer.parseInt, so it must stay a numeric string; "1"
        // means the next press applies a code and "0" means it removes one.
        tv_applybtn.setTag("1");
        contactlist=findViewById(R.id.contactlist);
        cabName=findViewById(R.id.cabName);
        pickUpAddress=findViewById(R.id.pickUpAddress);
        dropAddress=findViewById(R.id.dropAddress);
        pickUpDateTime=findViewById(R.id.pickUpDateTime);
        fareDetailsHeading=findViewById(R.id.fareDetailsHeading);
        estimatedFare=findViewById(R.id.estimatedFare);
        seeFareDetails=findViewById(R.id.seeFareDetails);
        baseFare=findViewById(R.id.baseFare);
        distanceTime=findViewById(R.id.distanceTime);
        totalTax=findViewById(R.id.totalTax);
        driverAllowance=findViewById(R.id.driverAllowance);
        taxes=findViewById(R.id.taxes);
        estimatedFare1=findViewById(R.id.estimatedFare1);
        fareRules=findViewById(R.id.fareRules);
        linearLayout=findViewById(R.id.linearLayout);
        paymentType=findViewById(R.id.paymentType);
        detailLayout=findViewById(R.id.detailLayout);
        paymentImage=findViewById(R.id.paymentImage);
        paymentLayout=findViewById(R.id.paymentLayout);
        radioGroup=findViewById(R.id.radioGroup);
        back=findViewById(R.id.back);
        add=findViewById(R.id.add);
        et_promocode=findViewById(R.id.promocode);
        cabImage=findViewById(R.id.cabImage);




        cabName.setText(getIntent().getStringExtra("cabName"));
        pickUpAddress.setText(getIntent().getStringExtra("pickUpAddress"));
        dropAddress.setText(getIntent().getStringExtra("dropAddress"));
        pickUpDateTime.setText(getIntent().getStringExtra("pickUpDateTime"));
        // Example: a distance extra of "250" gives "One way trip of about 250 km".
        fareDetailsHeading.setText(String.format("One way trip of about %s km",getIntent().getStringExtra("distance")));
        // Each amount is the currency symbol, a space, then the extra exactly as passed in; no
        // number formatting is applied.
        estimatedFare.setText(getResources().getString(R.string.currency_symbole) + " "+getIntent().getStringExtra("estimatedFare"));
        estimatedFare1.setText(getString(R.string.currency_symbole) + " "+getIntent().getStringExtra("estimatedFare"));
        baseFare.setText(getString(R.string.currency_symbole) + " "+getIntent().getStringExtra("baseFare"));
        // Example: distance "250" and travelTime "5" give "250 km, 5 hours".
        distanceTime.setText(String.format("%s km, %s hours",getIntent().getStringExtra("distance"),getIntent().getStringExtra("travelTime")));
        totalTax.setText(getString(R.string.currency_symbole) + " "+getIntent().getStringExtra("totalTax"));
        driverAllowance.setText(getString(R.string.currency_symbole) + " "+getIntent().getStringExtra("driverAllowances"));
        taxes.setText(getString(R.string.currency_symbole) + " "+getIntent().getStringExtra("tax"));

        Glide.with(context).load(getIntent().getStringExtra("cabImage")).into(cabImage);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Any touch opens the payment picker and preselects cash; returning true consumes every
        // event, so the field's own touch handling, such as focus and typing, never runs.
        paymentType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Masking drops the pointer-index bits that getAction can carry, so a down event
                // compares equal to ACTION_DOWN.
                int masked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                if (masked == MotionEvent.ACTION_DOWN) {
                    paymentType.setText("Cash");
                    paymentOptions="CASH";
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.cash_pay);
                    paymentLayout.setVisibility(View.VISIBLE);
                    // Checking cash also fires the radio listener below when the selection
                    // changes, which sets the same cash values again.
                    radioGroup.check(R.id.cash);
                    detailLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Closes the payment picker and shows the fare details again; the chosen option stays in
        // paymentOptions.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
            }
        });

        // Each radio id maps to the paymentOptions string that confirm broadcasts; an id not
        // listed here changes nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.cash){
                    paymentType.setText("Cash");
                    paymentOptions="CASH";
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.cash_pay);
                } else if (checkedId==R.id.wallet){
                    paymentOptions="WALLET";
                    paymentType.setText("COC Wallet");
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.wallet_pay);
                } else if (checkedId==R.id.RazorPay){
                    paymentOptions="RazorPay";
                    paymentType.setText("RazorPay");
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.r_pay);
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    try {
                        // The result returns to onActivityResult under PICK_CONTACT; a failure to
                        // start, such as no app able to pick a phone contact, is only logged.
                        Uri uri = Uri.parse("content://contacts");
                        Intent intent = new Intent(Intent.ACTION_PICK, uri);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(intent, PICK_CONTACT);
                }catch (Exception e){
                        e.printStackTrace();
                    }
                }

        });
        applyPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cabType extra here comes from the "vehicleId" preference, not from this
                // screen's cabType field, and the language comes from the "language" preference;
                // both default to an empty string.
                Intent intent = new Intent(OutstationConfirmBooking.this.context, PromoCodesDetails.class);
                intent.putExtra("lat", OutstationConfirmBooking.this.latitude);
                intent.putExtra("lng", OutstationConfirmBooking.this.longitude);
                intent.putExtra("cabType", OutstationConfirmBooking.this.sharedPreferences.getString("vehicleId", ""));
                intent.putExtra("lan", OutstationConfirmBooking.this.sharedPreferences.getString("language", ""));
                OutstationConfirmBooking.this.startActivity(intent);
            }
        });

        tv_applybtn.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The first fare check runs with an empty promo field; the receiver is registered
        // afterwards, and onDestroy unregisters it.
        checkFare();
        LocalBroadcastManager.getInstance(this).registerReceiver(promoCodeReceiver, new IntentFilter("PromoCode"));
    }
    /**
     * Builds the one-way request from the intent extras and the current promo field; each call
     * starts a new request, and onSuccessResponse keeps the latest reply that carries data.
     */
    private void checkFare() {
        checkFareModal = new CheckFareModal();
        checkFareModal.setIsscheduled(getIntent().getBooleanExtra("isscheduled",false));

        Ridermodal.UserDetail userDetail=AppPrefs.getuserDetail(context);
        checkFareModal.setCity_id(userDetail.getCity());
        checkFareModal.setPickupaddress(getIntent().getStringExtra("pickUpAddress"));
        checkFareModal.setLatitude_from(latitude);
        checkFareModal.setLongitude_from(longitude);
        checkFareModal.setDropaddress(getIntent().getStringExtra("dropAddress"));
        checkFareModal.setLatitude_to(dropLat);
        checkFareModal.setLongitude_to(dropLng);
        checkFareModal.setPromocode(et_promocode.getText().toString().trim());
        // Overrides the city taken from the saved user detail above, so the request carries the
        // intent's "cityId" extra.
        checkFareModal.setCity_id(getIntent().getStringExtra("cityId"));
        // The "calender" extra is read as a long that defaults to 0; the fare, distance and time
        // strings pass through as the previous screen sent them.
        restClient.checkFareOneWay(checkFareModal,getIntent().getStringExtra("cabPackageId"),getIntent().getLongExtra("calender",0),
                getIntent().getStringExtra("baseFare"),
                getIntent().getStringExtra("distance"),
                getIntent().getStringExtra("estimatedFare"),
                getIntent().getStringExtra("travelTime"));
    }
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                // A cancelled pick keeps the chosen contact. Other failures, such as an empty
                // cursor, are caught by the catch block, which falls back to the user's own
                // phone number.
                if (resultCode != RESULT_OK) break;
                try {
                    Uri contactData = data.getData();
                    Cursor c = managedQuery(contactData, null, null, null,
                            null);
                    c.moveToFirst();
                    String number = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    contactlist.setText(number);
                    Log.e("number", contactlist + "\n" + number);
                }catch (Exception e){
                    e.printStackTrace();
                    // Shows the rider's own stored phone instead.
                    contactlist.setText(userDetail.getPhone());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Apply path: with tag "1" and a non-empty code, checkFare runs with that code and the tag
        // flips to "0". Remove path: tag "0" clears and hides the field and the button and resets
        // the tag without a new fare check, so checkFareData keeps the last reply.
        if (v.getId() == R.id.tv_applybtn) {
            if (Integer.parseInt((String) v.getTag()) == 1) {
                if (!Utils.checkValidString(et_promocode.getText().toString().trim())) {
                    restClient.showErrorDialog("Please enter code first.");
                } else {
                    checkFare();
                    tv_applybtn.setTag("0");
                }
            } else {
                et_promocode.setText("");
                applyPromoCode.setVisibility(View.VISIBLE);
                et_promocode.setVisibility(View.GONE);
                tv_applybtn.setVisibility(View.GONE);
                tv_applybtn.setTag("1");
                restClient.showErrorDialog("Promocode removed successfully.");
            }
        }
        // Payment is checked before fare data, so when neither is set the rider sees the payment
        // message first.
        if (v.getId() == R.id.tv_confirmbtn){
            if (paymentOptions.equalsIgnoreCase("Setup Payment")){
                Snackbar.make(confirm,"Please select payment option.",Snackbar.LENGTH_LONG).show();
            }else if (checkFareData==null){
                Snackbar.make(confirm,"Fare is not available yet. Please try again.",Snackbar.LENGTH_LONG).show();
            }else {
                // Results are returned by broadcast on the "outstationCheck" action, not through
                // setResult.
                Intent intent=new Intent("outstationCheck");
                intent.putExtra("type","outstation");
                intent.putExtra("code","outstation");
                // The fare data goes out under the key "rentalCheckFareModal", next to "type" and
                // "code", which are both set to "outstation".
                intent.putExtra("rentalCheckFareModal",checkFareData);
                intent.putExtra("paymentOptions",paymentOptions);
                intent.putExtra("packageId", getIntent().getStringExtra("cabPackageId"));
                // LocalBroadcastManager.getInstance returns one instance per process, so using the
                // application context reaches the same receivers as using the activity.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                finish();
            }

        }
    }



    /**
     * Every success is treated as a fare reply, whatever the request code. Rejected text goes to
     * showBlankresponse, malformed JSON and a reply without data show the raw text, an error flag
     * shows the server message, and otherwise the data is stored.
     */
    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        String rsponsestring=(String)response;

        Log.e("outstationFareResponse",rsponsestring);
        if (Utils.checkValidString(rsponsestring)){
            try{
                Gson gson=new Gson();
                CheckFareModalRest checkFareModalRest=gson.fromJson(rsponsestring,CheckFareModalRest.class);
                if (checkFareModalRest.isError()){
                    restClient.showErrorDialog(checkFareModalRest.getMessage());
                }else {
                    CheckFareModalRest.CheckFareData checkFareData=checkFareModalRest.getData();
                    if (checkFareData==null){
                        restClient.showErrorDialog(rsponsestring);
                    }else {
                        Log.w("Latitude to",""+checkFareData.getLatitude_to());
                        // Confirm sends this stored data; a later failed check leaves the previous
                        // value in place.
                        this.checkFareData =checkFareData;
                        confirm.setOnClickListener(this);
                   }
                }
            }catch (JsonSyntaxException e){
                restClient.showErrorDialog(rsponsestring);
            }

        }else{
            restClient.showBlankresponse("Error in Check Fare", 200);
        }
    }

    @Override
    public void onFailResponse(int requestCode, int errorcode, Object response) {
        // Failures only show a toast. The screen stays usable, but confirm does not send without
        // server fare data.
        Toast.makeText(context,"Error=>"+response.toString(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRestError(int errorcode, Exception response) {
        response.printStackTrace();
        Toast.makeText(context,"Error=>"+response.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void networkNotAvailable() {

    }


    // Receives the code picked in PromoCodesDetails and checks the fare with it
    private BroadcastReceiver promoCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The code is set before checkFare, which reads it from this field; the apply button
            // and its tag are left as they are.
            et_promocode.setText(intent.getStringExtra("code"));
            applyPromoCode.setVisibility(View.GONE);
            et_promocode.setVisibility(View.VISIBLE);
            checkFare();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate; without it the receiver would keep
        // this destroyed activity reachable and could still call checkFare on it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promoCodeReceiver);
    }
}
