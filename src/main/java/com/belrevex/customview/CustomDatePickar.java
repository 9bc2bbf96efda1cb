package com.belrevex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * DatePicker limited to a range of days and bound to a CustomTimePickar: every date picked is
 * handed to the time picker, which only applies its minimum time on the first day of the range.
 */
public class CustomDatePickar extends DatePicker implements DatePicker.OnDateChangedListener {

    private CustomTimePickar customTimePickar;
    private Calendar minCalender;

    public CustomDatePickar(Context context) {
        super(context);
        inIt();
    }

    public CustomDatePickar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inIt();
    }

    public CustomDatePickar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inIt();
    }

    private void inIt() {
        minCalender = Calendar.getInstance();
        init(minCalender.get(Calendar.YEAR), minCalender.get(Calendar.MONTH), minCalender.get(Calendar.DAY_OF_MONTH), this);
    }

    public void setCustomTimepicker(CustomTimePickar customTimePickar) {
        this.customTimePickar = customTimePickar;
        customTimePickar.setSelecteddateCalender(getselectedDate());
    }

    /**
     * Both arguments are minute offsets from now, like CustomTimePickar.setminandmaxTime; a
     * maximum not after the minimum leaves the range open at the end.
     */
    public void setminandmaxDate(int minminute, int maxminute) {
        minCalender = Calendar.getInstance();
        minCalender.add(Calendar.MINUTE, minminute);
        Calendar maxCalender = null;
        if (maxminute > minminute) {
            maxCalender = Calendar.getInstance();
            maxCalender.add(Calendar.MINUTE, maxminute);
        }
        setRange(maxCalender);
    }

    /**
     * For an outstation ride the first day is start_time minutes from now. With a
     * requested_start_time (the hour of the leave-on time, -1 when there is none), the first day
     * is that of the leave-on time mils plus the six hours CustomTimePickar adds to it.
     */
    public void setminandmaxDateOutstation(int start_time, int requested_start_time, long mils) {
        minCalender = Calendar.getInstance();
        if (requested_start_time != -1) {
            minCalender.setTimeInMillis(mils);
            minCalender.add(Calendar.HOUR_OF_DAY, 6);
        } else {
            minCalender.add(Calendar.MINUTE, start_time);
        }
        setRange(null);
    }

    /**
     * Meant to be called once on a new picker, whose own range is far wider.
     */
    private void setRange(Calendar maxCalender) {
        setMinDate(minCalender.getTimeInMillis());
        if (maxCalender != null)
            setMaxDate(maxCalender.getTimeInMillis());
        updateDate(minCalender.get(Calendar.YEAR), minCalender.get(Calendar.MONTH), minCalender.get(Calendar.DAY_OF_MONTH));
        onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
    }

    /**
     * The picked day at the current time of day; the caller sets the hour and minute.
     */
    public Calendar getselectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(getYear(), getMonth(), getDayOfMonth());
        return calendar;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (customTimePickar == null)
            return;
        customTimePickar.setSelecteddateCalender(getselectedDate());
        // Back on the first day, a time picked for a later day may be too early
        if (year == minCalender.get(Calendar.YEAR) && monthOfYear == minCalender.get(Calendar.MONTH)
                && dayOfMonth == minCalender.get(Calendar.DAY_OF_MONTH)) {
            customTimePickar.setTominTime();
        }
    }
}
