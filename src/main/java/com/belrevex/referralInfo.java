/*
 * Shows the referral total passed in the "referralAmount" extra, with a back button that closes
 * the screen.
 */
package com.belrevex;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class referralInfo extends AppCompatActivity {

    Context context;
    TextView amount;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_info);
        context = this;
        amount = (TextView) findViewById(R.id.amount);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The value is shown exactly as received, with no currency symbol or formatting; if the
        // extra is missing, the text is empty.
        amount.setText(getIntent().getStringExtra("referralAmount"));
    }
}
