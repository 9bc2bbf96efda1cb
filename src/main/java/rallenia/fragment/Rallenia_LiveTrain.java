/*
 * Shows the live running status and the route of a train whose number is typed into trainno.
 * onCreateView binds the views, hides the details card and sends clicks on tv_coolielivetrain and
 * tv_showroute to onClick. Both branches check the number, show a progress dialog and call the
 * same livestaus endpoint with today's date and the number. The status branch fills the arrival,
 * departure and station labels. The route branch hides those cards and hands a station list to a
 * Trainshowroute adapter. liveStatuses and the station-name fields are shared, and whichever
 * response arrives last overwrites them.
 */
package rallenia.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.R;

import rallenia.Adapter.Trainshowroute;
import rallenia.retrofit.APIClient;
import rallenia.retrofit.Livetstatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Rallenia_LiveTrain extends Fragment implements View.OnClickListener {
    TextView departureactualtime,departureexpecetdtime,cuurentstaiontrain,nexttstaiontrain,plateformno,arrivalactual,expectedarrival,arrivaldelaytime,departuredelaytime;
    EditText trainno;
    ProgressDialog progressDialog;
    Context context;
    LinearLayout ll_sroute,ll_livetrack, ll_showroute;
    TextView tv_coolielivetrain, trainnumber, stationnam, trainname, tv_showroute, destinationname;
    View rootView;
    TextInputLayout TrainLayout;
    CardView depature, arrival, ll_showrouterecyclerview;
    RecyclerView reccler_view;
    CardView details;
    /**
     * Scratch values written by the response handlers: currentstaion takes the first station in a
     * list, destination the last, and currentsations the train's current station.
     */
    String currentstaion="",destination="",currentsations="";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This is set on the activity window, so the keyboard setting applies to the whole screen,
        // not only to this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.coolielivetrain, container, false);
        context = getActivity();
        progressDialog = new ProgressDialog(context);
        trainnames = new ArrayList<String>();
        tv_coolielivetrain = (TextView) rootView.findViewById(R.id.tv_coolielivetrain);
        trainnumber = (TextView) rootView.findViewById(R.id.trainnumber);
        ll_sroute = (LinearLayout) rootView.findViewById(R.id.ll_sroute);
        ll_livetrack = (LinearLayout) rootView.findViewById(R.id.ll_livetrack);
        arrival = (CardView) rootView.findViewById(R.id.arrivalcard);
        depature = (CardView) rootView.findViewById(R.id.departurecard);
        ll_showroute = (LinearLayout) rootView.findViewById(R.id.ll_showroute);
        reccler_view = (RecyclerView) rootView.findViewById(R.id.reccler_view);
        ll_showrouterecyclerview = (CardView) rootView.findViewById(R.id.ll_showrouterecyclerview);
        stationnam = (TextView) rootView.findViewById(R.id.stationnam);
        destinationname = (TextView) rootView.findViewById(R.id.destinationname);
        cuurentstaiontrain = (TextView) rootView.findViewById(R.id.cuurentstaiontrain);
        nexttstaiontrain = (TextView) rootView.findViewById(R.id.nexttstaiontrain);
        plateformno = (TextView) rootView.findViewById(R.id.plateformno);
        arrivalactual = (TextView) rootView.findViewById(R.id.arrivalactual);
        expectedarrival = (TextView) rootView.findViewById(R.id.expectedarrival);
        arrivaldelaytime = (TextView) rootView.findViewById(R.id.arrivaldelaytime);
        departureactualtime = (TextView) rootView.findViewById(R.id.departureactualtime);
        departureexpecetdtime = (TextView) rootView.findViewById(R.id.departureexpecetdtime);
        departuredelaytime = (TextView) rootView.findViewById(R.id.departuredelaytime);
        tv_showroute = (TextView) rootView.findViewById(R.id.tv_showroute);
        trainno = (EditText) rootView.findViewById(R.id.trainno);
        details = (CardView) rootView.findViewById(R.id.details);
        tv_coolielivetrain.setOnClickListener(this);
        tv_showroute.setOnClickListener(this);
        TrainLayout = (TextInputLayout) rootView.findViewById(R.id.TrainLayout);
        // The details card starts hidden and is shown only after a status response whose first
        // code is 200.
        details.setVisibility(View.GONE);
        return rootView;
    }

    private ArrayList<String> trainnames;
    private RecyclerView.Adapter adapter;
    /**
     * Holds the body of the latest response from either branch, since both callbacks write to it.
     */
    List<Livetstatus> liveStatuses;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_coolielivetrain:
                // Only an empty field is rejected; other text goes to the endpoint unchanged, and
                // a wrong number is caught later through the response code.
                if(trainno.getText().toString().equalsIgnoreCase("") || trainno.getText().toString().isEmpty())
                {
                    TrainLayout.setError("Please Enter Train Number");
                    details.setVisibility(View.GONE);
                    ll_sroute.setVisibility(View.VISIBLE);
                }else {
                    progressDialog.setTitle("Please Wait");
                    progressDialog.setMessage("Your Request is in process...");
                    progressDialog.show();
                    // Clears any error left from an earlier attempt before the request is sent.
                    TrainLayout.setErrorEnabled(false);
                    // The route card is shown before the request is sent, so it stays visible even
                    // if the call fails.
                    ll_showrouterecyclerview.setVisibility(View.VISIBLE);
                    // The pattern gives eight digits, a four-digit year followed by a two-digit
                    // month and day, taken from the device clock in the default time zone at the
                    // moment of the click.
                    DateFormat df = new SimpleDateFormat("yyyyMMdd");
                    // Logs, at error level, the exact date and train number being sent.
                    Log.e("Params", df.format(Calendar.getInstance().getTime())+" : "+trainno.getText().toString());
                    // enqueue returns at once; the dialog stays up until one of the callbacks
                    // dismisses it.
                    APIClient.getClient().livestaus(df.format(Calendar.getInstance().getTime()), trainno.getText().toString()).
                            enqueue(new Callback<List<Livetstatus>>() {
                               @Override
                               public void onResponse(Call<List<Livetstatus>> call, Response<List<Livetstatus>> response) {
                                   progressDialog.dismiss();
                                   liveStatuses = response.body();
                                // Only the first entry's response code decides success; a null
                                // body or an empty list is treated as a failure.
                                if(liveStatuses!=null && !liveStatuses.isEmpty() && liveStatuses.get(0).getResponseCode().equalsIgnoreCase("200")){
                                    // All result sections are switched on together, including any
                                    // that an earlier route lookup hid.
                                    details.setVisibility(View.VISIBLE);
                                    depature.setVisibility(View.VISIBLE);
                                    arrival.setVisibility(View.VISIBLE);
                                    ll_sroute.setVisibility(View.VISIBLE);
                                    ll_showroute.setVisibility(View.VISIBLE);
                                    ll_showrouterecyclerview.setVisibility(View.VISIBLE);
                                    // On the status path the route list is hidden, while its card
                                    // stays visible.
                                    reccler_view.setVisibility(View.GONE);
                                    // Every entry writes to the same labels, so when there are
                                    // several entries the last one decides what is shown.
                                    for(int i=0;i<liveStatuses.size();i++){
                                        liveStatuses.get(i).setTrainno(liveStatuses.get(i).getTrainno());
                                        trainnumber.setText(liveStatuses.get(i).getTrainno());
                                        // A null current station is read as a train that has not
                                        // yet left its source, so placeholders replace all six
                                        // times.
                                        if(liveStatuses.get(i).getCurrentStaion()!=null){
                                            arrivalactual.setText(liveStatuses.get(i).getCurrentStaion().getArrivalactualtime());
                                            expectedarrival.setText(liveStatuses.get(i).getCurrentStaion().getScheduleArrivalTime());
                                            arrivaldelaytime.setText(liveStatuses.get(i).getCurrentStaion().getArrivaldelaytime());
                                            departureactualtime.setText(liveStatuses.get(i).getCurrentStaion().getDepartureactualtime());
                                            departureexpecetdtime.setText(liveStatuses.get(i).getCurrentStaion().getScheduleDepartureTime());
                                            departuredelaytime.setText(liveStatuses.get(i).getCurrentStaion().getDeparturedelaytime());
                                            cuurentstaiontrain.setText(liveStatuses.get(i).getCurrentStaion().getStaionname());
                                        }else{
                                            cuurentstaiontrain.setText("Yet to start from Source station");
                                            arrivalactual.setText("-");
                                            expectedarrival.setText("-");
                                            arrivaldelaytime.setText("-");
                                            departureactualtime.setText("-");
                                            departureexpecetdtime.setText("-");
                                            departuredelaytime.setText("-");
                                        }
                                        try {
                                            // The size check and the lookup both use entry i; the
                                            // try block catches any index or null failure, leaving
                                            // the previous labels.
                                            if(liveStatuses.get(i).getStationListArrayList().size()>0) {
                                                currentstaion = liveStatuses.get(i).getStationListArrayList().get(0).getStaionname();
                                               // Example: a list of stations A, B and C gives A as
                                               // the source and, through index size minus one (2),
                                               // C as the destination; a one-station list gives the
                                               // same name for both.
                                               destination =  liveStatuses.get(i).getStationListArrayList().get(liveStatuses.get(i).getStationListArrayList().size()-1).getStaionname();
                                            } else {
                                                currentstaion = "";
                                                destination = "";
                                            }
                                            // Set even when the list is empty, so the labels are
                                            // then cleared.
                                            destinationname.setText(destination);
                                            stationnam.setText(currentstaion);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }else{
                                    // Reached for a null body, an empty list or a first response
                                    // code other than 200; the details card and the other views
                                    // keep whatever visibility they had before.
                                    TrainLayout.setError("Please Enter Correct Train Number");
                                }
                               }
                               @Override
                               public void onFailure(Call<List<Livetstatus>> call, Throwable t) {
                                   progressDialog.dismiss();
                                   // A failed call only closes the dialog and logs the error; the
                                   // user is shown nothing.
                                   t.printStackTrace();
                               }
                           });
                }
                break;

            case R.id.tv_showroute:
                if(trainno.getText().toString().equalsIgnoreCase("") || trainno.getText().toString().isEmpty())
                {
                    TrainLayout.setError("Please Enter Train Number");
                    details.setVisibility(View.GONE);
                    // With no number entered, the status cards are hidden along with the details
                    // card.
                    arrival.setVisibility(View.GONE);
                    depature.setVisibility(View.GONE);
                }else {
                    progressDialog.setTitle("Please Wait");
                    progressDialog.setMessage("Your Request is in process...");
                    progressDialog.show();
                    TrainLayout.setErrorEnabled(false);
                    // The date and request are the same as in the status branch; only the handling
                    // of the response differs.
                    DateFormat df = new SimpleDateFormat("yyyyMMdd");
                    APIClient.getClient().livestaus(df.format(Calendar.getInstance().getTime()), trainno.getText().toString()).
                            enqueue(new Callback<List<Livetstatus>>() {
                                @Override
                                public void onResponse(Call<List<Livetstatus>> call, Response<List<Livetstatus>> response) {
                                    progressDialog.dismiss();
                                    liveStatuses = response.body();
                                    // A null body, such as Retrofit gives for an unsuccessful HTTP
                                    // status, leaves every view as it was, apart from the
                                    // dismissed dialog.
                                    if(liveStatuses == null) {
                                        return;
                                    }
                                    // No response code is checked here, so any non-null list
                                    // switches the screen to the route view; an empty list leaves
                                    // the list showing whatever adapter it had before.
                                    details.setVisibility(View.GONE);
                                    depature.setVisibility(View.GONE);
                                    arrival.setVisibility(View.GONE);
                                    ll_showroute.setVisibility(View.VISIBLE);
                                    reccler_view.setVisibility(View.VISIBLE);
                                    for(int i=0;i<liveStatuses.size();i++){
                                    try {
                                        // An entry with an empty station list is skipped, which
                                        // leaves the previous adapter in place.
                                        if(liveStatuses.get(i).getStationListArrayList().size()>0) {
                                            currentstaion = liveStatuses.get(i).getStationListArrayList().get(0).getStaionname();
                                            Log.e("station", currentstaion);
                                            destination =  liveStatuses.get(i).getStationListArrayList().get(liveStatuses.get(i).getStationListArrayList().size()-1).getStaionname();
                                            // currentsations is cleared when this response has no
                                            // current station.
                                            if(liveStatuses.get(i).getCurrentStaion()!=null) {
                                                currentsations = liveStatuses.get(i).getCurrentStaion().getStaionname();
                                            } else {
                                                currentsations = "";
                                            }
                                            // The layout manager and a new adapter are set for
                                            // each entry that has stations, so the last such entry
                                            // is the one displayed.
                                            reccler_view.setHasFixedSize(true);
                                            reccler_view.setLayoutManager(new LinearLayoutManager(getContext()));
                                            // After the context, the adapter receives the whole
                                            // station list, then the current station name, then
                                            // the first station name.
                                            Trainshowroute tr = new Trainshowroute(context,liveStatuses.get(i).getStationListArrayList(),currentsations,currentstaion);
                                            reccler_view.setAdapter(tr);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The loop only runs when the list has at least one entry,
                                        // so get(0) exists here; the toast shows the first entry's
                                        // message, whichever entry failed.
                                        Toast.makeText(context, liveStatuses.get(0).getMeassage(), Toast.LENGTH_SHORT).show();
                                    }
                                    }

                                }
                                @Override
                                public void onFailure(Call<List<Livetstatus>> call, Throwable t) {
                                    progressDialog.dismiss();
                                    // As in the status branch, a failed call only closes the
                                    // dialog and logs the error.
                                    t.printStackTrace();
                                }
                            });
                }
                break;
        }
    }
}
