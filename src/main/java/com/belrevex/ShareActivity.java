/*
 * Referral screen. It shows the invite code from the "code" extra, then fetches referral amounts
 * while a progress dialog is shown, and fills the title and two step texts with the per-referral
 * amount. The share card sends a plain-text invite through the system chooser; the invite carries
 * the code as a store referrer parameter and, once known, the cash-back amount. The info button
 * opens referralInfo with the user id and the total earned referral amount.
 */
package com.belrevex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.RestClient;

import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity implements ApiHitListener {

    Context context;
    RestClient restClient;
    ProgressDialog progressDialog;
    TextView step1,step2,code,title,info;
    CardView shareApp;
    ImageView back;
    /**
     * amount stays null until a successful reply arrives; referralAmount keeps "0.00" unless the
     * server sends a non-null total.
     */
    String amount,referralAmount="0.00";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        context = this;
        restClient = new RestClient(context,this);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        // Shown before the request is sent; each of the four ApiHitListener callbacks dismisses
        // it.
        progressDialog.show();
        title = (TextView) findViewById(R.id.title);
        step1 = (TextView) findViewById(R.id.step1);
        step2 = (TextView) findViewById(R.id.step2);
        code = (TextView) findViewById(R.id.code);
        code.setText("Invite Code : "+getIntent().getStringExtra("code"));
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareApp = (CardView) findViewById(R.id.shareApp);
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // The cash-back clause is left out while amount is null. With amount "50" the
                // clause reads " and get ₹50 cash-back on successful registration".
                String cashBack = amount == null ? "" : " and get ₹"+amount+" cash-back on successful registration";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Greetings from Cab-O-Rallenia.\nIndia's first online cab and rallenia booking service. Install the app"+cashBack+". For queries contact Asha at - 5550100100.\n" +
                        "https://play.google.com/store/apps/details?id=com.belrevex&referrer="+getIntent().getStringExtra("code"));
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share"));
            }
        });
        info = (TextView) findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this,referralInfo.class);
                intent.putExtra("userId", getIntent().getStringExtra("userId"));
                intent.putExtra("referralAmount", referralAmount);
                startActivity(intent);
            }
        });
        // Sent after every view is bound, because onSuccessResponse writes into the title and step
        // texts.
        restClient.referralAmount();
    }

    @Override
    public void onSuccessResponse(int calltoken, Object response) {
        // calltoken is not checked, so any success reply is parsed as referral data.
        String res = (String) response;
        Log.e("referralAmount resp",res);
        try {
            progressDialog.dismiss();
            JSONObject jsonObject = new JSONObject(res);
            // optBoolean yields false when "error" is absent, so a reply without that key counts
            // as success.
            if (!jsonObject.optBoolean("error")){
                // If "data" is missing, user is null and the NullPointerException that follows is
                // swallowed by the catch, leaving the default texts.
                JSONObject user = jsonObject.optJSONObject("data");
                Log.e("total_ref_amount",""+user.optString("total_ref_amount"));
                // A JSON null comes back from optString as the literal text "null", which is why
                // that string is rejected and "0.00" is kept.
                if (!user.optString("total_ref_amount").equalsIgnoreCase("null")){
                    referralAmount = user.optString("total_ref_amount");
                }
                // A missing key gives an empty string, not null, so the share text then includes
                // the cash-back clause with no number in it.
                amount = user.optString("referrer_amount");
                // The resource symbol is put directly before the amount: with symbol S and amount
                // "50" the title reads "Earn upto S50 by referring to your friends".
                title.setText(String.format("Earn upto %s%s by referring to your friends",
                        getResources().getString(R.string.currency_symbole), amount));
                step1.setText(String.format("%s%s will be valid for 7 days in your wallet.",
                        getResources().getString(R.string.currency_symbole), amount));
                step2.setText(String.format("Your friend will also be given %s%s in wallet. \nValid for 7 days.",
                        getResources().getString(R.string.currency_symbole), amount));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailResponse(int calltoken, int reponsecode, Object response) {
        progressDialog.dismiss();
    }

    @Override
    public void onRestError(int calltoken, Exception e) {
        progressDialog.dismiss();
    }

    @Override
    public void networkNotAvailable() {
        progressDialog.dismiss();
    }
}
