/*
 * Shows a one-button message dialog anchored to the bottom of the screen at full width, which the
 * user can dismiss by back or by touching outside it. The message comes from the constructor or
 * from setMessage and is written into the text view each time the dialog is shown; an empty
 * message falls back to a default text. Pressing OK calls the optional listener and then dismisses
 * the dialog.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.customview.CustomTextview;

public class ErrorDialog extends Dialog implements View.OnClickListener {

    CustomTextview tv_okbtn, et_msg;

    String msg = "";
    ErrorDialogListner errordialogListner;
    Context context;
    ErrorDialog dia;
    MyApplication myapp;

    public ErrorDialog(Context context,  String msg, ErrorDialogListner errordialogListner) {
        super(context);
        this.context = context;
        this.errordialogListner = errordialogListner;
        dia = this;
        this.msg = msg;
        myapp = (MyApplication) context.getApplicationContext();
    }

    /**
     * Convenience form with no listener; OK then only dismisses.
     */
    public ErrorDialog(Context context,  String msg) {
        this(context ,msg, null);
    }

    public void setErrordialogListner(ErrorDialogListner errordialogListner) {
        this.errordialogListner = errordialogListner;
    }

    /**
     * Takes effect on the next show, because the text view is filled from msg in the
     * OnShowListener rather than in onCreate.
     */
    public void setMessage(String msg) {
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_errordialog, null);
        this.setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.Error_dialog_style;

        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.setTitle(null);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true); // this will cancel on touch
        this.setOnCancelListener(null);
        // The listener is registered before et_msg is assigned, but it runs only when the dialog
        // is shown, after onCreate has finished. Filling the text on show lets a message changed
        // through setMessage appear when an already created dialog is shown again. An empty msg
        // shows "Something went wrong".
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                et_msg.setText(msg.isEmpty() ? "Something went wrong" : msg);
            }
        });
        tv_okbtn = (CustomTextview) view.findViewById(R.id.tv_okbtn);
        et_msg = (CustomTextview) view.findViewById(R.id.et_msg);
        tv_okbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_okbtn:
                // The listener runs while the dialog is still showing; dismiss follows whether or
                // not a listener is set.
                if (errordialogListner != null) {
                    errordialogListner.buttonClick(dia, v);
                }

                dismiss();
                break;
        }
    }

    public interface ErrorDialogListner {
        public void buttonClick(Dialog dia, View v);
    }

}
