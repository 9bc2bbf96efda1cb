/*
 * Shows the fare details of a rental package, all taken from Intent extras: cab type, package
 * name, rules, extra-time and extra-distance prices, and base fare. The package name is also split
 * to fill the included-time and included-distance lines.
 */
package com.belrevex.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.R;

public class RentalFareDetails extends AppCompatActivity {
    TextView cabType,packageName,fareAndDetails,time,additionalTimeFare,distance,additionalDistanceFare,baseFarePackage,baseFare;
    Context context;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_fare_details);
        context = this;
        cabType = (TextView)findViewById(R.id.cabType);
        packageName = (TextView)findViewById(R.id.packageName);
        fareAndDetails = (TextView)findViewById(R.id.fareAndDetails);
        time = (TextView)findViewById(R.id.time);
        additionalTimeFare = (TextView)findViewById(R.id.additionalTimeFare);
        distance = (TextView)findViewById(R.id.distance);
        additionalDistanceFare = (TextView)findViewById(R.id.additionalDistanceFare);
        baseFarePackage = (TextView)findViewById(R.id.baseFarePackage);
        baseFare = (TextView)findViewById(R.id.baseFare);
        back = (ImageView)findViewById(R.id.back);

        // The back icon just finishes the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cabType.setText(String.format("Rent a %s",getIntent().getStringExtra("cabType")));
        packageName.setText(getIntent().getStringExtra("packageName"));
        fareAndDetails.setText(getIntent().getStringExtra("rulesAndDetails"));
        // package names have the form "<hours>Hour<distance>"
        String[] PackageName=getIntent().getStringExtra("packageName").split("Hour");
        // Splitting "4Hour40km" on "Hour" gives ["4", "40km"], shown as "After first 4hour(s) "
        // and "After first 40km ". The extra must be present and must contain "Hour", or the split
        // or the index fails.
        time.setText(String.format("After first %shour(s) ", PackageName[0]));
        distance.setText(String.format("After first %s ", PackageName[1]));
        // The extra-time price gets a "/min" suffix; the distance price and base fare are shown
        // exactly as passed.
        additionalTimeFare.setText(String.format("%s/min", getIntent().getStringExtra("priceForExtraTime")));
        additionalDistanceFare.setText(getIntent().getStringExtra("priceForExtraKM"));
        baseFarePackage.setText(String.format("Includes %s", getIntent().getStringExtra("packageName")));
        baseFare.setText(getIntent().getStringExtra("baseFare"));


    }
}
