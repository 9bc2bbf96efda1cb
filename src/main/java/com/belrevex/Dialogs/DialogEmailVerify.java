/*
 * Asks the user to confirm an email address and sends it to the server for verification. The email
 * field only seeds the edit text. The Verify view reads, trims and checks the text, shows a
 * progress dialog and calls RestClient.verifyEmail, with this dialog registered as its
 * ApiHitListener. Every response callback hides the progress dialog first. A successful, non-error
 * reply shows a toast, dismisses the dialog and then notifies the listener; error replies, invalid
 * JSON, network loss and exceptions only show messages and leave the dialog open.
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
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.belrevex.customview.CustomEditText;
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;

import java.net.UnknownHostException;

public class DialogEmailVerify extends Dialog implements View.OnClickListener, ApiHitListener
{
    DialogEmailVerify dia;
    Context context;
    MyApplication myapp;
    String email = "";

    CustomEditText et_email;
    CustomTextview tv_verify;

    RestClient restClient;
    EmailVerifyListner emailVerifyListner;

    /**
     * The listener is stored as emailVerifyListner. Sendsuccess is called only after the server accepts
     * the email.
     */
    public DialogEmailVerify(Context context, String email, EmailVerifyListner emailVerifyListner) {
        super(context);
        this.context = context;
        this.email = email;
        this.emailVerifyListner = emailVerifyListner;
        dia = this;
        // RestClient reports back through the ApiHitListener methods below, all implemented by
        // this class.
        restClient = new RestClient(context, this);
        myapp = (MyApplication) context.getApplicationContext();
    }

    public interface EmailVerifyListner {
        public void Sendsuccess(Dialog dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        WindowManager.LayoutParams wndLp = getWindow().getAttributes();
        wndLp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wndLp.gravity = Gravity.CENTER;
        setTitle(null);
        // No back press or outside tap closes it; within this class, only a successful
        // verification dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rl = li.inflate(R.layout.dialog_emailverification, null);
        setContentView(rl);

        et_email = rl.findViewById(R.id.et_email);
        tv_verify = rl.findViewById(R.id.tv_verify);

        tv_verify.setOnClickListener(this);

        // Prefill only. callVerify reads the edit text, so the user may change the address before
        // sending.
        et_email.setText(email);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_verify)
        {
            callVerify();
        }
    }

    private void callVerify()
    {
        // This local variable shadows the field, and the trimmed text is what gets sent, so
        // surrounding spaces never reach the server.
        String email = et_email.getText().toString().trim();

        // Blank input shows an error dialog and sends nothing.
        if (!Utils.checkValidString(email))
        {
            restClient.showErrorDialog("Please enter email address.");
            return;
        }

        restClient.showProgDialog(context.getResources().getString(R.string.wait));
        restClient.verifyEmail(email);
    }

    @Override
    public void onSuccessResponse(int requestCode, Object object)
    {
        restClient.hideProgDialog();
        String response = (String) object;
        // A reply that fails checkValidJSON goes to showFailresponse with code 200, because this
        // path is the success callback.
        if (Utils.checkValidJSON(response))
        {
            // request code of the email verification call
            if (requestCode == ApiIds.ID_VERIFYEMAIL)
            {
                // The reply is parsed with ForgotPasswordDialog's response model, which carries an
                // error flag and a message.
                ForgotPasswordDialog.Responsemodel responsemodel = new Gson().fromJson(response, ForgotPasswordDialog.Responsemodel.class);
                // On a server-side error, the message is shown and the dialog stays open for
                // another try.
                if (responsemodel.isError()) {
                    restClient.showErrorDialog(responsemodel.getMessage());
                } else {
                    restClient.showToast(responsemodel.getMessage());
                    // Dismiss comes before the listener call, so Sendsuccess receives a dialog
                    // that is already dismissed.
                    dismiss();
                    if (emailVerifyListner != null) {
                        emailVerifyListner.Sendsuccess(this);
                    }
                }
            }
        } else {
            restClient.showFailresponse("Error in verify Email", 200, object);
        }
    }

    @Override
    public void onFailResponse(int requestCode, int responseCode, Object object)
    {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in verify Email", responseCode, object);
    }

    @Override
    public void onRestError(int requestCode, Exception error)
    {
        restClient.hideProgDialog();
        // A failed host lookup (UnknownHostException) gets the internet message string, and other
        // exceptions go to showExcption.
        if (error instanceof UnknownHostException) {
            String errorudubai = context.getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(errorudubai);
        } else {
            restClient.showExcption("Error in verify Email", error);
        }
    }

    @Override
    public void networkNotAvailable()
    {
        // The spinner shown by callVerify is cleared on this path as well, before the no-network
        // message.
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }
}
