/*
 * Shows a two-button dialog built from the app update notification layout and passes a positive
 * answer back to the caller. The no button only dismisses it. The yes button dismisses it and then
 * calls LogoutListner.Logoutsuccess with the dialog. The back key cancels it, but an outside touch
 * does not.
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

public class UpdateNewVersionUpdate extends Dialog implements View.OnClickListener {
    LogoutListner logoutListner;
    CustomTextview tv_nobtn, tv_yesbtn;
    MyApplication myapp;
    Context context;

    public UpdateNewVersionUpdate(Context context, LogoutListner logoutListner) {
        super(context);
        this.context = context;
        this.logoutListner = logoutListner;
        myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wmlp.gravity = Gravity.CENTER;
        setTitle(null);
        setCancelable(true);
        // An outside touch is ignored, so the user has to press a button or the back key.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_app_update_notification, null);
        setContentView(layout);

        tv_nobtn = (CustomTextview) layout.findViewById(R.id.tv_nobtn);
        tv_yesbtn = (CustomTextview) layout.findViewById(R.id.tv_yesbtn);
        tv_nobtn.setOnClickListener(this);
        tv_yesbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id because one listener serves both buttons.
        if (v.getId() == R.id.tv_nobtn) {
            dismiss();
        } else if (v.getId() == R.id.tv_yesbtn) {
            callLogout();
        }
    }

    private void callLogout() {
        // The dialog is dismissed before the callback, so the caller gets a dialog that is already
        // closed.
        dismiss();
        // With no listener, yes behaves exactly like no.
        if (logoutListner != null) {
            logoutListner.Logoutsuccess(this);
        }
    }

    /**
     * Callback for the yes button; it receives this dialog as the argument.
     */
    public interface LogoutListner {
        public void Logoutsuccess(Dialog d);
    }
}
