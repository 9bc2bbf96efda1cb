/*
 * Shows one text record, a name and an HTML body, in a centered, full-width dialog that the back
 * key or an outside touch can close. The constructor only stores the record and context. onCreate
 * builds the window, inflates the layout and renders the same body twice: as styled text in a text
 * view and as HTML in a WebView. The heading and text view are filled in the show listener, which
 * runs after onCreate has looked the views up.
 */
package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.belrevex.Modals.AboutModalRest;
import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.customview.CustomTextview;

public class TermsConditionsDialog extends Dialog implements View.OnClickListener {
    Context context;
    AboutModalRest.AboutModal aboutModal;
    MyApplication myapp;
    TermsConditionsDialog dia;
    WebView wv_web;
    CustomTextview tv_ok,tv_heading,tv_terms_conditions;
    public TermsConditionsDialog(Context context, AboutModalRest.AboutModal data) {
        super(context);
        this.context = context;
        dia = this;
        aboutModal = data;

        myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView below, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_termscondition, null);
        setContentView(layout);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.Error_dialog_style;
        wmlp.gravity = Gravity.CENTER;
        // Only the width is forced to the screen width; the height stays as the layout measures
        // it.
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);
        // Registering before the findViewById calls is fine, because onShow fires only after
        // onCreate returns and the fields are set by then.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                tv_heading.setText(aboutModal.getName());
                // An empty body skips Html.fromHtml and leaves the text blank; otherwise the tags
                // are turned into styled text.
                tv_terms_conditions.setText(aboutModal.getBody().isEmpty() ? "" : Html.fromHtml(aboutModal.getBody()));
            }
        });
        tv_terms_conditions = (CustomTextview) layout.findViewById(R.id.tv_terms_conditions);
        tv_heading = (CustomTextview) layout.findViewById(R.id.tv_heading);
        wv_web = (WebView) layout.findViewById(R.id.wv_web);
        wv_web.getSettings().setLoadsImagesAutomatically(true);
        wv_web.getSettings().setJavaScriptEnabled(true);
        wv_web.getSettings().setBuiltInZoomControls(false);
        wv_web.getSettings().setDisplayZoomControls(false);
        wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_web.setBackgroundColor(Color.TRANSPARENT);
        // The empty base and history URLs give the page no origin, so the body is rendered as a
        // standalone HTML string with JavaScript on.
        wv_web.loadDataWithBaseURL("", aboutModal.getBody().isEmpty() ? "": aboutModal.getBody(), "text/html", "UTF-8", "");
    }

    @Override
    public void onClick(View v) {


    }
}
