/*
 * Shows one message with an OK button, setting the text each time the dialog is shown rather than
 * when it is created. msg can be changed through setMessage between shows. The OK click only goes
 * to the optional MessageDialogListner. The dialog never dismisses itself on OK; it relies on the
 * listener, a back press or an outside touch.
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

public class MessageDialog extends Dialog implements View.OnClickListener {


    Context context;
    MessageDialog dia;
    CustomTextview tv_okbtn,tv_message;
    /**
     * Starts empty, which the show listener replaces with a generic fallback text.
     */
    String msg="";

    MessageDialogListner messageDialogListner;

    MyApplication myapp;


    public MessageDialog(Context context, String msg, MessageDialogListner dialogListner) {
        super(context);
        this.context=context;
        this.messageDialogListner = dialogListner;
        dia=this;
        this.msg=msg;
        myapp = (MyApplication) context.getApplicationContext();
    }


    /**
     * Form without a listener; with no listener the OK button does nothing, and the dialog closes
     * by back press or outside touch.
     */
    public MessageDialog(Context context, String msg) {
        this(context,msg,null);
    }

    public void setMessageDialogListner(MessageDialogListner messageDialogListner)
    {
        this.messageDialogListner=messageDialogListner;
    }

    /**
     * Takes effect the next time the dialog is shown, since the text is read in the show listener.
     */
    public void setMessage(String msg)
    {
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.dialog_message, null);
        setContentView(view);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.Message_dialog_style;
        wlmp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);
        // Runs at show time, after onCreate has finished and assigned tv_message below. An empty
        // msg shows the fallback: for example, new MessageDialog(ctx, "") displays "Something went
        // wrong".
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                 tv_message.setText(msg.isEmpty()?"Something went wrong":msg);
            }
        });


        tv_okbtn = (CustomTextview) view.findViewById(R.id.tv_okbtn);
        tv_message = (CustomTextview) view.findViewById(R.id.tv_message);
        tv_okbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the OK id is handled; the listener gets this dialog and the clicked view and has to
        // dismiss it if wanted.
        if(v.getId()==R.id.tv_okbtn){
            if(messageDialogListner!=null){
                messageDialogListner.buttonClick(this,v);
            }
        }
    }


    public interface MessageDialogListner
    {
        void buttonClick(Dialog dialog,View v);
    }
}
