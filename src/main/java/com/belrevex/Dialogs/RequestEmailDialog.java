/*
 * Asks the user for an email address, stores it in the given SocilaData, and returns it through
 * RequestEmailDialogListner. onCreate inflates the layout and wires the two buttons. onClick
 * checks the trimmed text and forwards go or cancel to the listener, and it is left to that
 * listener to dismiss the dialog.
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

import com.belrevex.Modals.SocilaData;
import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.Rest.RestClient;
import com.belrevex.customview.CustomEditText;
import com.belrevex.customview.CustomTextview;

public class RequestEmailDialog extends Dialog implements View.OnClickListener {

    Context context;


    CustomTextview tv_gobtn, tv_cancelbtn;
    CustomEditText et_email;
    SocilaData socilaData;
    RequestEmailDialog dia;
    RequestEmailDialogListner requestEmailDialogListner;
    RestClient restClient;
    MyApplication myapp;

    /**
     * socilaData may be null. In that case the address is not stored, but clickOngo still runs and
     * receives null.
     */
    public RequestEmailDialog(Context cx, SocilaData socilaData, RequestEmailDialogListner requestEmailDialogListner)
    {
        super(cx);
        context = cx;
        this.socilaData = socilaData;
        dia = this;
        this.requestEmailDialogListner = requestEmailDialogListner;
        restClient = new RestClient(context);
        myapp = (MyApplication) context.getApplicationContext();

    }

    @Override
    protected void onCreate(Bundle sis)
    {
        super.onCreate(sis);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_requestemail, null);
        setContentView(layout);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wmlp.gravity = Gravity.CENTER;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        // Touching outside or pressing back closes the dialog without calling the listener,
        // because the cancel listener is cleared below.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        et_email = layout.findViewById(R.id.et_email);
        tv_gobtn=layout.findViewById(R.id.tv_gobtn);
        tv_cancelbtn=layout.findViewById(R.id.tv_cancelbtn);


        tv_gobtn.setOnClickListener(this);
        tv_cancelbtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_gobtn:
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // error instead of reaching the listener. Any non-empty text is accepted, with no
                // format check.
                String email=et_email.getText().toString().trim();
                if (email.isEmpty())
                {
                    restClient.showErrorDialog("Please enter email");
                }else
                {
                    if (socilaData!=null)
                    {
                        socilaData.setEmail(email);
                    }
                    if (requestEmailDialogListner!=null)
                    {
                        requestEmailDialogListner.clickOngo(RequestEmailDialog.this,socilaData);
                    }
                }
                break;

            case R.id.tv_cancelbtn:

                if (requestEmailDialogListner!=null)
                {
                    requestEmailDialogListner.clickOncancel(RequestEmailDialog.this);
                }
                break;
        }

    }

    public void setMessage(String message) {
    }

    /**
     * clickOngo gets the same SocilaData object passed to the constructor, now holding the email.
     * clickOncancel only gets the dialog.
     */
    public interface RequestEmailDialogListner
    {
        void clickOngo(Dialog rounded_location_dialog, SocilaData socilaData);
        void clickOncancel(Dialog rounded_location_dialog);
    }

}
