/*
 * Lets the user pick a date and a time in one dialog and hands back a single Calendar. onCreate
 * inflates the date-time layout, links the date picker to the time picker and gives both the same
 * mintimeinmin and maxtimeinmin bounds from the constructor. On OK, the Calendar from the date
 * picker gets its hour and minute replaced from the time picker and is passed, together with this
 * dialog, to the listener. Cancel just dismisses.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.customview.CustomDatePickar;
import com.belrevex.customview.CustomTextview;
import com.belrevex.customview.CustomTimePickar;

import java.util.Calendar;

public class Customdatepicker1 extends Dialog implements View.OnClickListener
{

    Context context;

    Customdatepicker1 dia;
    MyApplication myapp;
    CustomTextview okbtn, cancelbtn;
    CustomDatePickar multipicker_date;
    CustomTimePickar multipicker_time;
    CustomTextview customTextview;
    LinearLayout linearLayout;

    /**
     * May be null. It is set through the constructor or replaced later with
     * setCustomdatetimpickerListner, and checked on OK.
     */
    CustomdatetimpickerListner customdatetimpickerListner;
    int mintimeinmin = -1;
    int maxtimeinmin = -1;

    public Customdatepicker1(@NonNull Context context, int mintimeinmin, int maxtimeinmin, CustomdatetimpickerListner customdatetimpickerListner) {
        super(context);
        this.context = context;
        this.mintimeinmin = mintimeinmin;

        this.maxtimeinmin = maxtimeinmin;
        this.customdatetimpickerListner = customdatetimpickerListner;
        dia = this;
        myapp = (MyApplication) context.getApplicationContext();
    }

    /**
     * Works before or after the dialog is shown, since onClick reads the field at click time.
     */
    public void setCustomdatetimpickerListner(CustomdatetimpickerListner customdatetimpickerListner) {
        this.customdatetimpickerListner = customdatetimpickerListner;
    }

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

        customTextview = rl.findViewById(R.id.textView1);

        linearLayout = rl.findViewById(R.id.linear);

        // The date picker gets a reference to the time picker, and both are then bounded by the
        // same pair of values.
        multipicker_date.setCustomTimepicker(multipicker_time);
        multipicker_date.setminandmaxDate(mintimeinmin, maxtimeinmin);
        multipicker_time.setminandmaxTime(mintimeinmin, maxtimeinmin);

        cancelbtn = rl.findViewById(R.id.cancelbtn);
        okbtn = rl.findViewById(R.id.okbtn);

        // The header container and title get colorPrimaryDark in code, replacing whatever
        // background the layout declares.
        linearLayout.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));

        customTextview.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));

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
                // Only hour and minute are overwritten, and the date fields come from the date
                // picker's Calendar. Example: a selected 5th with timearr {14, 30} gives the 5th
                // at 14:30.
                calendar.set(Calendar.HOUR_OF_DAY, timearr[0]);
                calendar.set(Calendar.MINUTE, timearr[1]);
                customdatetimpickerListner.scheduleDateSelected(this, calendar);
            }
        }
    }


    /**
     * Single callback carrying the dialog and the combined date and time.
     */
    public interface CustomdatetimpickerListner {
        public void scheduleDateSelected(Dialog dia, Calendar calendar);
    }
}
