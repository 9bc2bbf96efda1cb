/*
 * Drives a rental booking screen step by step. It loads rental packages for the pickup point from
 * the server, and a package chosen in the list comes back as a local broadcast that loads the cabs
 * for that package. A chosen cab comes back the same way and starts a fare check through
 * RestClient, whose answer arrives in onSuccessResponse. A successful check stores the fare and
 * enables the confirm button. Confirm checks the payment option, cab and fare in that order, then
 * broadcasts "rentalCheck" with the booking data and finishes. Sentinel strings ("-1", "Setup
 * Payment") and the apply button's tag hold the progress state between these steps.
 */
package com.belrevex.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.belrevex.Adapters.CabAdapter;
import com.belrevex.Adapters.PackagesAdapter;
import com.belrevex.Modals.CabModal;
import com.belrevex.Modals.CheckFareModal;
import com.belrevex.Modals.CheckFareModalRest;
import com.belrevex.Modals.PackagesModal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import volley.PostMethod;
import volley.ResponseData;
import volley.VerticalSpaceItemDecoration;

/**
 * The activity is its own click listener for the promo apply and confirm buttons, and RestClient
 * calls it back with fare check results.
 */
public class RentalDetailView extends AppCompatActivity implements View.OnClickListener, ApiHitListener {
    AutoCompleteTextView paymentType;
    TextView promoapply;
    ImageView cabImage, paymentImage;
    TextView cabTypeAndTime, packageName, price, pickUpAddress, packageText, cabText, tv_applybtn;
    CabAdapter cabAdapter;
    View cabView, packageView;
    /**
     * cabType stays "-1" until a cab broadcast arrives; confirm and the promo branch both test for
     * it. cabName is only passed on to the fare details screen.
     */
    String cabType = "-1", cabName = "";
    RecyclerView cabRecyclerView, packageRecyclerView;
    LinearLayout linearLayout, paymentLayout, imageAndPrice,add,cabAndFare;
    PackagesAdapter packagesAdapter;
    RelativeLayout detailLayout;
    SharedPreferences sharedPreferences;
    /**
     * Set from the chosen cab's cabPackageId and sent on in the confirm broadcast.
     */
    String packageId;
    ArrayList<PackagesModal> packagesModalArrayList = new ArrayList<>();
    ArrayList<CabModal> cabModalArrayList = new ArrayList<>();
    TextView fareDetailsAndRules, contactlist;
    Context context;
    EditText et_promocode;
    /**
     * Stays "Setup Payment" until a payment option is picked, then holds "CASH", "WALLET" or the
     * third radio option's label; confirm refuses to go on while it still holds the initial text.
     */
    String paymentOptions="Setup Payment";
    TextView rentalFareDetails, back;
    RestClient restClient;
    TextView confirm;
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private final int PICK_CONTACT = 55;
    CheckFareModal checkFareModal;
    /**
     * Stays null until a fare check succeeds; confirm will not send the booking while it is null.
     */
    CheckFareModalRest.CheckFareData checkFareData;
    /**
     * rules and details use "-1" to mean nothing has been appended yet while the package text is
     * being built.
     */
    String packageCode, rules = "-1", details = "-1";
    String latitude, longitude, priceForExtraTime, priceForExtraKM;
    /**
     * Taken from the starting intent; when true, the cab summary shows the scheduled date and time
     * instead of the cab's minimum time.
     */
    boolean isSchedule = false;
    TextView applyPromoCode;
    RadioGroup radioGroup;
    Calendar calendar;
    Ridermodal.UserDetail userDetail;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rental_detail_view);
        // Set first because the preferences, RestClient, adapters and dialogs below all take this
        // context.
        context = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        userDetail = AppPrefs.getuserDetail(context);
        // Passing this as the listener routes fare check results to onSuccessResponse,
        // onFailResponse and onRestError.
        restClient = new RestClient(this, this);
        isSchedule = getIntent().getBooleanExtra("isscheduled", false);
        TextView proceed = (TextView) findViewById(R.id.proceed);
        back = (TextView) findViewById(R.id.back);
        rentalFareDetails = (TextView) findViewById(R.id.rentalFareDetails);
        fareDetailsAndRules = (TextView) findViewById(R.id.fareDetailsAndRules);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        paymentType = (AutoCompleteTextView) findViewById(R.id.paymentType);
        detailLayout = (RelativeLayout) findViewById(R.id.detailLayout);
        paymentImage = (ImageView) findViewById(R.id.paymentImage);
        paymentLayout = (LinearLayout) findViewById(R.id.paymentLayout);
        applyPromoCode = (TextView) findViewById(R.id.applyPromoCode);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        confirm = (TextView) findViewById(R.id.tv_confirmbtn);
        et_promocode = (EditText) findViewById(R.id.promocode);
        tv_applybtn = (TextView) findViewById(R.id.tv_applybtn);
        promoapply = (TextView) findViewById(R.id.promoapply);
        // Tag "1" means the button applies a promo code and "0" means it removes one; onClick
        // reads and flips it.
        tv_applybtn.setTag("1");
        contactlist = (TextView) findViewById(R.id.contactlist);
        add = (LinearLayout) findViewById(R.id.add);
        // The anonymous listener set on add further down replaces this one, so tapping add opens
        // the contact picker.
        add.setOnClickListener(this);
        tv_applybtn.setOnClickListener(this);
        cabImage = (ImageView) findViewById(R.id.cabImage);
        imageAndPrice = (LinearLayout) findViewById(R.id.imageAndPrice);
        cabTypeAndTime = (TextView) findViewById(R.id.cabTypeAndTime);
        price = (TextView) findViewById(R.id.price);
        cabAndFare = (LinearLayout) findViewById(R.id.cabAndFare);
        cabText = (TextView) findViewById(R.id.cabText);
        cabView = findViewById(R.id.cabView);
        cabRecyclerView = (RecyclerView) findViewById(R.id.cabRecyclerView);
        // Adds 10 units of vertical space between cab rows; the package list below uses the same
        // spacing.
        cabRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(10));
        cabRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        packageText = (TextView) findViewById(R.id.packageText);
        packageName = (TextView) findViewById(R.id.packageName);
        pickUpAddress = (TextView) findViewById(R.id.pickUpAddress);
        packageView = findViewById(R.id.packageView);
        packageRecyclerView = (RecyclerView) findViewById(R.id.packageRecyclerView);
        packageRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(10));
        packageRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        pickUpAddress.setText(getIntent().getStringExtra("pickUpAddress"));
        // The pickup coordinates stay strings and go unchanged into every package, cab, promo and
        // fare request.
        latitude = getIntent().getStringExtra("pickUpLat");
        longitude = getIntent().getStringExtra("pickUpLng");

        // Tapping the chosen package reopens the package list and hides the cab section; picking
        // again sends a new packages broadcast that reloads the cabs.
        packageName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                packageView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                cabRecyclerView.setVisibility(View.GONE);
                packageName.setVisibility(View.GONE);
                cabAndFare.setVisibility(View.GONE);
                packageRecyclerView.setVisibility(View.VISIBLE);
                packageText.setText("2. SELECT PACKAGE");
            }
        });
        // Reopens the cab list already loaded for the current package without fetching it again;
        // the image and price row below does the same.
        cabTypeAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cabView.setVisibility(View.VISIBLE);
                cabAndFare.setVisibility(View.GONE);
                packageRecyclerView.setVisibility(View.GONE);
                cabRecyclerView.setVisibility(View.VISIBLE);
                cabText.setText("3. CHOOSE A CAB TYPE");
            }
        });
        imageAndPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cabView.setVisibility(View.VISIBLE);
                cabAndFare.setVisibility(View.GONE);
                packageRecyclerView.setVisibility(View.GONE);
                cabRecyclerView.setVisibility(View.VISIBLE);
                cabText.setText("3. CHOOSE A CAB TYPE");
            }
        });
        // Any touch-down picks Cash as a default and opens the payment panel. Returning true
        // consumes every touch event, so the field never starts its own text editing or dropdown.
        paymentType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        paymentType.setText("Cash");
                        paymentOptions="CASH";
                        paymentType.setTextColor(getResources().getColor(R.color.black));
                        paymentImage.setImageResource(R.drawable.cash_pay);
                        paymentLayout.setVisibility(View.VISIBLE);
                        // Checking the cash radio also fires the change listener below, which sets
                        // the same cash values again.
                        radioGroup.check(R.id.cash);
                        detailLayout.setVisibility(View.GONE);
                    }

                    break;
                }
                return true;

            }
        });
        // Proceed only closes the payment panel; the choice is already stored by the radio
        // listener.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
            }
        });
        // Maps each radio id to a payment label, text and icon; an id that matches none leaves the
        // previous choice in place.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.cash) {
                    paymentType.setText("Cash");
                    paymentOptions="CASH";
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.cash_pay);
                } else if (i == R.id.wallet) {
                    paymentOptions="WALLET";
                    paymentType.setText("COC Wallet");
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.wallet_pay);
                } else if (i == R.id.RazorPay) {
                    paymentOptions="RazorPay";
                    paymentType.setText("RazorPay");
                    paymentType.setTextColor(getResources().getColor(R.color.black));
                    paymentImage.setImageResource(R.drawable.r_pay);
                }
            }

        });
        // The MIME type limits the picker to phone number entries; the chosen number is read in
        // onActivityResult.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("content://contacts");
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, PICK_CONTACT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Passes the coordinates, the language, and the vehicle id that the cab branch saved in
        // preferences; a code that comes back under type "rentalPromo" is handled by the receiver.
        applyPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PromoCodesDetails.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("cabType", sharedPreferences.getString("vehicleId", ""));
                intent.putExtra("lan", sharedPreferences.getString("language", ""));
                startActivity(intent);
            }
        });
        // Builds the extras from the current screen text, so the base fare already carries the
        // currency symbol added when the cabs were loaded.
        rentalFareDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RentalFareDetails.class);
                intent.putExtra("cabType", cabName);
                intent.putExtra("priceForExtraKM", getResources().getString(R.string.currency_symbole) +" "+  priceForExtraKM);
                intent.putExtra("priceForExtraTime", getResources().getString(R.string.currency_symbole) +" "+ priceForExtraTime);
                intent.putExtra("baseFare", price.getText().toString());
                intent.putExtra("packageName", packageName.getText().toString());
                intent.putExtra("rulesAndDetails", fareDetailsAndRules.getText().toString());
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The package list is requested once for each creation of the activity.
        getPackageList();
    }

    /**
     * Clears the old packages, posts the coordinates and language, and fills a new adapter from
     * the "data" array. If "data" is missing, the loop throws inside the try and the failure is
     * only logged; request errors are also only logged.
     */
    private void getPackageList() {
        packagesModalArrayList.clear();
        Map<String, String> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("lan", sharedPreferences.getString("language", ""));
        Log.e("packageParam:", String.valueOf(params));
        new PostMethod(ApiUrls.packageDetail, params, context).startPostMethod(new ResponseData() {
            @Override
            public void response(String response) {
                Log.e("package Resp", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false when "error" is missing, so a response without the
                    // flag is read as a success.
                    if (!jsonObject.optBoolean("error")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PackagesModal packagesModal = new PackagesModal();
                            packagesModal.setPackageId(jsonArray.getJSONObject(i).optString("id"));
                            packagesModal.setPackageCode(jsonArray.getJSONObject(i).optString("code"));
                            packagesModal.setPackageName(jsonArray.getJSONObject(i).optString("name"));
                            // Rules and details stay JSON arrays here; the receiver later parses
                            // them back from the "rules" and "details" strings of the packages
                            // broadcast.
                            packagesModal.setRules(jsonArray.optJSONObject(i).optJSONArray("rules"));
                            packagesModal.setDetails(jsonArray.optJSONObject(i).optJSONArray("details"));
                            packagesModalArrayList.add(packagesModal);
                        }
                        packagesAdapter = new PackagesAdapter(context, packagesModalArrayList);
                        packageRecyclerView.setAdapter(packagesAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled while the cabs for the package load. Both the
     * response and error paths dismiss it, so the screen cannot stay blocked on a finished
     * request.
     */
    private void getAllCabs(String packageCode) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Processing...");
        dialog.show();
        cabModalArrayList.clear();
        Map<String, String> params = new HashMap<>();
        params.put("lan", sharedPreferences.getString("language",""));
        params.put("packagecode", packageCode);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        Log.e("Rental Cabs", String.valueOf(params));
        new PostMethod(ApiUrls.packageCabs, params, context).startPostMethod(new ResponseData() {
            @Override
            public void response(String response) {
                Log.e("cab Resp", response);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.optBoolean("error")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CabModal cabModal = new CabModal();
                            cabModal.setCabPackageId(jsonArray.getJSONObject(i).optString("id"));
                            cabModal.setCabId(jsonArray.getJSONObject(i).optString("code"));
                            cabModal.setCabName(jsonArray.getJSONObject(i).optString("name"));
                            cabModal.setCabType(jsonArray.getJSONObject(i).optString("cab_type"));
                            cabModal.setPriceForExtraKM(jsonArray.getJSONObject(i).optString("price_for_extra_km"));
                            cabModal.setPriceForExtraTime(jsonArray.getJSONObject(i).optString("price_for_extra_minutes"));
                            cabModal.setCabTime(jsonArray.getJSONObject(i).optString("mintime"));
                            cabModal.setCabImage(jsonArray.getJSONObject(i).optString("image_white"));
                            // The display price is the currency symbol, a space and the base fare,
                            // for example symbol plus " 499"; this text later fills the price view
                            // and the fare details' baseFare.
                            cabModal.setCabPrice(context.getResources().getString(R.string.currency_symbole)+" "+jsonArray.getJSONObject(i).optString("base_fare"));
                            cabModalArrayList.add(cabModal);
                        }
                        // The "rental" mode string is passed to the adapter along with the list.
                        cabAdapter = new CabAdapter(context, cabModalArrayList,"rental");
                        cabRecyclerView.setAdapter(cabAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
            }
        });
    }

    // Receives the chosen package, cab type and promo code
    private BroadcastReceiver promoCodeReceiver = new BroadcastReceiver() {
        // All three registered actions reach this one method, which branches on the "type" extra
        // and not on the action itself.
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // Collapses the package list, shows the chosen name, opens the cab step and loads the
            // cabs for the chosen package code.
            if (type.equalsIgnoreCase("packages")) {
                packageRecyclerView.setVisibility(View.GONE);
                packageName.setVisibility(View.VISIBLE);
                packageName.setText(intent.getStringExtra("value"));
                packageText.setText("2. PACKAGE");
                packageView.setVisibility(View.GONE);
                cabRecyclerView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                cabAndFare.setVisibility(View.GONE);
                cabText.setText("3. CHOOSE A CAB TYPE");
                getAllCabs(intent.getStringExtra("packageCode"));
                packageCode = intent.getStringExtra("packageCode");
                // Resets both strings to the sentinel, so text from the previously chosen package
                // is not carried over.
                rules = details = "-1";
                try {
                    JSONArray jsonArray = new JSONArray(intent.getStringExtra("rules"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The first rule replaces the sentinel; each later one is added after a
                        // blank line. For rules A and B the text becomes "* A\n\n* B\n".
                        if (rules.equalsIgnoreCase("-1")) {
                            rules = "* " + jsonArray.getJSONObject(i).getString("rule") + "\n";
                        } else {
                            rules = rules + "\n" + "* " + jsonArray.getJSONObject(i).getString("rule") + "\n";
                        }
                    }
                    JSONArray jsonArray1 = new JSONArray(intent.getStringExtra("details"));
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        if (details.equalsIgnoreCase("-1")) {
                            details = "* " + jsonArray1.getJSONObject(i).getString("detail") + "\n";
                        } else {
                            details = details + "\n" + "* " + jsonArray1.getJSONObject(i).getString("detail") + "\n";
                        }
                    }
                    // Rules and details are joined with one newline. If either parse throws, the
                    // fare rules text keeps its previous contents.
                    fareDetailsAndRules.setText(String.format("%s\n%s", rules, details));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("cab")) {
                // Cab branch: hides both lists, shows the chosen cab's image, summary and price,
                // and stores its pricing data for the fare details screen.
                packageRecyclerView.setVisibility(View.GONE);
                cabRecyclerView.setVisibility(View.GONE);
                cabAndFare.setVisibility(View.VISIBLE);
                cabText.setText("3. CAB TYPE");
                cabView.setVisibility(View.GONE);
                Glide.with(context).load(intent.getStringExtra("cabImage")).into(cabImage);
                if(!isSchedule) {
                    // Gives "name . minimum time", for example "Sedan . 5 min"; scheduled bookings
                    // show the starting intent's date and time in its place.
                    cabTypeAndTime.setText(String.format("%s . %s", intent.getStringExtra("value"), intent.getStringExtra("cabTime")));
                }else {
                    cabTypeAndTime.setText(String.format("%s . %s . %s", intent.getStringExtra("value"),getIntent().getStringExtra("date"),getIntent().getStringExtra("time")));
                }
                price.setText(intent.getStringExtra("cabPrice"));
                // Saved so that the promo screen launch can send it as cabType.
                sharedPreferences.edit().putString("vehicleId", intent.getStringExtra("cabType")).apply();
                cabType = intent.getStringExtra("cabType");
                cabName = intent.getStringExtra("value");
                packageId = intent.getStringExtra("cabPackageId");
                priceForExtraTime = intent.getStringExtra("priceForExtraTime");
                priceForExtraKM = intent.getStringExtra("priceForExtraKM");
                // Each cab choice runs a new fare check that includes whatever promo code is in
                // the field at that moment.
                checkFare();

            } else if (type.equalsIgnoreCase("rentalPromo")) {
                // An empty code shows the error dialog. A valid code is put into the field, which
                // is then shown, and the fare is checked again only once a cab has been chosen.
                String code = intent.getStringExtra("code");
                if (!Utils.checkValidString(code)) {
                    restClient.showErrorDialog("Please enter code first.");
                } else {
                    et_promocode.setText(code);
                    applyPromoCode.setVisibility(View.GONE);
                    et_promocode.setVisibility(View.VISIBLE);
                    if (!cabType.equalsIgnoreCase("-1")) checkFare();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One unregister call removes the receiver for all three of its filters.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promoCodeReceiver);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered after onCreate has bound the views that the receiver changes.
        LocalBroadcastManager.getInstance(this).registerReceiver(promoCodeReceiver, new IntentFilter("packages"));
        LocalBroadcastManager.getInstance(this).registerReceiver(promoCodeReceiver, new IntentFilter("cab"));
        LocalBroadcastManager.getInstance(this).registerReceiver(promoCodeReceiver, new IntentFilter("RentalPromoCode"));
    }

    /**
     * Builds the request from the scheduled flag, the stored user's city, the pickup address and
     * coordinates, and the trimmed promo code. RestClient also gets the package code and the
     * scheduled time in milliseconds, which is 0 when the intent has none. The answer arrives
     * later through the ApiHitListener methods.
     */
    private void checkFare() {
        checkFareModal = new CheckFareModal();
        checkFareModal.setIsscheduled(getIntent().getBooleanExtra("isscheduled", false));
        // Reads the user details again from preferences on every call instead of using the field
        // set in onCreate.
        Ridermodal.UserDetail userDetail = AppPrefs.getuserDetail(context);
        checkFareModal.setCity_id(userDetail.getCity());
        checkFareModal.setPickupaddress(pickUpAddress.getText().toString());
        checkFareModal.setLatitude_from(latitude);
        checkFareModal.setLongitude_from(longitude);
        checkFareModal.setPromocode(et_promocode.getText().toString().trim());
        restClient.rentalCheckFare(checkFareModal, packageCode, getIntent().getLongExtra("calender",0));
    }

    /**
     * Acts only on a successful contact pick and shows that contact's phone number. Any failure
     * while reading it shows the signed-in user's own phone instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            try {
                Uri contactData = data.getData();
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                // An empty cursor makes the getString below throw, which ends in the fallback to
                // the user's phone.
                cursor.moveToFirst();
                String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contactlist.setText(number);
                Log.e("number", contactlist + "\n" + number);
            } catch (Exception e) {
                e.printStackTrace();
                contactlist.setText(userDetail.getPhone());
            }
        }
    }

    /**
     * Handles the promo apply/remove button and the confirm button; confirm is only wired up once
     * a fare check has succeeded.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_applybtn) {
            // In apply mode an empty code only shows an error. Otherwise the fare is checked again
            // and the tag flips to "0", so the next tap removes the code.
            if (Integer.parseInt((String) view.getTag()) == 1) {
                if (!Utils.checkValidString(et_promocode.getText().toString().trim())) {
                    restClient.showErrorDialog("Please enter code first.");
                } else {
                    checkFare();
                    tv_applybtn.setTag("0");
                }
            } else {
                // Remove mode clears the code, hides the field and the button, restores the promo
                // link and puts the tag back to "1".
                et_promocode.setText("");
                applyPromoCode.setVisibility(View.VISIBLE);
                et_promocode.setVisibility(View.GONE);
                tv_applybtn.setVisibility(View.GONE);
                tv_applybtn.setTag("1");
                restClient.showErrorDialog("Promocode removed successfully.");
            }
        }
        if (view.getId() == R.id.tv_confirmbtn) {
            // The checks run in order: payment option first, then cab type, then fare data, and
            // only the first one that fails is reported.
            if (paymentOptions.equalsIgnoreCase("Setup Payment")) {
                Snackbar.make(confirm,"Please select payment option.",Snackbar.LENGTH_LONG).show();
            } else if (cabType.equalsIgnoreCase("-1")){
                Snackbar.make(confirm,"Please choose a cab type.",Snackbar.LENGTH_LONG).show();
            } else if (checkFareData == null) {
                Snackbar.make(confirm,"Fare is not available yet. Please try again.",Snackbar.LENGTH_LONG).show();
            } else {
                // Hands the booking to whichever receiver listens for "rentalCheck" through the
                // app's local broadcasts, then closes this screen.
                Intent intent = new Intent("rentalCheck");
                intent.putExtra("code","rental");
                intent.putExtra("rentalCheckFareModal",checkFareData);
                intent.putExtra("paymentOptions", paymentOptions);
                intent.putExtra("pickupAdd",pickUpAddress.getText().toString());
                intent.putExtra("packageId",packageId);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                finish();
            }
        }

    }

    /**
     * Replaces both the stored fare data and the request model in one call.
     */
    public void setData(CheckFareModalRest.CheckFareData fare, CheckFareModal checkFareModal) {
        checkFareData = fare;
        this.checkFareModal = checkFareModal;

    }

    /**
     * Treats the response as JSON text. An empty response shows the blank-response dialog, an
     * error flag shows the server's message, and missing data or JSON that cannot be parsed shows
     * the raw text. Otherwise the fare is stored. The request code is not checked.
     */
    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        String jsonData = (String) response;
        Log.e("rentalFareResponse", jsonData);
        if (!Utils.checkValidString(jsonData)) {
            restClient.showBlankresponse("Error in Check Fare", 200);
        } else {
            try {
                Gson gson = new Gson();
                CheckFareModalRest checkFareModalRest = gson.fromJson(jsonData, CheckFareModalRest.class);
                if (checkFareModalRest.isError()) {
                    restClient.showErrorDialog(checkFareModalRest.getMessage());
                } else {
                    CheckFareModalRest.CheckFareData checkFareData1 = checkFareModalRest.getData();
                    if (checkFareData1 == null) {
                        restClient.showErrorDialog(jsonData);
                    } else {
                        // Logs the promo flag of the request model used for the last fare check.
                        Log.e("checkFare", "" + checkFareModal.isForpromocode());
                        checkFareData = checkFareData1;
                        // The confirm button gets its listener only here, so taps on it do nothing
                        // until the first fare check succeeds.
                        confirm.setOnClickListener(this);
                    }
                }
            } catch (JsonSyntaxException e) {
                restClient.showErrorDialog(jsonData);
            }
        }
    }

    @Override
    public void onFailResponse(int requestCode, int errorCode, Object response) {
        // Failed responses show a retry message with the error code; the stored fare data is left
        // as it was.
        restClient.showFailresponse("Please try again", errorCode, response);
    }

    @Override
    public void onRestError(int requestCode, Exception ex) {
        // Exceptions thrown by the request are passed to RestClient with the same retry message.
        restClient.showExcption("Please try again", ex);
    }

    @Override
    public void networkNotAvailable() {
        // Only a short toast is shown when there is no network; no request is retried.
        Toast.makeText(context, "Network connection not available.", Toast.LENGTH_SHORT).show();
    }
}
