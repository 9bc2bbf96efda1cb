/*
 * Shows a message with OK and cancel buttons and reports each button press to a
 * PremissionErroDialogListner, passing the dialog itself. The message comes from the constructor
 * and is applied once in onCreate. The dialog does not close itself on either button; that is left
 * to the listener, a back press or an outside touch.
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

public class PremissionErroDialog extends Dialog implements View.OnClickListener {




    Context context;
    PremissionErroDialog dia;
    CustomTextview tv_okbtn,tv_cancelbtn,et_msg;
    String msg;

    PremissionErroDialogListner premissionErroDialogListner;

    MyApplication myapp;


    /**
     * The msg argument is shown in the message view; when null, the layout text is kept.
     */
    public PremissionErroDialog(Context context, String msg,PremissionErroDialogListner premissionErroDialogListner) {
        super(context);
        this.context=context;
        this.msg=msg;
        dia=this;
        this.premissionErroDialogListner=premissionErroDialogListner;
        myapp = (MyApplication) context.getApplicationContext();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Uses a semi-black window background, unlike the transparent background the sibling
        // dialogs set.
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_premissionerror, null);
        setContentView(view);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);
        tv_okbtn = (CustomTextview) view.findViewById(R.id.tv_okbtn);
        tv_cancelbtn = (CustomTextview) view.findViewById(R.id.tv_cancelbtn);
        et_msg = (CustomTextview) view.findViewById(R.id.et_msg);
        if (msg != null) {
            et_msg.setText(msg);
        }
        tv_okbtn.setOnClickListener(this);
        tv_cancelbtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Each button maps to its own listener method; with a null listener both clicks do
        // nothing, and neither branch dismisses the dialog.
        if(v.getId()==R.id.tv_okbtn)
        {
            if(premissionErroDialogListner!=null){
                premissionErroDialogListner.clickOnok(this);
            }
        }
        else if(v.getId()==R.id.tv_cancelbtn){
            if(premissionErroDialogListner!=null){
                premissionErroDialogListner.clickOncancel(this);
            }
        }
    }



    /**
     * Both methods receive this dialog, so the caller can dismiss it after acting on the choice.
     */
    public interface PremissionErroDialogListner
    {
         void clickOnok(Dialog dialog);

         void clickOncancel(Dialog dialog);

    }

    public void setMessage(String message)
    {    }
}
