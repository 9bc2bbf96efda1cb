/*
 * Shows a one-time admin message in a centered, full-width dialog that cannot be cancelled. The
 * text is not passed in: when the dialog is shown, setMessage reads a JSON notification stored
 * under the "adminalert" preference key, puts its message into tv_message and then clears the key.
 * The only way out in this class is the OK view, which dismisses the dialog and then reports to
 * the MessageListner.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrevex.Modals.NotificationModal;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Utilities.Utils;
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;

public class AdminAlertDialog extends Dialog implements View.OnClickListener
{
    Context context;
    AdminAlertDialog dia;
    MessageListner messageListener;
    MyApplication myapp;
    CustomTextview tv_ok,tv_message;
    /**
     * The listener may be null; onClick checks it before use.
     */
    public AdminAlertDialog(@NonNull Context context, MessageListner messageListner) {
        super(context);
        this.context = context;
        messageListener = messageListner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before setContentView, which is why it comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rl = li.inflate(R.layout.dialog_adminalert, null);
        setContentView(rl);
        WindowManager.LayoutParams wndLp = getWindow().getAttributes();
        wndLp.windowAnimations = R.style.Error_dialog_style;
        wndLp.gravity = Gravity.CENTER;
        wndLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        // Back press and outside touches cannot close it, so the user must tap OK.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);
        // The message is read at show time, after onCreate has bound tv_message below, so the text
        // reflects whatever is stored when the dialog appears.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setMessage();
            }
        });

        tv_message = findViewById(R.id.tv_message);
        tv_ok = findViewById(R.id.tv_ok);

        tv_ok.setOnClickListener(this);
    }

    public void setMessage() {
        String messagedata = AppPrefs.getStringKeyvaluePrefs(context, "adminalert");
        // If the stored value fails checkValidJSON, the text view keeps whatever text the layout
        // gave it.
        if (Utils.checkValidJSON(messagedata)) {
            NotificationModal.NotificationModalDetail notificationModalDetail = new Gson().fromJson(messagedata, NotificationModal.NotificationModalDetail.class);
            tv_message.setText(notificationModalDetail.getMessage());
        }
        // The key is cleared whether or not parsing succeeded, so the same alert is not shown
        // again on a later show.
        AppPrefs.setStringKeyvaluePrefs(context, "adminalert", "");
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_ok)
        {
            // Dismiss runs before the callback, so the listener receives a dialog that is already
            // dismissed.
            dismiss();
            if (messageListener != null) {
                messageListener.messageShow(this);

            }
        }
    }

    /**
     * Fired after OK; the dialog passed in is this instance.
     */
    public interface MessageListner {
        void messageShow(Dialog dia);
    }
}
