/*
 * Shows a small two-button choice dialog and passes every tap on either button, together with the
 * dialog, to ScheduleTimelessListner. The receiver tells the buttons apart by the view and decides
 * whether to dismiss, since this class never closes itself.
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

import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.customview.CustomTextview;

public class ScheduleTimelessDialog extends Dialog implements View.OnClickListener
{

    Context context;
    ScheduleTimelessListner scheduleTimelessListner;
    CustomTextview tv_setTime;
    CustomTextview tv_ridecurrent;

    ScheduleTimelessDialog dia;
    MyApplication myapp;

    public ScheduleTimelessDialog(Context cx, ScheduleTimelessListner scheduleTimelessListner)
    {
        super(cx);
        context = cx;
        this.scheduleTimelessListner=scheduleTimelessListner;
        dia = this;
        myapp = ((MyApplication) context.getApplicationContext());

    }

    @Override
    protected void onCreate(Bundle sis)
    {
        super.onCreate(sis);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wmlp.gravity = Gravity.CENTER;
        setTitle(null);
        setCancelable(true);
        // Back press cancels, but touching outside the dialog does not.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_scheduletimeless, null);
        setContentView(layout);

        tv_setTime = layout.findViewById(R.id.tv_setTime);
        tv_ridecurrent=layout.findViewById(R.id.tv_ridecurrent);


        tv_setTime.setOnClickListener(this);
        tv_ridecurrent.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // With a null listener, both buttons do nothing.
        if (scheduleTimelessListner!=null)
        {
            scheduleTimelessListner.onClick(ScheduleTimelessDialog.this,v);
        }

    }


    /**
     * Callers compare view's id with tv_setTime or tv_ridecurrent to know which choice was made.
     */
    public interface ScheduleTimelessListner
    {
        void onClick(Dialog dialog,View view);
    }
}
