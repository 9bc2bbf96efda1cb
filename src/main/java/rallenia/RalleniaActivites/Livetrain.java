/*
 * Lets the user pick a train from a downloaded list and one of three days, then opens
 * LiveTrainStatus with that train's number, name and day. onCreate binds the views, builds the day
 * drop-down and starts TrainNames, which fills trainNameList and the train suggestions. Picking a
 * suggestion sets srcPos, trainNumber and trainName, and picking a day sets selectedDate. onResume
 * calls getRecentSearch, which posts the stored user's id and lists the returned trains in
 * recyclerView. The tap on tv_coolielivetrain needs srcPos set first, so the next screen opens
 * only after a train has been picked.
 */
package rallenia.RalleniaActivites;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrevex.Adapters.CustomListAdapter;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;

import rallenia.Adapter.RecentSearchAdapter;
import rallenia.VerticalSpaceItemDecoration;
import rallenia.modal.CustomListModal;
import rallenia.modal.RecentSearchModal;
import rallenia.retrofit.Livetstatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import volley.PostMethod;
import volley.ResponseData;

/**
 * Both tv_coolielivetrain and tv_showroute send taps to onClick, but onClick has a branch only for
 * tv_coolielivetrain.
 */
public class Livetrain extends AppCompatActivity  implements View.OnClickListener {
    TextView tv_showroute,departuredelaytime,departureexpecetdtime,departureactualtime,arrivaldelaytime,expectedarrival,arrivalactual,stationnam,destinationname,cuurentstaiontrain,nexttstaiontrain,plateformno,tv_coolielivetrain,trainnumber,trainname;
    SharedPreferences sharedPreferences;
    LinearLayout recentSearchView,ll_sroute,ll_livetrack;
    CardView details, arrival, depature;
    /**
     * selectedDate holds "-1" until a day is picked and then one of today, yesterday or tomorrow,
     * all in yyyy-MM-dd form; showDate holds today in the display form.
     */
    String trainNumber, selectedDate = "-1", currentstaion = "", destination = "", currentsations = "", trainName ="", today, yesterday, tomorrow, showDate;
    private ArrayList<String> trainnames;
    /**
     * srcPos is the index into trainNameList of the picked train, and -1 means no train has been
     * picked yet.
     */
    int srcPos = -1;
    RecyclerView reccler_view, recyclerView;
    CustomListAdapter customListAdapter;
    /**
     * TrainNames appends to trainNameList in the same order as the suggestion labels, so a
     * matching label gives the right index.
     */
    ArrayList<CustomListModal> trainNameList = new ArrayList<>();
    /**
     * recentSearchModalArrayList is cleared and refilled on each recent-search response that
     * carries data.
     */
    ArrayList<RecentSearchModal> recentSearchModalArrayList = new ArrayList<>();
    RecentSearchAdapter recentSearchAdapter;
    AutoCompleteTextView trainno, selectDate;

    ImageView back;
    Context context;
    TextInputLayout TrainLayout;
    private RecyclerView.Adapter adapter;
    ProgressDialog progressDialog;
    Ridermodal.UserDetail userDetail;
    LinearLayout ll_showroute;
    CardView ll_showrouterecyclerview;
    List<Livetstatus> liveStatuses;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livetrain);
        context = Livetrain.this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        progressDialog = new ProgressDialog(context);

        userDetail = AppPrefs.getuserDetail(context);
        trainnames = new ArrayList<>();
        tv_coolielivetrain = findViewById(R.id.tv_coolielivetrain);
        selectDate = findViewById(R.id.selectDate);
        recentSearchView = findViewById(R.id.recentSearchView);
        trainnumber = findViewById(R.id.trainnumber);
        ll_sroute = findViewById(R.id.ll_sroute);
        ll_livetrack = findViewById(R.id.ll_livetrack);
        arrival = findViewById(R.id.arrivalcard);
        depature = findViewById(R.id.departurecard);
        ll_showroute = findViewById(R.id.ll_showroute);
        reccler_view = findViewById(R.id.reccler_view);
        recyclerView = findViewById(R.id.recyclerView);
        ll_showrouterecyclerview = findViewById(R.id.ll_showrouterecyclerview);

        stationnam = findViewById(R.id.stationnam);
        destinationname = findViewById(R.id.destinationname);
        cuurentstaiontrain = findViewById(R.id.cuurentstaiontrain);
        nexttstaiontrain = findViewById(R.id.nexttstaiontrain);
        plateformno = findViewById(R.id.plateformno);
        arrivalactual = findViewById(R.id.arrivalactual);
        expectedarrival = findViewById(R.id.expectedarrival);
        arrivaldelaytime = findViewById(R.id.arrivaldelaytime);
        departureactualtime = findViewById(R.id.departureactualtime);
        departureexpecetdtime = findViewById(R.id.departureexpecetdtime);
        departuredelaytime = findViewById(R.id.departuredelaytime);
        tv_showroute = findViewById(R.id.tv_showroute);
        trainno = findViewById(R.id.trainno);
        details   = findViewById(R.id.details);


        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_coolielivetrain.setOnClickListener(this);
        tv_showroute.setOnClickListener(this);
        TrainLayout = findViewById(R.id.TrainLayout);
        details.setVisibility(View.GONE);
        // The request runs asynchronously, so the train field offers no suggestions until the
        // response has been parsed.
        TrainNames();
        trainno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked text has the form "name : number", as built in TrainNames. The first
                // train whose full label equals the picked text wins.
                String item = (String) adapterView.getItemAtPosition(i);
                for (int from = 0; from < trainNameList.size(); from++) {
                    if (item.equals(trainNameList.get(from).getName() + " : " + trainNameList.get(from).getNumber())) {
                        srcPos = from;
                        break;
                    }
                }

                // If no label matches, srcPos keeps the value from an earlier pick.
                trainNumber = trainNameList.get(srcPos).getNumber();
                trainName = trainNameList.get(srcPos).getName();
                Log.e("SRCPOS", "" + srcPos);
            }
        });

        // sdf gives the text shown in the day drop-down, and sdf1 gives the key that is passed on
        // as selectedDate.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        ArrayList<String> date = new ArrayList<>();

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        // cal is moved back one day and formatted twice, so yesterday's key and its label describe
        // the same day.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        yesterday = sdf1.format(cal.getTime());
        date.add(sdf.format(cal.getTime()));

        Date date1 = new Date();
        today = sdf1.format(date1);
        // The order of adds fixes the drop-down positions: 0 is yesterday, 1 is today and 2 is
        // tomorrow.
        date.add(sdf.format(date1));
        // showDate is today's display text, sent while no day has been picked from the drop-down.
        showDate = sdf.format(date1);


        // A fresh calendar moved forward one day gives tomorrow, because cal was already shifted
        // back.
        GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.DATE, 1);
        tomorrow = sdf1.format(gc.getTime());
        date.add(sdf.format(gc.getTime()));

        // dateAdapter shows the list in add order, which the selectDate item listener relies on to
        // map positions to keys.
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>
                (getApplicationContext(), R.layout.spinneritem, R.id.stationtext, date);
        selectDate.setAdapter(dateAdapter);

        selectDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // ACTION_MASK removes the pointer index, so type 0 is ACTION_DOWN, and each press
                // opens the list.
                int type = arg1.getAction() & MotionEvent.ACTION_MASK;
                if (type == 0) {
                    selectDate.showDropDown();
                }
                // Returning true consumes every touch, so the field is never typed into and its
                // text changes only through a drop-down pick.
                return true;
            }
        });
        selectDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions map in add order, so picking position 2 sets selectedDate to
                // tomorrow's yyyy-MM-dd key.
                if (i == 0)
                    selectedDate = yesterday;
                if (i == 1)
                    selectedDate = today;
                if (i == 2)
                    selectedDate = tomorrow;
            }
        });

        // These settings lay out the recent-search list filled by getRecentSearch, with the
        // decoration adding space around each row.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(0, 0, 10, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    /**
     * Posts the user id from userDetail and fills the recent-search section from the reply,
     * running again on each onResume.
     */
    private void getRecentSearch() {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", String.valueOf(userDetail.getUserid()));

        PostMethod postMethod = new PostMethod(ApiUrls.trainsearchDetail, param, context);
        postMethod.startPostMethod(new ResponseData() {
            @Override
            public void response(String response) {
                try {
                    Log.e("search", response);
                    JSONObject object = new JSONObject(response);
                    // A reply whose status is false or missing is treated as carrying data,
                    // because optBoolean returns false for a missing key, while a true status
                    // hides the section.
                    if (!object.optBoolean("status")) {
                        recentSearchModalArrayList.clear();
                        recentSearchView.setVisibility(View.VISIBLE);
                        JSONArray array = object.optJSONArray("data");
                        // If "data" is missing, array is null. The loop then throws, the catch
                        // refreshes the emptied list, and the section stays visible but empty.
                        for (int i = 0; i < array.length(); i++) {
                            RecentSearchModal modal = new RecentSearchModal();
                            // The label uses the same "name : number" form as the train
                            // suggestions.
                            modal.setTrainNameNumber(array.optJSONObject(i).optString("train_name") + " : " + array.optJSONObject(i).optString("train_no"));
                            modal.setTrainName(array.optJSONObject(i).optString("train_name"));
                            modal.setTrainNumber(array.optJSONObject(i).optString("train_no"));
                            recentSearchModalArrayList.add(modal);
                        }
                        // A new adapter is built for each response instead of notifying the old
                        // one.
                        recentSearchAdapter = new RecentSearchAdapter(context, recentSearchModalArrayList);
                        recyclerView.setAdapter(recentSearchAdapter);
                    } else {
                        recentSearchView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure leaves the list cleared or partly filled, and the old
                    // adapter, if any, is told to redraw it.
                    if (recentSearchAdapter != null) recentSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(VolleyError error) {
                // On a network error the section keeps whatever it showed before.
                error.printStackTrace();
            }
        });
    }



    /**
     * Downloads the full train list with a GET through the shared queue, showing a dialog that the
     * user cannot cancel until either callback dismisses it.
     */
    private void TrainNames() {
        final ProgressDialog loading = ProgressDialog.show(context, "Please Wait", "Loading", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrls.server("https://railinfo.example/v1/train_list.json"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("trainnameresponse", "" + response);
                        try {
                            // The reply must be a JSON array of objects, and optString turns a
                            // missing name or number into an empty string.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject object;
                            CustomListModal customListModal;
                            String name, number;
                            // This local trainName shadows the field, so the field set by a
                            // suggestion pick is left unchanged.
                            ArrayList<String> trainName = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);
                                customListModal = new CustomListModal();
                                name = object.optString("name");
                                number = object.optString("number");
                                customListModal.setName(name);
                                customListModal.setNumber(number);
                                trainNameList.add(customListModal);
                                // Labels take the form "name : number", which the train item
                                // listener compares against to find srcPos.
                                trainName.add(name + " : " + number);
                            }

                            customListAdapter = new CustomListAdapter(getApplicationContext(), R.layout.autocompleteitem, trainNameList);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                                    (getApplicationContext(), R.layout.spinneritem, R.id.stationtext, trainName);
                            // The suggestions are attached only after the whole loop succeeds, so
                            // if an entry fails, trainNameList keeps the entries before it but the
                            // field gets no suggestions.
                            trainno.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // The toast shows the error's string form.
                        Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                    }
                });
        // The request goes through the queue that PostMethod provides, the same one used for other
        // requests.
        RequestQueue requestQueue = PostMethod.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_coolielivetrain) {
            // -1 means no suggestion has been picked, so a Snackbar asks for a train instead of
            // opening the status screen.
            if (srcPos == -1)
                Snackbar.make(view, "Please select train", Snackbar.LENGTH_LONG).show();
            else {
                Intent intent = new Intent(context, LiveTrainStatus.class);
                intent.putExtra("trainNumber", trainNumber);
                intent.putExtra("trainName",trainName);
                // the day picked in the date drop-down, today when none was picked
                intent.putExtra("showDate", selectedDate.equals("-1") ? showDate : selectDate.getText().toString());
                // selectedDate is passed in yyyy-MM-dd form, falling back to today when no day was
                // picked.
                intent.putExtra("selectedDate", selectedDate.equals("-1") ? today : selectedDate);
                startActivity(intent);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume follows onCreate and every return to this screen, for example back from
        // LiveTrainStatus, the recent list is fetched again each time.
        getRecentSearch();

    }

}
