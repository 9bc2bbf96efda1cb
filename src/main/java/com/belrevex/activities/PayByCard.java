/*
 * Checks a card form on the device, keeps the fields that are not secret, then posts one charge
 * request and acts on its single reply. onCreate fills the form from preferences, and the pay
 * button runs callPay. callPay either shows the first validation message or saves the holder,
 * month, year and state, sets basic auth from the stored phone number and password, and sends
 * request ID_PAY_BY_CARD behind a progress dialog. Each listener callback first hides that dialog.
 * Only onSuccessResponse with a JSON body whose error is false closes the screen.
 */
package com.belrevex.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * Card payment, opened when "Credit/Debit card" is picked in the payment dialog. The card's holder,
 * expiry and state are kept in the default preferences ("holderName", "month", "year", "state"; the
 * booking screens remove them when cash or wallet is picked; the card number and CVV are sent but
 * never kept) and the amount is charged to the card through the card gateway (ApiUrls.Pay_By_Card),
 * which recharges the wallet. Only a reply without error counts as paid; any other reply leaves this
 * screen open with the gateway's message.
 */
public class PayByCard extends AppCompatActivity implements View.OnClickListener, ApiHitListener {
    /** Request code of the card charge; ApiIds ends at 54. */
    static final int ID_PAY_BY_CARD = 55;

    /**
     * Built with this activity as both context and listener, so the reply to sendRequest comes
     * back through the ApiHitListener methods below.
     */
    RestClient restClient;
    SharedPreferences sharedPreferences;
    EditText et_cardnumber, et_holdername, et_month, et_year, et_cvv, et_state, et_amount;
    Button tv_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_by_card);
        restClient = new RestClient(this, this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        et_cardnumber = (EditText) findViewById(R.id.et_cardnumber);
        et_holdername = (EditText) findViewById(R.id.et_holdername);
        et_month = (EditText) findViewById(R.id.et_month);
        et_year = (EditText) findViewById(R.id.et_year);
        et_cvv = (EditText) findViewById(R.id.et_cvv);
        et_state = (EditText) findViewById(R.id.et_state);
        et_amount = (EditText) findViewById(R.id.et_amount);
        tv_pay = (Button) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        // The details of a card saved by an earlier payment are filled in again.
        et_holdername.setText(sharedPreferences.getString("holderName", ""));
        et_month.setText(sharedPreferences.getString("month", ""));
        et_year.setText(sharedPreferences.getString("year", ""));
        et_state.setText(sharedPreferences.getString("state", ""));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pay) {
            callPay();
        }
    }

    private void callPay() {
        // Spaces are removed everywhere, not just trimmed, so "1234 5678 9012 3456" becomes
        // sixteen digits and passes the 12 to 19 digit rule in checkCard.
        String card = et_cardnumber.getText().toString().replace(" ", "");
        String holderName = et_holdername.getText().toString().trim();
        String month = et_month.getText().toString().trim();
        String year = et_year.getText().toString().trim();
        String cvv = et_cvv.getText().toString().trim();
        String state = et_state.getText().toString().trim();
        String amount = et_amount.getText().toString().trim();
        // The state field is read but not passed to checkCard, so an empty state is saved and sent
        // as it is.
        String error = checkCard(card, holderName, month, year, cvv, amount);
        if (error != null) {
            restClient.showErrorDialog(error);
            return;
        }
        // Saved only after validation passes and before the request is sent, so these values stay
        // for the next visit even when the charge is refused.
        sharedPreferences.edit().putString("holderName", holderName)
                .putString("month", month).putString("year", year).putString("state", state).apply();

        Utils.hideKeyboard(this);
        Builders.Any.B mBuilder = Ion.with(this).load("POST", ApiUrls.Pay_By_Card);
        mBuilder.setBodyParameter("amount", amount);
        mBuilder.setBodyParameter("card_number", card);
        mBuilder.setBodyParameter("holder_name", holderName);
        mBuilder.setBodyParameter("exp_month", month);
        mBuilder.setBodyParameter("exp_year", year);
        mBuilder.setBodyParameter("cvv", cvv);
        mBuilder.setBodyParameter("state", state);
        // Falls back to an empty string when no "language" preference has been stored.
        mBuilder.setBodyParameter("lan", sharedPreferences.getString("language", ""));
        restClient.setBasicAuthHeader(AppPrefs.getStringKeyvaluePrefs(this, "phonenumber"), AppPrefs.getStringKeyvaluePrefs(this, "password"));
        restClient.showProgDialog(getResources().getString(R.string.wait));
        // The request code ID_PAY_BY_CARD comes back as requestCode in onSuccessResponse, which
        // ignores every other code.
        restClient.sendRequest(mBuilder, true, ID_PAY_BY_CARD);
    }

    /**
     * Returns what is wrong with the card form, or null when it can be sent.
     */
    static String checkCard(String card, String holderName, String month, String year, String cvv, String amount) {
        // matches() must cover the whole string, so "123456789012" passes while 11 or 20 digits,
        // or any dash or letter, fail.
        if (!card.matches("\\d{12,19}")) {
            return "Please enter a valid card number.";
        }
        if (!Utils.checkValidString(holderName)) {
            return "Please enter the name on the card.";
        }
        // Month takes "1" to "9", "01" to "09" and "10" to "12", so "00" and "13" fail. Year takes
        // exactly two or four digits, such as "27" or "2027".
        if (!month.matches("0?[1-9]|1[0-2]") || !year.matches("\\d{2}|\\d{4}")) {
            return "Please enter a valid expiry month and year.";
        }
        if (!cvv.matches("\\d{3,4}")) {
            return "Please enter a valid CVV.";
        }
        // "0", "-5", "" and "abc" all reach the amount message, either by failing the test or
        // through NumberFormatException, while "0.01" passes.
        try {
            if (Double.parseDouble(amount) > 0) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "Please enter an amount above zero.";
    }

    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        restClient.hideProgDialog();
        // Replies with other codes are dropped after the dialog is hidden.
        if (requestCode != ID_PAY_BY_CARD) {
            return;
        }
        String res = (String) response;
        // A body that is not JSON is reported through showFailresponse with 200 as its code,
        // because the request itself succeeded.
        if (!Utils.checkValidJSON(res)) {
            restClient.showFailresponse("Error in card payment", 200, response);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(res);
            // The default of true means a reply without an "error" field counts as a failed
            // payment and keeps the screen open.
            if (jsonObject.optBoolean("error", true)) {
                restClient.showErrorDialog(jsonObject.optString("message", "The card payment was not completed."));
            } else {
                restClient.showToast(jsonObject.optString("message"));
                // Closing here returns to the screen that opened the payment. It is the only path
                // that does so.
                finish();
            }
        } catch (Exception e) {
            // A JSON body that breaks during reading is reported the same way as one that is not
            // JSON.
            restClient.showFailresponse("Error in card payment", 200, response);
        }
    }

    @Override
    public void onFailResponse(int requestCode, int errorcode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in card payment", errorcode, response);
    }

    @Override
    public void onRestError(int requestCode, Exception e) {
        restClient.hideProgDialog();
        // An unknown host means the network could not be reached, so it gets the internet message.
        // Any other exception is shown through showExcption.
        if (e instanceof UnknownHostException) {
            restClient.showErrorDialog(getResources().getString(R.string.internetmsg));
        } else {
            restClient.showExcption("Error in card payment", e);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }
}
