/*
 * Shows one booking's details and, on request, a live map of the rallenia's position beside the
 * device's own position. onCreate binds the views, adjusts them for the "from" extra and fetches
 * the booking details; the response fills the fields, sets the status text and decides which of
 * cancel, pay and luggage actions appear. The location button swaps the details panel for the map
 * and starts a handler loop that polls the rallenia position every five seconds until onDestroy.
 * The JSON from the details response is kept in a field and handed to the payment and luggage
 * screens. The rallenia image URL from that response is also kept, for the map marker.
 */
package rallenia.RalleniaActivites;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fcm.NotificationListner;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volley.PostMethod;

/**
 * Activity for a single booking; it also registers for push notifications, map readiness and
 * location callbacks, though several of those callbacks are left empty.
 */
public class RalleniaBooked extends AppCompatActivity implements NotificationListner, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, LocationListener{
    /**
     * Stays null unless a location permission result with request code 99 is granted, which builds
     * and connects it.
     */
    GoogleApiClient mGoogleApiClient;

    String ralleniaName;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    FusedLocationProviderClient mFusedLocationClient;
    Context context;
    TextView noRallenia,name,billaNumber,phoneNumber,bookingStatus,pnrNumber,paymentStatus,price,otpNumber,trainname,coach,berth,totalprice,previouscharge,bags,stationName, title,callLayout;
    ImageView profileImage;
    Button btn_yourluggage,cancel,cooliedetails, coolielocation;
    /**
     * coolieimage starts empty and is filled by the details response; msg holds the last device
     * fix as "latitude,longitude".
     */
    String bookingId,coolieimage="",msg;
    /**
     * Holds the details response's "data" object and stays null until a successful response
     * arrives. String.valueOf then turns null into the text "null" when it is passed to the next
     * screens.
     */
    JSONObject object;
    LinearLayout ll_one,ll,ll_bookingstatus,pc,ll_otp;
    View pcv;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;

    private NotificationModal.NotificationModalDetail notificationModalDetail;

    Ridermodal.UserDetail userDetail;
    TableRow tb_cooliedetails,tb_ralleniaLocation;
    /**
     * Set by each successful location poll from the first entry of the response's "data" array.
     */
    double ralleniaLat,ralleniaLng;
    double pickUpLat;
    NestedScrollView sc_cooliedeatils;
    CardView cardviewone,careview_bookingdetails;

    /**
     * Device coordinates from the fused provider's last known location, written in
     * getCurrentLocation.
     */
    double longitude;
    double latitude;

    /**
     * Assigned in onMapReady. The location code calls methods on it, so it must be set before a
     * fix or poll result arrives.
     */
    private GoogleMap mMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cooliebooked);
        // These preferences only supply the "language" value sent as "lan" with every request.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        context = this;
        String otp=getIntent().getStringExtra("otp");
        bookingId=getIntent().getStringExtra("bookingId");
        Log.e("Rallenia booked",bookingId);
        // Supplies the name and image for the device's own map marker.
        userDetail = AppPrefs.getuserDetail(context);

        // The dialog stays up until the details request answers; a location poll response also
        // calls dismiss on it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        progressDialog.show();
        ll=(LinearLayout)findViewById(R.id.ll);
        sc_cooliedeatils=findViewById(R.id.sc_cooliedeatils);
        careview_bookingdetails=(CardView)findViewById(R.id.careview_bookingdetails);
        ll_bookingstatus=(LinearLayout)findViewById(R.id.ll_bookingstatus);
        callLayout = (TextView)findViewById(R.id.callLayout);
        title = findViewById(R.id.title);
        name=findViewById(R.id.name);
        btn_yourluggage=(Button)findViewById(R.id.btn_yourluggage);
        noRallenia = findViewById(R.id.noRallenia);
        billaNumber = findViewById(R.id.billaNumber);
        previouscharge = findViewById(R.id.previouscharge);
        pc=findViewById(R.id.pc);
        pcv=findViewById(R.id.pcv);
        totalprice = findViewById(R.id.totalprice);

        phoneNumber = findViewById(R.id.phoneNumber);
        bookingStatus = findViewById(R.id.bookingStatus);
        cooliedetails=findViewById(R.id.cooliedetails);
        trainname = findViewById(R.id.trainno);
        coach = findViewById(R.id.coach);
        berth = findViewById(R.id.berth);
        cancel=findViewById(R.id.cancel);

        tb_cooliedetails=(TableRow) findViewById(R.id.tb_cooliedetails);
        ll_otp=findViewById(R.id.ll_otp);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        pnrNumber = findViewById(R.id.pnrNumber);
        paymentStatus = findViewById(R.id.paymentStatus);
        price = findViewById(R.id.price);
        stationName = findViewById(R.id.stationName);
        bags = findViewById(R.id.bags);
        coolielocation=(Button)findViewById(R.id.coolielocation);
        profileImage=findViewById(R.id.profileImage);
        otpNumber=findViewById(R.id.otpNumber);
        tb_ralleniaLocation=(TableRow) findViewById(R.id.tb_ralleniaLocation);
        cooliedetails.setVisibility(View.GONE);
        // The OTP from the intent is shown at once, and the details response then replaces it with
        // its own "otp" value.
        otpNumber.setText(getIntent().getStringExtra("otp"));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, once the map is ready, and it fetches the device location right
        // away even though the map is still hidden.
        mapFragment.getMapAsync(this);
        // the map stays hidden until the rallenia location is requested
        mapFragment.getView().setVisibility(View.INVISIBLE);
        // The runnable re-posts itself every 5000 ms whatever the poll returns. Each tap on the
        // location button posts another chain, and onDestroy's removeCallbacks removes every
        // pending post of this runnable.
        runnable = new Runnable() {
            public void run() {
                GetCoolielocatoion(bookingId);
                handler.postDelayed(this, 1000*5);
            }
        };

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // For ongoing bookings the OTP and cancel are hidden and the location row and luggage
        // button are shown. The details response can override these views later.
        if (getIntent().getStringExtra("from").equalsIgnoreCase("Ongoing")) {
            ll_otp.setVisibility(View.GONE);
            otpNumber.setVisibility(View.GONE);
            tb_ralleniaLocation.setVisibility(View.VISIBLE);
            btn_yourluggage.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
        }




        // The button's text selects the action. It reads "Pay" only when the details response
        // found a completed, unpaid booking; otherwise it opens the luggage image grid.
        btn_yourluggage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_yourluggage.getText().toString().equalsIgnoreCase("Pay")){

                    try {
                        // The payment screen gets the booking id, the payment type and rallenia id
                        // passed into this activity, and the details JSON as text.
                        Intent intent=new Intent(RalleniaBooked.this,RalleniaPaymentDetails.class);
                        intent.putExtra("bookingId",bookingId);
                        intent.putExtra("booking_date","details\u00a0response");
                        intent.putExtra("payment_type",getIntent().getStringExtra("payment_type"));
                        intent.putExtra("rallenia_id",getIntent().getStringExtra("rallenia_id"));
                        intent.putExtra("detJson",String.valueOf(object));
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }else {
                    // The booking id here is read again from the intent, not taken from the field,
                    // so both hold the same extra.
                    Intent intent=new Intent(RalleniaBooked.this,RalleniaImageProfileGrid.class);
                    String bookingId=getIntent().getStringExtra("bookingId");
                    intent.putExtra("from","ongoing");
                    intent.putExtra("bookingId",bookingId);
                    intent.putExtra("detJson",String.valueOf(object));
                    startActivity(intent);


                }




            }
        });


        // Switches from details to map: hides the scroll panel, shows the map and the
        // back-to-details button, then refreshes the device marker. The first poll starts after 5
        // ms.
        coolielocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sc_cooliedeatils.setVisibility(View.GONE);
                ll.setVisibility(View.INVISIBLE);
                mapFragment.getView().setVisibility(View.VISIBLE);

                tb_cooliedetails.setVisibility(View.VISIBLE);
                cooliedetails.setVisibility(View.VISIBLE);
                getCurrentLocation();

                // start polling the rallenia location
                handler.postDelayed(runnable,5);
            }
        });

        // Reverses the location view. The polling loop keeps running in the background while the
        // details are shown.
        cooliedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sc_cooliedeatils.setVisibility(View.VISIBLE);
                mapFragment.getView().setVisibility(View.INVISIBLE);
                cooliedetails.setVisibility(View.INVISIBLE);
                ll.setVisibility(View.VISIBLE);
            }
        });
        phoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials directly; without the call phone permission the dialer opens
                // with the number. The number is whatever text the phone field currently shows.
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:" + phoneNumber.getText().toString()));
                try {
                    startActivity(phoneIntent);
                } catch (SecurityException e) {
                    startActivity(phoneIntent.setAction(Intent.ACTION_DIAL));
                }
            }
        });
        // Behaves like the phone field's listener and dials the number currently displayed in that
        // field.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:" + phoneNumber.getText().toString()));
                try {
                    startActivity(phoneIntent);
                } catch (SecurityException e) {
                    startActivity(phoneIntent.setAction(Intent.ACTION_DIAL));
                }
            }
        });

        // "Upcoming" shows the no-rallenia notice in place of the rallenia panel. The details response
        // can still change the cancel button's visibility afterwards.
        if (getIntent().getStringExtra("from").equalsIgnoreCase("Upcoming")) {
            noRallenia.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
        }
        // Runs after the "from" adjustments, so its view changes win wherever both touch the same
        // view.
        getBookingDetails(bookingId);


    }


    /**
     * Posts the booking id and language to the details endpoint and fills the screen from the
     * "data" object. A response whose "error" flag is true shows a generic toast. Malformed JSON
     * or a missing "error" key is only logged, with the dialog already dismissed.
     */
    private void getBookingDetails(final String bookingId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.bookingDetails, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                Log.e("details response", response);
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    if (!jsonobject.getBoolean("error")) {
                        // details and object are both taken from the same "data" key of the same
                        // response.
                        JSONObject details = jsonobject.optJSONObject("data");
                        object=jsonobject.optJSONObject("data");
                        name.setText(details.optString("rallenia_name"));
                        billaNumber.setText(details.optString("billa_no"));
                        phoneNumber.setText(details.optString("rallenia_phone"));
                        otpNumber.setText(details.optString("otp"));
                        trainname.setText(details.optString("train_name_number"));
                        coach.setText(details.optString("coach"));
                        // Three parts fill the pattern: the currency symbol resource,
                        // "estimated_price" and "payment_type". With 120 and "cash" it reads the
                        // symbol, then "120 ( cash )".
                        totalprice.setText(String.format("%s %s ( %s )",getResources().getString(R.string.currency_symbole),details.optString("estimated_price"),details.optString("payment_type")));
                        berth.setText(details.optString("berth"));
                        // Only "0" and "1" change the text; any other value leaves the layout's
                        // default text.
                        if (details.optString("payment_status").equalsIgnoreCase("0")) {

                            paymentStatus.setText("Not Paid");
                        }
                        if (details.optString("payment_status").equalsIgnoreCase("1")) {

                            paymentStatus.setText("Paid");
                        }
                        price.setText("₹ " + details.optString("service_amount"));
                        // A charge of exactly "0" hides the row and its divider. A missing key
                        // yields an empty string, so the row shows "₹ " alone.
                        if (details.optString("prevoius_cancelled_booking_charge").equalsIgnoreCase("0")){
                            pc.setVisibility(View.GONE);
                            pcv.setVisibility(View.GONE);
                        }
                        else {
                            pcv.setVisibility(View.VISIBLE);
                            previouscharge.setText("₹ " + details.optString("prevoius_cancelled_booking_charge"));
                        }
                        pnrNumber.setText(details.optString("pnr_number"));
                        stationName.setText(details.optString("station_code"));
                        details.optString("rallenia_id");
                        details.optString("user_id");
                        bags.setText(details.optString("no_of_bags"));
                        // Cancel gets its listener only after a successful response, so tapping it
                        // before then does nothing.
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelbooking();
                            }
                        });
                        // booking_status maps 0 confirmed, 1 accepted, 2 completed, 3 cancelled, 4
                        // rejected, 5 ongoing. Any other value leaves the status text and the
                        // cancel visibility as they were.
                        if (details.optString("booking_status").equalsIgnoreCase("0")) {

                            bookingStatus.setText(getResources().getString(R.string.confirmed));
                            cancel.setVisibility(View.VISIBLE);
                        }
                        if (details.optString("booking_status").equalsIgnoreCase("1")) {
                            // An accepted booking shows the OTP row again, even when "Ongoing" hid
                            // it in onCreate.
                            ll_otp.setVisibility(View.VISIBLE);
                            cancel.setVisibility(View.VISIBLE);
                            bookingStatus.setText(getResources().getString(R.string.accepted));
                        }
                        if (details.optString("booking_status").equalsIgnoreCase("2")) {

                            bookingStatus.setText(getResources().getString(R.string.completed));
                            cancel.setVisibility(View.GONE);
                        }
                        if (details.optString("booking_status").equalsIgnoreCase("3")) {

                            bookingStatus.setText(getResources().getString(R.string.cancelled));
                            cancel.setVisibility(View.GONE);

                        }
                        if (details.optString("booking_status").equalsIgnoreCase("4")) {

                            bookingStatus.setText(getResources().getString(R.string.rejected));
                            cancel.setVisibility(View.GONE);

                        }
                        // Status 5 exposes the location row and luggage button, the same views the
                        // "Ongoing" path shows.
                        if (details.optString("booking_status").equalsIgnoreCase("5")) {

                            bookingStatus.setText(getResources().getString(R.string.ongoing));
                            cancel.setVisibility(View.GONE);
                            tb_ralleniaLocation.setVisibility(View.VISIBLE);
                            btn_yourluggage.setVisibility(View.VISIBLE);

                        }
                        // Kept for the polling code, which loads this URL as the rallenia marker
                        // icon.
                        coolieimage= details.optString("image");
                        Log.e("coolieimage1",""+coolieimage);

                        Picasso.with(getApplicationContext())
                                .load(details.optString("image"))
                                .transform(new CropCircleTransformation())
                                .error(R.drawable.ic_account_circle_black_24dp)
                                .into(profileImage);

                        // Compares the displayed texts, so it matches only when the completed
                        // string resource reads "completed", ignoring case. A completed, unpaid
                        // booking then gets the Pay action.
                        if (paymentStatus.getText().toString().equalsIgnoreCase("Not Paid")&& bookingStatus.getText().toString().equalsIgnoreCase("completed")) {
                            btn_yourluggage.setVisibility(View.VISIBLE);
                            cancel.setVisibility(View.GONE);
                            btn_yourluggage.setText("Pay");

                        }
                        // Same condition again: this block runs right after the one above and
                        // replaces the status text, so afterwards the text no longer reads
                        // completed.
                        if (paymentStatus.getText().toString().equalsIgnoreCase("Not Paid")&& bookingStatus.getText().toString().equalsIgnoreCase("completed")) {
                            bookingStatus.setText("Not Paid");
                            cancel.setVisibility(View.GONE);

                        }


                    } else {
                        Toast.makeText(RalleniaBooked.this,R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Each known Volley error type maps to a toast. Auth failures and connection failures
            // both show the no-internet text; other error types only print a stack trace.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                if (error instanceof NetworkError) {
                    String message= getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    String  message = "The server could not be found. Please try again after some time!!";
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {

                    String message= getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    String message=getApplicationContext().getResources().getString(R.string.parsingerror);
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    String  message= getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    String message=getApplicationContext().getResources().getString(R.string.connectiontimeout);
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", bookingId);
                params.put("lan",sharedPreferences.getString("language",""));
                Log.e("booking id param",String.valueOf(params));
                return params;
            }
        };
        // Uses the queue that PostMethod provides, unlike the location polls, which use a queue of
        // their own.
        RequestQueue requestQueue = PostMethod.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }


    @Override
    public void notificationReceive(final NotificationModal.NotificationModalDetail modal) {
        this.notificationModalDetail = modal;
        Toast.makeText(context, "Rallenia Booked: " + modal.getNotification_type(), Toast.LENGTH_SHORT).show();


    }



    /**
     * Needs fine or coarse location permission; with neither it only shows a toast. A null
     * last-known location leaves the map untouched.
     */
    private void getCurrentLocation( ) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED&& ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Please Allow Location Permission to Access Your Current Location", Toast.LENGTH_LONG).show();
            return;
        }

        mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    msg=latitude+","+longitude;





                    Log.e("locations", longitude + " : " + latitude);
                    final LatLng userLatLng = new LatLng(latitude, longitude);
                    // The first fix adds a marker with the user's image; later fixes slide that
                    // marker over five seconds and reset its rotation to zero.
                    if(currentmarker!=null){

                        animateMarker(userLatLng, false, currentmarker);
                        rotateMarker(currentmarker,0,0);

                    }else {
                        // Zooms to level 15 while no device marker exists. The camera is not moved
                        // to the fix here.
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        userTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                // The marker is created only when the image arrives. If the load
                                // fails, no device marker appears and the next call tries again.
                                currentmarker = mMap.addMarker(new MarkerOptions()
                                        .position(userLatLng)
                                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

                                currentmarker.setTitle(userDetail.getFirstname());
                                currentmarker.showInfoWindow();
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        };
                        Log.e("userimage", ""+userDetail.getImage());
                        // The image is cropped to a circle and resized to 80 by 100 pixels before
                        // it becomes the marker icon.
                        Picasso.with(context)
                                .load(userDetail.getImage())
                                .transform(new CropCircleTransformation())
                                .resize(80, 100)
                                .error(R.drawable.ic_account_circle_black_24dp)
                                .into(userTarget);
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (mMap != null) {
            Log.e("valuse", ralleniaLng + " : " + ralleniaLat);
            getCurrentLocation();
        }
    }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                switch (requestCode) {
                    case 99: {
                        // If request is cancelled, the result arrays are empty.
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                            if (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {

                                if (mGoogleApiClient == null) {
                                    buildGoogleApiClient();
                                }
                                mMap.setMyLocationEnabled(true);
                            }
                        } else {

                            Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                }
            }

            /**
             * Connects with this activity as connection callback and failure listener, but those
             * callbacks are empty, so the connection only backs the my-location layer path.
             */
            protected synchronized void buildGoogleApiClient() {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
                mGoogleApiClient.connect();
            }



            @Override
            public void onLocationChanged(Location location) {
                Log.d("onLocationChanged", "entered");
            }


            /**
             * This polls the rallenia's position for the given booking using "booking_id", which
             * differs from the "id" key used by the details and cancel calls.
             */
            public void GetCoolielocatoion(String bookingId) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.COOLIELOCATION, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each poll response also dismisses the shared progress dialog, which may
                        // already be gone.
                        progressDialog.dismiss();

                        Log.e("location response", response);
                        try {
                            JSONObject jsonobject = new JSONObject(response);
                            if (!jsonobject.getBoolean("error")) {
                                // Only the first entry of "data" is used. A null or empty array
                                // throws inside the try and is logged, leaving the map as it was
                                // for this poll.
                                JSONArray data = jsonobject.optJSONArray("data");
                                ralleniaLat = data.getJSONObject(0).getDouble("latitude");
                                ralleniaLng = data.getJSONObject(0).getDouble("longitude");
                                final LatLng ralleniaLatLng = new LatLng(ralleniaLat, ralleniaLng);

                                // The camera follows the rallenia on every poll. The zoom to level
                                // 20 happens only while no rallenia marker exists yet.
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(ralleniaLatLng));
                                // The first successful poll creates the marker once the rallenia
                                // image is loaded. Later polls slide the existing marker to the
                                // new position.
                                if(picUpMarker!=null){

                                    animateMarker(ralleniaLatLng, false, picUpMarker);
                                    rotateMarker(picUpMarker,0,0);

                                }else {
                                    // Level 20 is applied only until the rallenia marker exists,
                                    // so a user's later zoom is kept apart from the per-poll
                                    // recentring.
                                    mMap.animateCamera(CameraUpdateFactory.zoomTo(20));
                                    // The marker is created only inside onBitmapLoaded. If the
                                    // image fails to load, no rallenia marker appears and each poll
                                    // retries the load.
                                    ralleniaTarget = new Target() {

                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            // The marker takes the position captured when this
                                            // poll answered, not a later one.
                                            picUpMarker = mMap.addMarker(new MarkerOptions()
                                                    .position(ralleniaLatLng)

                                                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                                            picUpMarker.showInfoWindow();

                                            // The title comes from the name field that the details
                                            // response filled.
                                            picUpMarker.setTitle(name.getText().toString());


                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    };
                                    Log.e("coolieimagetwo", ""+coolieimage);
                                    // Picasso holds Target instances weakly, so the target is also
                                    // kept in a field until the load finishes.
                                    Picasso.with(context)
                                            .load(coolieimage)
                                            .transform(new CropCircleTransformation())
                                            .resize(80, 100)
                                            .into(ralleniaTarget);
                                    Log.e("rallenia", "" + ralleniaLat + " : " + ralleniaLng);
                                }
                            } else {
                                Toast.makeText(RalleniaBooked.this,R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failed polls are only logged; the runnable keeps scheduling the next
                        // poll every five seconds regardless.
                        progressDialog.dismiss();
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("booking_id", bookingId);
                        params.put("lan",sharedPreferences.getString("language",""));
                        Log.e("location param", String.valueOf(params));
                        return params;
                    }
                };
                // Created once and reused for every poll, so onDestroy can stop this queue alone.
                if (locationQueue == null) {
                    locationQueue = Volley.newRequestQueue(context);
                }
                locationQueue.add(stringRequest);
            }

    /**
     * picUpMarker is the rallenia marker and currentmarker the device marker; both stay null until
     * their icons load.
     */
    Marker picUpMarker,currentmarker;
    /**
     * These fields hold the Picasso targets for the device and rallenia marker icons while their
     * images load.
     */
    Target userTarget, ralleniaTarget;
    RequestQueue locationQueue;

    /**
     * Created with the activity on the main thread, so the poll runs there and its requests start
     * from that thread.
     */
    private Handler handler = new Handler();
    Runnable runnable;


    @Override
    protected void onDestroy() {
        // Cancels the next scheduled poll and stops the polling queue so no more polls are sent
        // once the activity is gone.
        super.onDestroy();
        handler.removeCallbacks(runnable);
        if (locationQueue != null) {
            locationQueue.stop();
        }
    }
    /**
     * Turns the marker from st to toRotation linearly over 1555 ms, one step about every 16 ms.
     * Both callers pass 0 and 0, so the marker ends at rotation 0.
     */
    public void rotateMarker(final Marker marker, final float toRotation, final float st) {

        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final float startRotation = st;
        final long duration = 1555;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is elapsed time over duration, capped at 1; halfway, at about 777 ms, t is
                // 0.5.
                float t = Math.min(1f, interpolator.getInterpolation((float) elapsed / duration));

                float rot = t * toRotation + (1 - t) * startRotation;

                // For an angle below -180 half the angle is used: rot -200 is set as -100. Other
                // angles are used as computed.
                marker.setRotation(-rot > 180 ? rot / 2 : rot);

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
    /**
     * Slides the marker in straight lines of latitude and longitude over 5000 ms, one step about
     * every 16 ms, which roughly matches the five-second poll interval. hideMarke sets the final
     * visibility, and both callers pass false.
     */
    public void animateMarker(final LatLng toPosition,
                              final boolean hideMarke, final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // The start point goes through screen coordinates and back, so it is the marker position
        // rounded to the nearest screen pixel.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 5000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time can overshoot the duration, so t is capped at 1 on the last frame.
                // That frame places the marker exactly on the target.
                float t = Math.min(1f, interpolator.getInterpolation((float) elapsed / duration));
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                // At t 0.5 from (10, 20) to (12, 24) the marker sits at (11, 22); at t 1 it lands
                // on the target.
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarke) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);


                    }
                }
            }
        });
    }

    /**
     * Posts the booking id and language to the decline endpoint behind a dialog the user cannot
     * dismiss. Only the cancel button, wired after a successful details response, calls it.
     */
    private void cancelbooking() {

        final ProgressDialog loading = ProgressDialog.show(this, "Please Wait", "Loading", false, false);
        StringRequest postRequest = new StringRequest(Request.Method.POST, ApiUrls.declineService, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();

                        Log.e("declineresponse",""+response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // The server message is shown whether "error" is true or false, and
                            // the activity finishes after any response that parses. Malformed JSON
                            // leaves the screen open with the dialog dismissed.
                            if(!jsonObject.getBoolean("error")){

                                Toast.makeText(context, ""+jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                finish();
                            }else {
                                Toast.makeText(context, ""+jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Network failures show the error object's text and keep the screen open.
                        Toast.makeText(context, ""+error, Toast.LENGTH_SHORT).show();

                    }
                }
        ) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", bookingId);
                params.put("lan",sharedPreferences.getString("language",""));
                Log.e("declineparam", ""+params);
                return params;
            }
        };
        RequestQueue requestQueue= PostMethod.getRequestQueue(getApplicationContext());
        requestQueue.add(postRequest);

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
