/*
 * Displays a rate card in a centered, full-width, cancelable dialog by binding the list passed to
 * the constructor to a ListView through RateCard_Adapter. Apart from the layout setup in onCreate,
 * the class holds a date-time listener interface, and a setter that assigns it, for a caller to
 * use.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.belrevex.Adapters.RateCard_Adapter;
import com.belrevex.Modals.RateCardModel;
import com.belrevex.MyApplication;
import com.belrevex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FareDialogs extends Dialog {


    int mintimeinmin=-1,maxtimeinmin=-1;
    CustomdatetimpickerListner customdatetimpickerListner;
    Context context;
    FareDialogs dia;
    MyApplication myapp;
   private ListView lv_fare;
  RateCard_Adapter rateCard_adapter ;
  ArrayList<RateCardModel.DataBean>rateCardList;
  List list;
    /**
     * Only the list reference is kept here; the adapter is built from rateCardList in onCreate, so
     * the list must be set before the dialog is first shown.
     */
    public FareDialogs(Context context, int mintimeinmin, int maxtimeinmin,ArrayList<RateCardModel.DataBean>rateCardList) {
        super(context);
        this.context = context;
        this.mintimeinmin=mintimeinmin;
        this.maxtimeinmin=maxtimeinmin;
        this.rateCardList=rateCardList;
        this.customdatetimpickerListner = customdatetimpickerListner;
        dia = this;
        myapp = (MyApplication) context.getApplicationContext();
    }

    /**
     * Replaces whatever listener the constructor left in the field.
     */
    public void setCustomdatetimpickerListner(CustomdatetimpickerListner customdatetimpickerListner) {
        this.customdatetimpickerListner = customdatetimpickerListner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A semi-black background is used here, unlike the transparent one in the phone and OTP
        // dialogs.
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_fare, null);

        this.setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.Error_dialog_style;

        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.setTitle(null);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true); // this will cancel on touch
        this.setOnCancelListener(null);

        lv_fare=(ListView)view.findViewById(R.id.lv_fare);

        // A new adapter is built from rateCardList each time onCreate runs, so the rows reflect
        // the list as it stands at creation.
        rateCard_adapter = new RateCard_Adapter(context, rateCardList);

        lv_fare.setAdapter(rateCard_adapter);
    }


    /**
     * The callback receives the dialog together with a Calendar for the chosen schedule time.
     */
    public interface CustomdatetimpickerListner {

        public void scheduleDateSelected( Dialog dia, Calendar calendar);

    }

}
