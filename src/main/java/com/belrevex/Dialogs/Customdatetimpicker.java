/*
 * Lets the user pick a date and a time and returns them as one Calendar, with two limit modes
 * chosen by the outstation string. The seven-argument constructor stores a range value, a time and
 * a Calendar for the outstation mode. The four-argument constructor stores only min and max bounds
 * and leaves outstation as "-1". onCreate picks the mode, sets the picker limits and, in
 * outstation mode, the title text. OK merges the picked hour and minute into the picked date and
 * passes it to the listener, while Cancel dismisses.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.customview.CustomDatePickar;
import com.belrevex.customview.CustomTextview;
import com.belrevex.customview.CustomTimePickar;

import java.util.Calendar;

public class Customdatetimpicker extends Dialog implements View.OnClickListener
{

    Context context;

    Customdatetimpicker dia;
    MyApplication myapp;
    CustomTextview okbtn, cancelbtn;
    CustomDatePickar multipicker_date;
    CustomTimePickar multipicker_time;
    CustomTextview textView1;

    CustomdatetimpickerListner customdatetimpickerListner;
    long time;
    Calendar calendar;
    /**
     * Holds the timerange constructor argument as given; only the outstation limit setters read
     * it.
     */
    int timeInMilliseconds;
    /**
     * Mode selector: any value containing "outstation" switches onCreate to the outstation limits,
     * while the default "-1" keeps the plain min and max mode.
     */
    String outstation = "-1";
    int mintimeinmin = -1;
    int maxtimeinmin = -1;
    String from;

    /**
     * Outstation constructor: maxtimeinmin is not set here and stays -1, while time and calendar
     * are forwarded to the pickers in onCreate.
     */
    public Customdatetimpicker(@NonNull Context context, int mintimeinmin, int timerange, long time, Calendar calendar, String outstation, CustomdatetimpickerListner customdatetimpickerListner) {
        super(context);
        this.context = context;
        this.mintimeinmin = mintimeinmin;
        this.timeInMilliseconds = timerange;
        this.time = time;
        this.calendar = calendar;
        this.outstation = outstation;
        this.customdatetimpickerListner = customdatetimpickerListner;
        dia = this;
        myapp = (MyApplication) context.getApplicationContext();
    }

    /**
     * Plain constructor: time, calendar and timeInMilliseconds keep their defaults (0, null, 0),
     * and outstation stays "-1", so onCreate takes the min and max branch.
     */
    public Customdatetimpicker(@NonNull Context context, int mintimeinmin, int maxtimeinmin, CustomdatetimpickerListner customdatetimpickerListner) {
        super(context);
        this.context = context;
        this.mintimeinmin = mintimeinmin;

        this.maxtimeinmin = maxtimeinmin;
        this.customdatetimpickerListner = customdatetimpickerListner;
        dia = this;
        myapp = (MyApplication) context.getApplicationContext();
    }

    public void setCustomdatetimpickerListner(CustomdatetimpickerListner customdatetimpickerListner) {
        this.customdatetimpickerListner = customdatetimpickerListner;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rl = li.inflate(R.layout.dialog_customdatetimepicker, null);
        setContentView(rl);
        WindowManager.LayoutParams wndLp = getWindow().getAttributes();
        wndLp.windowAnimations = R.style.Error_dialog_style;
        wndLp.gravity = Gravity.CENTER;
        wndLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        multipicker_date = rl.findViewById(R.id.multipicker_date);

        multipicker_time = rl.findViewById(R.id.multipicker_time);
        // Linked before the mode branch, so the link exists in both modes.
        multipicker_date.setCustomTimepicker(multipicker_time);

        textView1 = rl.findViewById(R.id.textView1);

        // These are substring tests, not equality checks. "outstation_from" enables this branch
        // and also matches "from", giving "Leave On", while "outstation_to" gives "Return By".
        if (outstation.contains("outstation")) {
            multipicker_date.setminandmaxDateOutstation(mintimeinmin, timeInMilliseconds, time);
            multipicker_time.setminandmaxTimeOutstation(mintimeinmin, timeInMilliseconds, time, calendar);
            if (outstation.contains("from")) {
                textView1.setText("Leave On");
            } else {
                textView1.setText("Return By");
            }


        } else {
            // Only this branch uses maxtimeinmin; the outstation branch uses timeInMilliseconds
            // and time instead.
            multipicker_date.setminandmaxDate(mintimeinmin, maxtimeinmin);
            multipicker_time.setminandmaxTime(mintimeinmin, maxtimeinmin);
        }


        cancelbtn = rl.findViewById(R.id.cancelbtn);
        okbtn = rl.findViewById(R.id.okbtn);
        okbtn.setOnClickListener(this);
        cancelbtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelbtn) {
            dismiss();
        } else if (id == R.id.okbtn) {
            if (customdatetimpickerListner != null) {
                Calendar calendar = multipicker_date.getselectedDate();
                int[] timearr = multipicker_time.getCurrentselectedTime();
                // Only hour and minute are replaced; the rest of the date picker's Calendar stays
                // as returned. The local calendar shadows the field, so the Calendar passed to the
                // outstation constructor is not what the listener receives.
                calendar.set(Calendar.HOUR_OF_DAY, timearr[0]);
                calendar.set(Calendar.MINUTE, timearr[1]);
                customdatetimpickerListner.scheduleDateSelected(this, calendar);
            }
        }
    }

    public interface CustomdatetimpickerListner {
        public void scheduleDateSelected(Dialog dia, Calendar calendar);
    }
}
