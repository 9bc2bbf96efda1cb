/*
 * A TimePicker that will not let the time go below a minimum when the selected date is today. The
 * minimum starts thirty minutes from now, and setminandmaxTime or setminandmaxTimeOutstation can
 * reset it; each of these also moves the picker to the new minimum. The picker listens to its own
 * changes: onTimeChanged keeps a new time or restores the last accepted one, and
 * getCurrentselectedTime returns that accepted hour and minute. setSelecteddateCalender should be
 * given the date being chosen, because the check compares it with today.
 */
package com.belrevex.customview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.util.Calendar;

public class CustomTimePickar extends TimePicker implements TimePicker.OnTimeChangedListener{

    /**
     * Last accepted time in 24-hour form; the picker is set back to it whenever a change is
     * rejected.
     */
    private int mCurrentHour;
    private int mCurrentMinute;
    /**
     * Earliest hour and minute allowed on today's date.
     */
    private int mMinHour =-1;
    private int mMinMinute =-1;
    private int mMaxHour =25;
    private int mMaxMinute =61;
    private Calendar minCalender;
    private Calendar maxCalender;
    private Calendar selecteddateCalender;

    public CustomTimePickar(Context context) {
        super(context);
        inIt();
    }

    public CustomTimePickar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inIt();
    }

    public CustomTimePickar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inIt();

    }


    public void setSelecteddateCalender(Calendar selecteddateCalender) {
        this.selecteddateCalender = selecteddateCalender;
    }

    /**
     * Returns the accepted time as {hour, minute}, e.g. {14, 45}.
     */
    public int[] getCurrentselectedTime(){
        int[] currenttime=new int[2];
        currenttime[0]=mCurrentHour;
        currenttime[1]=mCurrentMinute;
        return currenttime;
    }

    private  void inIt(){
        setOnTimeChangedListener(this);

        // Defaults to today, so the minimum applies until setSelecteddateCalender is given another
        // date.
        selecteddateCalender=Calendar.getInstance();
        minCalender=Calendar.getInstance();
        // Example: at 22:45 the minimum becomes 23:15; at 23:50 it wraps to 00:20, and since only
        // hour and minute are kept, every time from 00:20 on is accepted today.
        minCalender.add(Calendar.MINUTE, 30);
        mMinHour =minCalender.get(Calendar.HOUR_OF_DAY);
        mMinMinute =minCalender.get(Calendar.MINUTE);

        maxCalender=Calendar.getInstance();
        maxCalender.add(Calendar.DAY_OF_MONTH,1);
        mMaxHour =minCalender.get(Calendar.HOUR_OF_DAY);
        mMaxMinute =minCalender.get(Calendar.MINUTE);

        mCurrentHour =mMinHour;
        mCurrentMinute =mMinMinute;

        setCurrentHour(mCurrentHour);
        setCurrentMinute(mCurrentMinute);

    }

    public void setTominTime(){
        mCurrentHour =mMinHour;
        mCurrentMinute =mMinMinute;

        setCurrentHour(mCurrentHour);
        setCurrentMinute(mCurrentMinute);
    }

    /**
     * The minimum becomes minminute minutes from now, and the picker jumps to it; the try keeps a
     * failure in the picker update from escaping.
     */
    public void setminandmaxTime(int minminute,int maxminute){
        minCalender=Calendar.getInstance();
        minCalender.add(Calendar.MINUTE, minminute);
        mMinHour =minCalender.get(Calendar.HOUR_OF_DAY);
        mMinMinute =minCalender.get(Calendar.MINUTE);

        maxCalender=Calendar.getInstance();
        maxCalender.add(Calendar.MINUTE,maxminute);
        mMaxHour =minCalender.get(Calendar.HOUR_OF_DAY);
        mMaxMinute =minCalender.get(Calendar.MINUTE);
        try {
            mCurrentHour =mMinHour;
            mCurrentMinute =mMinMinute;
            setCurrentHour(mCurrentHour);
            setCurrentMinute(mCurrentMinute);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        boolean isDisable=false;

        Calendar currentcalenodr=Calendar.getInstance();
        int current_day=currentcalenodr.get(Calendar.DAY_OF_YEAR);

        // The year and the day of the year are both compared to decide whether this is today.
        int selected_day=selecteddateCalender.get(Calendar.DAY_OF_YEAR);

        // On the current day, times before the minimum are rejected and the previous time is restored
        if (current_day==selected_day
                && currentcalenodr.get(Calendar.YEAR)==selecteddateCalender.get(Calendar.YEAR)){
            if(hourOfDay < mMinHour || (hourOfDay == mMinHour && minute < mMinMinute)) {
                isDisable= false;
            }
            else{
                isDisable= true;
            }
        }
        else
            isDisable=true;

        if(isDisable) {
            mCurrentHour=hourOfDay;
            mCurrentMinute=minute;
        }
        // Writing the values back either confirms the new time or restores the last accepted one.
        setCurrentHour(mCurrentHour);
        setCurrentMinute(mCurrentMinute);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setminandmaxTimeOutstation(int start_time, int requested_start_time, long mils, Calendar request_start_date) {

        minCalender=Calendar.getInstance();
        if(requested_start_time!=-1){


            minCalender.add(Calendar.MINUTE, start_time);

            // Example: 20 + 6 = 26, which is above 23, so 26 - 24 gives a minimum hour of 2.
            requested_start_time=requested_start_time+6;
            if(requested_start_time>23)
                requested_start_time=requested_start_time-24;

            mMinHour =requested_start_time;
        }else{
            minCalender.add(Calendar.MINUTE, start_time);
            mMinHour =minCalender.get(Calendar.HOUR_OF_DAY);
        }
        mMinMinute =minCalender.get(Calendar.MINUTE);

        maxCalender=Calendar.getInstance();

        try {
            mCurrentHour =mMinHour;
            mCurrentMinute =mMinMinute;
            setCurrentHour(mCurrentHour);
            setCurrentMinute(mCurrentMinute);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
