/*
 * Shows the summary of a round-trip outstation booking built from the launching intent's extras,
 * asks the server for a fare check, and lets the user choose a payment method, a contact number
 * and a promo code before confirming. Network replies arrive through the ApiHitListener callbacks,
 * and onSuccessResponse stores the parsed fare in checkFareData, which confirmation requires.
 * Promo codes chosen in PromoCodesDetails come back as a local "PromoCode" broadcast that starts a
 * new fare check. On confirm, the fare data and payment choice go out as a local "outstationCheck"
 * broadcast and the screen closes. The promo receiver is registered at the end of onCreate and
 * unregistered in onDestroy.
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

public class OutstationConfirmRoundBooking extends AppCompatActivity implements View.OnClickListener, ApiHitListener {
    Context context;
    RestClient restClient;
    TextView back, confirm, chargePerKm, applyPromoCode, cabName, pickUpAddress, dropAddress, pickUpDateTime,
            fareDetailsHeading, estimatedFare, seeFareDetails, baseFare, distanceTime, totalTax, driverAllowance, taxes, estimatedFare1,
            returnDateTime, fareRules, tv_applybtn, promoapply;
    RelativeLayout detailLayout;
    ImageView cabImage, paymentImage;
    AutoCompleteTextView paymentType;
    LinearLayout linearLayout, add;
    /**
     * paymentOptions starts as the "Setup Payment" marker, which the confirm check treats as no
     * payment chosen yet; cabType is replaced by the intent extra in onCreate.
     */
    String paymentOptions = "Setup Payment", rules = "-1", details = "-1", cabType = "-1";
    /**
     * Null until a fare check succeeds, and set back to null when a promo code is removed;
     * confirmation is blocked while it is null.
     */
    CheckFareModalRest.CheckFareData checkFareData;
    LinearLayout paymentLayout;
    RadioGroup radioGroup;
    CheckFareModal checkFareModal;
    EditText et_promocode;
    String dropLat, dropLng, latitude, longitude;
    Ridermodal.UserDetail userDetail;
    SharedPreferences sharedPreferences;
    Outstation outstation;
    boolean isSchedule=false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstation_confirm_round_booking);
        context = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        userDetail = AppPrefs.getuserDetail(context);
        restClient = new RestClient(this, this);
        cabType = getIntent().getStringExtra("cabType");
        dropLat = getIntent().getStringExtra("dropLat");
        dropLng = getIntent().getStringExtra("dropLng");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        outstation=new Outstation();

        TextView proceedButton = findViewById(R.id.proceed);
        returnDateTime = findViewById(R.id.returnDateTime);
        chargePerKm = findViewById(R.id.chargePerKm);
        applyPromoCode = findViewById(R.id.applyPromoCode);
        confirm = findViewById(R.id.tv_confirmbtn);
        tv_applybtn = findViewById(R.id.tv_applybtn);
        promoapply = findViewById(R.id.promoapply);
        // The tag holds the apply button's mode as a numeric string, "1" for apply and "0" for
        // remove, so it must be set before any click because onClick parses it with
        // Integer.parseInt.
        tv_applybtn.setTag("1");
        contactlist = findViewById(R.id.contactlist);
        cabName = findViewById(R.id.cabName);
        pickUpAddress = findViewById(R.id.pickUpAddress);
        dropAddress = findViewById(R.id.dropAddress);
        pickUpDateTime = findViewById(R.id.pickUpDateTime);
        fareDetailsHeading = findViewById(R.id.fareDetailsHeading);
        estimatedFare = findViewById(R.id.estimatedFare);
        seeFareDetails = findViewById(R.id.seeFareDetails);
        baseFare = findViewById(R.id.baseFare);
        distanceTime = findViewById(R.id.distanceTime);
        totalTax = findViewById(R.id.totalTax);
        driverAllowance = findViewById(R.id.driverAllowance);
        taxes = findViewById(R.id.taxes);
        estimatedFare1 = findViewById(R.id.estimatedFare1);
        fareRules = findViewById(R.id.fareRules);
        linearLayout = findViewById(R.id.linearLayout);
        paymentType = findViewById(R.id.paymentType);
        detailLayout = findViewById(R.id.detailLayout);
        paymentImage = findViewById(R.id.paymentImage);
        paymentLayout = findViewById(R.id.paymentLayout);
        radioGroup = findViewById(R.id.radioGroup);
        back = findViewById(R.id.back);
        add = findViewById(R.id.add);
        et_promocode = findViewById(R.id.promocode);
        cabImage = findViewById(R.id.cabImage);
        returnDateTime.setText(getIntent().getStringExtra("returnByDate"));
        // With a "perKmCharges" extra of "12", this reads as the currency symbol followed by "12
        // per KM"; the fare lines below use the same symbol-and-space prefix.
        chargePerKm.setText(getResources().getString(R.string.currency_symbole)+" "+getIntent().getStringExtra("perKmCharges")+" per KM");
        cabName.setText(getIntent().getStringExtra("cabName"));
        pickUpAddress.setText(getIntent().getStringExtra("pickUpAddress"));
        dropAddress.setText(getIntent().getStringExtra("dropAddress"));
        pickUpDateTime.setText(getIntent().getStringExtra("pickUpDateTime"));
        // The heading describes the round trip; the distance shown is the intent's "distance"
        // extra as passed in.
        fareDetailsHeading.setText(String.format("Round trip of about %s km", getIntent().getStringExtra("distance")));
        estimatedFare.setText(getResources().getString(R.string.currency_symbole)+" " + getIntent().getStringExtra("estimatedFare"));
        estimatedFare1.setText(getString(R.string.currency_symbole)+" " + getIntent().getStringExtra("estimatedFare"));
        baseFare.setText(getString(R.string.currency_symbole)+" " + getIntent().getStringExtra("baseFare"));
        distanceTime.setText(String.format("%s km, %s hours", getIntent().getStringExtra("distance"), getIntent().getStringExtra("travelTime")));
        totalTax.setText(getString(R.string.currency_symbole)+" " + getIntent().getStringExtra("totalTax"));
        driverAllowance.setText(getString(R.string.currency_symbole)+" " + getIntent().getStringExtra("driverAllowances"));
        taxes.setText(getString(R.string.currency_symbole)+" " + getIntent().getStringExtra("tax"));
        Glide.with(context).load(getIntent().getStringExtra("cabImage")).into(cabImage);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Touching the payment field defaults to cash and opens the payment chooser
        paymentType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer-index bits, so only the bare action code is
                // compared and a first finger's down event is the only one that acts.
                int what = event.getAction() & MotionEvent.ACTION_MASK;
                if (what == MotionEvent.ACTION_DOWN) {
                    paymentType.setText("Cash");
                    paymentOptions = "CASH";
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.cash_pay);
                    paymentLayout.setVisibility(View.VISIBLE);
                    radioGroup.check(R.id.cash);
                    detailLayout.setVisibility(View.GONE);
                }
                // Returning true consumes every touch event, so the field's own touch handling
                // never runs and the chooser is the only way to change the payment.
                return true;
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed closes the payment chooser and brings back the booking details that the
                // touch handler hid.
                paymentLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each option sets both the displayed label and paymentOptions, and paymentOptions
                // is the value later sent on confirm; a checked ID matching none of the three
                // options leaves both unchanged.
                if (checkedId == R.id.cash) {
                    paymentType.setText("Cash");
                    paymentOptions = "CASH";
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.cash_pay);
                } else if (checkedId == R.id.wallet) {
                    paymentOptions = "WALLET";
                    paymentType.setText("COC Wallet");
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.wallet_pay);
                } else if (checkedId == R.id.RazorPay) {
                    paymentOptions = "RazorPay";
                    paymentType.setText("RazorPay");
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.r_pay);
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Asks the system picker for a phone-number entry; the reply comes back to
                    // onActivityResult under PICK_CONTACT, and a failure to start the picker is
                    // only printed.
                    Uri uri = Uri.parse("content://contacts");
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    intent.setType("vnd.android.cursor.dir/phone_v2");
                    startActivityForResult(intent, PICK_CONTACT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        applyPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PromoCodesDetails.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                // The promo screen gets its cab type from the "vehicleId" preference and its
                // language from "language", not from this activity's cabType extra; either falls
                // back to an empty string when missing.
                intent.putExtra("cabType", sharedPreferences.getString("vehicleId", ""));
                intent.putExtra("lan",sharedPreferences.getString("language",""));
                startActivity(intent);
            }
        });
        tv_applybtn.setOnClickListener(this);
        // Confirm is clickable before the fare check answers; onClick refuses to proceed while
        // checkFareData is null.
        confirm.setOnClickListener(this);
        checkFare();
        LocalBroadcastManager.getInstance(this).registerReceiver(promoCodeReceiver, new IntentFilter("PromoCode"));
    }

    private void checkFare() {
        // A new request model is built on every call, so each check reflects the promo field's
        // current text: empty on the first call, the picked code after the receiver fills it in,
        // and empty again after removal.
        checkFareModal = new CheckFareModal();
        checkFareModal.setIsscheduled(getIntent().getBooleanExtra("isscheduled",false));
        Ridermodal.UserDetail userDetail = AppPrefs.getuserDetail(context);
        checkFareModal.setCity_id(userDetail.getCity());
        checkFareModal.setPickupaddress(getIntent().getStringExtra("pickUpAddress"));
        checkFareModal.setLatitude_from(latitude);
        checkFareModal.setLongitude_from(longitude);
        checkFareModal.setDropaddress(getIntent().getStringExtra("dropAddress"));
        checkFareModal.setLatitude_to(dropLat);
        checkFareModal.setLongitude_to(dropLng);
        checkFareModal.setPromocode(et_promocode.getText().toString().trim());
        // This later setCity_id overwrites the user's city set above, so the intent's "cityId"
        // extra is the value sent.
        checkFareModal.setCity_id(getIntent().getStringExtra("cityId"));
        // Package ID, date, base fare, distance, estimated fare and travel time are forwarded from
        // the intent as received; a missing "calender" extra is sent as 0.
        restClient.checkFareRoundTrip(checkFareModal, getIntent().getStringExtra("cabPackageId"),
                getIntent().getLongExtra("calender",0),getIntent().getStringExtra("baseFare"),
                getIntent().getStringExtra("distance"),getIntent().getStringExtra("estimatedFare"),
                getIntent().getStringExtra("travelTime"));
    }

    TextView contactlist;
    /**
     * Request code shared by the picker launch and the result check, so both must keep the same
     * value.
     */
    private final int PICK_CONTACT = 55;

    /**
     * Shows the picked contact's number. A cancelled pick keeps the chosen contact; any other
     * failure falls back to the user's own phone.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT && resultCode == RESULT_OK) {
            try {
                Uri contactData = data.getData();
                // The activity manages this cursor's lifecycle.
                Cursor c = managedQuery(contactData, null, null, null, null);

                // If the cursor is empty or has no number column, the lookups below throw, and the
                // catch block falls back to the user's phone.
                c.moveToFirst();
                String number = (c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                contactlist.setText(number);

                Log.e("number", contactlist + "\n" + number);

            } catch (Exception e) {
                e.printStackTrace();
                // userDetail was read from AppPrefs in onCreate, so this shows the signed-in
                // user's stored phone.
                contactlist.setText(userDetail.getPhone());
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_applybtn) {
            // A tag of 1 means apply mode; the promo receiver sets it to 0, which sends the next
            // click to the remove branch.
            int i = Integer.parseInt((String) v.getTag());
            if (i == 1) {
                String s = et_promocode.getText().toString().trim();
                // In apply mode only an empty code is rejected; a valid code triggers a fare
                // check.
                if (!Utils.checkValidString(s)) {
                    restClient.showErrorDialog("Please enter code first.");
                    return;
                }
                checkFare();
            } else {
                // The field is cleared before checkFare runs, so the new request carries no code;
                // reversing the order would send the removed code again.
                et_promocode.setText("");
                applyPromoCode.setVisibility(View.VISIBLE);
                et_promocode.setVisibility(View.GONE);
                tv_applybtn.setVisibility(View.GONE);
                tv_applybtn.setTag("1");
                // Dropping the old fare blocks confirmation until the fare without the code
                // arrives.
                checkFareData = null;
                checkFare();
                restClient.showErrorDialog("Promocode removed successfully.");
            }
        }
        if (v.getId() == R.id.tv_confirmbtn) {
            // Payment is checked before the fare, so a user with neither sees only the payment
            // prompt.
            if (paymentOptions.equalsIgnoreCase("Setup Payment")) {
                Snackbar.make(confirm, "Please select payment option.", Snackbar.LENGTH_LONG).show();
            } else if (checkFareData == null) {
                Snackbar.make(confirm, "Please wait for the fare details.", Snackbar.LENGTH_LONG).show();
            } else {
                // The extras carry the fare result under the key "rentalCheckFareModal", plus the
                // payment option and the package ID from the launching intent; the activity
                // finishes right after sending.
                Intent intent = new Intent("outstationCheck");
                intent.putExtra("type", "outstation");
                intent.putExtra("code", "outstationRound");
                intent.putExtra("rentalCheckFareModal", checkFareData);
                intent.putExtra("paymentOptions", paymentOptions);
                intent.putExtra("packageId", getIntent().getStringExtra("cabPackageId"));
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                finish();
            }
        }
    }

    @Override
    public void networkNotAvailable() {

    }

    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        // The only request this activity sends is the round-trip fare check, so requestCode is not
        // examined and every reply is parsed as CheckFareModalRest.
        String json = (String) (response);
        Log.e("outstationFareResponse", json);
        if (Utils.checkValidString(json)) {
            try {
                Gson gson = new Gson();
                CheckFareModalRest temp = gson.fromJson(json, CheckFareModalRest.class);
                // A server-flagged error shows its message, a reply with no data or with malformed
                // JSON shows the raw text, and a blank reply gets the blank-response dialog; in
                // none of these cases does checkFareData change.
                if (temp.isError()) {
                    restClient.showErrorDialog(temp.getMessage());
                } else {
                    CheckFareModalRest.CheckFareData checkFare = temp.getData();
                    if (checkFare != null) {
                        Log.w("Latitude to", checkFare.getLatitude_to() + "");
                        // The fare held here is what confirmation sends.
                        this.checkFareData = checkFare;
                        confirm.setOnClickListener(this);
                    } else
                        restClient.showErrorDialog(json);
                }
            } catch (JsonSyntaxException e) {
                restClient.showErrorDialog(json);
            }
        } else
            restClient.showBlankresponse("Error in Check Fare", 200);
    }

    @Override
    public void onFailResponse(int requestCode, int error_code, Object response) {
        // Failures only show a short toast; checkFareData keeps whatever it held, so confirmation
        // stays blocked if no fare ever arrived.
        Toast.makeText(context, "Error=>" + response.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRestError(int requestCode, Exception e) {
        e.printStackTrace();
        Toast.makeText(context, "Error=>" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    // Receives the code picked in PromoCodesDetails and checks the fare with it
    private BroadcastReceiver promoCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "code" extra of the broadcast becomes the field's text, and checkFare reads that
            // text when it builds the request.
            et_promocode.setText(intent.getStringExtra("code"));
            applyPromoCode.setVisibility(View.GONE);
            et_promocode.setVisibility(View.VISIBLE);
            // Moves the button into remove mode, so its next click clears the code instead of
            // reapplying it.
            tv_applybtn.setTag("0");
            tv_applybtn.setText("Remove");
            tv_applybtn.setVisibility(View.VISIBLE);
            checkFare();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops getting "PromoCode"
        // broadcasts once the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promoCodeReceiver);
    }
}
