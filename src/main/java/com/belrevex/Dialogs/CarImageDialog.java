/*
 * Displays a single image fetched from a URL in a full-width dialog over a semi-black backdrop.
 * The constructor only stores the URL. onCreate builds the window and binds the image and progress
 * views, and the download starts from the show listener, so it begins each time the dialog is
 * shown. Ion decodes the response as a Bitmap asynchronously, and its callback hides the spinner
 * and either shows the image or closes the dialog with a toast. A blank URL closes the dialog at
 * once.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.Utilities.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class CarImageDialog extends Dialog
{
    Context context;
    CarImageDialog dia;
    MyApplication myapp;
    String url = "";

    ImageView iv_carimg;
    ProgressBar pb_iamge;

    public CarImageDialog(@NonNull Context context, String url) {
        super(context);
        this.context = context;
        dia = this;
        this.url = url;
        myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rl = li.inflate(R.layout.dialog_carimg, null);
        setContentView(rl);
        WindowManager.LayoutParams wndLp = getWindow().getAttributes();
        wndLp.windowAnimations = R.style.Error_dialog_style;
        wndLp.gravity = Gravity.CENTER;
        wndLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        // Back and outside taps both cancel, so the user can leave while the image is still
        // loading.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // loadImage uses iv_carimg and pb_iamge, which onCreate binds before any show
                // callback runs.
                loadImage();
            }
        });

        iv_carimg = rl.findViewById(R.id.iv_carimg);
        pb_iamge = rl.findViewById(R.id.pb_iamge);
    }

    private void loadImage() {
        // A URL failing checkValidString is never requested; the dialog is dismissed and a toast
        // explains why.
        if (Utils.checkValidString(url))
        {
            pb_iamge.setVisibility(View.VISIBLE);
            Ion.with(context).load(url)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            // The spinner is hidden on both outcomes, before the result is
                            // checked.
                            pb_iamge.setVisibility(View.GONE);
                            // Only result is inspected, not e, so any failed load or decode that
                            // yields no bitmap takes the else path.
                            if (result != null) {
                                iv_carimg.setImageBitmap(result);
                            } else {

                                // The dialog closes before the toast is made; the toast uses the
                                // stored context, not the dialog.
                                dismiss();
                                Toast.makeText(context, "Error in file load", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            dismiss();
            Toast.makeText(context, "URL is Blank", Toast.LENGTH_SHORT).show();
        }
    }


}
