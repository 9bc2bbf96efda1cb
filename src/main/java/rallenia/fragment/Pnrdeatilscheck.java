/*
 * Looks up a booking by the PNR typed into an EditText and fills a details card with the result.
 * onCreateView binds the views and wires the status view's click to onClick, which either rejects
 * an empty entry or calls grtPnrStatus. grtPnrStatus shows a progress dialog the user cannot
 * dismiss and sends the PNR through the Retrofit client. The callback dismisses the dialog, then
 * writes the train, the stations and a per-passenger status summary into the labels. A failure
 * while reading the response falls back to a short toast.
 */
package rallenia.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.R;

import rallenia.retrofit.APIClient;
import rallenia.retrofit.GetPNRStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Pnrdeatilscheck extends Fragment implements View.OnClickListener {
    TextView trainnumber, stationnam, status, trainname, birthname, destinationname;
    Context context;
    ProgressDialog progressDialog;
    View rootView;
    CardView details;
    /**
     * PNR and PNRLayout are both bound to the same R.id.PNR EditText, so the error set on
     * PNRLayout appears on the input field itself.
     */
    EditText PNR,PNRLayout;
    /**
     * Holds the text written to birthname; it and bookingStatus are rebuilt from empty on each
     * lookup that returns a train number.
     */
    String seatNumbers="";
    /**
     * Holds the latest response body and is replaced on every response.
     */
    GetPNRStatus pnrStatus;
    StringBuilder bookingStatus = new StringBuilder();
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The soft input mode is set on the activity window, so it applies to the whole screen and
        // stays set after this fragment is gone.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.pnrstatuslivecoolie, container, false);
        context = getActivity();
        progressDialog = new ProgressDialog(context);
        PNR = (EditText)rootView.findViewById(R.id.PNR);
        status = (TextView) rootView.findViewById(R.id.status);
        trainname = (TextView) rootView.findViewById(R.id.trainname);
        trainnumber = (TextView) rootView.findViewById(R.id.trainnumber);
        birthname = (TextView) rootView.findViewById(R.id.birthname);
        PNRLayout = (EditText) rootView.findViewById(R.id.PNR);
        stationnam = (TextView) rootView.findViewById(R.id.stationnam);
        details = (CardView) rootView.findViewById(R.id.details);
        destinationname = (TextView) rootView.findViewById(R.id.destinationname);
        // Only the status view gets this listener, so onClick handles just that id.
        status.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.status:
                // Only a zero-length entry is rejected; any other text, including spaces, is sent
                // as typed.
                if(PNR.getText().toString().equalsIgnoreCase("") || PNR.getText().toString().isEmpty())
                {
                    PNRLayout.setError("Please Enter PNR Number");
                    // Hiding the card here removes the result of an earlier lookup while the error
                    // is shown.
                    details.setVisibility(View.GONE);
                }else {
                    grtPnrStatus();
                }
                break;
        }
    }

    private void grtPnrStatus() {
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Your Request is in process...");
        progressDialog.show();
        // The user cannot dismiss the dialog, so it stays up until onResponse or onFailure
        // dismisses it.
        progressDialog.setCancelable(false);
        // The call runs asynchronously: enqueue returns at once, and one of the two callback
        // methods runs later.
        APIClient.getClient().pnrStatus(PNR.getText().toString()).
                enqueue(new Callback<GetPNRStatus>() {
                    @Override
                    public void onResponse(Call<GetPNRStatus> call, Response<GetPNRStatus> response) {
                        // The dialog is dismissed before anything else, so it closes on every path
                        // through this method, including both catch blocks.
                        progressDialog.dismiss();
                        try {
                            // A null body, which Retrofit gives for an unsuccessful HTTP status,
                            // makes the next line throw; the outer catch then shows the toast.
                            pnrStatus = response.body();
                            // A missing train number counts as no result; it shows a toast and
                            // leaves the card as it was.
                            if(pnrStatus.getTrainNumber()!=null) {
                                PNR.setVisibility(View.VISIBLE);
                                details.setVisibility(View.VISIBLE);
                                // trainname receives the train name and trainnumber, further
                                // down, receives the number.
                                trainname.setText(pnrStatus.getName());
                                stationnam.setText(pnrStatus.getSrcname());
                                destinationname.setText(pnrStatus.getDestname());
                                try {
                                    // start each lookup with a fresh passenger summary
                                    bookingStatus.setLength(0);
                                    seatNumbers = "";
                                    // Example: two passengers with current statuses CNF and WL 3
                                    // give "Passenger 1 => CNF :: Passenger 2 => WL 3 :: ",
                                    // trailing separator included.
                                    for (int i = 0; i < pnrStatus.getPassengerDetailsArrayList().size(); i++) {
                                        bookingStatus = bookingStatus.append("Passenger ").append(i + 1).append(" => ").
                                                append(pnrStatus.getPassengerDetailsArrayList().get(i).getCurrentStatus()).append(" :: ");

                                        // This runs on every pass, so after the loop seatNumbers
                                        // holds the whole summary; with no passengers it stays
                                        // empty.
                                        seatNumbers = bookingStatus.toString();
                                    }
                                    birthname.setText(seatNumbers);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    birthname.setText("");
                                }
                                trainnumber.setText(pnrStatus.getTrainNumber());
                            }else{
                                Toast.makeText(context, R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            status.setVisibility(View.VISIBLE);
                            Toast.makeText(context, R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<GetPNRStatus> call, Throwable t) {
                        progressDialog.dismiss();
                        t.printStackTrace();
                        // A toast appears only when the failure message contains the
                        // R.string.failconct text; a null message shows no toast.
                        if (t.getMessage() != null && t.getMessage().contains(context.getResources().getString(R.string.failconct))) {
                            Toast.makeText(context, R.string.failinternet, Toast.LENGTH_LONG).show();
                        }
                        // String.valueOf keeps these log calls working when the message, localized
                        // message or cause is null; they then log the text "null".
                        Log.e("message", String.valueOf(t.getMessage()));
                        Log.e("Localised message", String.valueOf(t.getLocalizedMessage()));
                        Log.e("cause", String.valueOf(t.getCause()));
                    }

                });

    }
}
