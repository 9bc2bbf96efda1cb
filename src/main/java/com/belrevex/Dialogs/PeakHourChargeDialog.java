/*
 * Shows the peak-hour charge for the chosen cab type, with two buttons whose clicks go to a
 * DialogButtonListner. The constructor sets a currency prefix from resources, and onCreate may
 * replace it based on a country code. onCreate then scans the modal's vehicle list for the entry
 * whose id matches selectedcabType to build the charge text. The dialog handles neither button
 * itself; both clicks are forwarded with the clicked view.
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

import com.belrevex.Modals.PeakhourChargeRest;
import com.belrevex.Modals.VechileModalFull;
import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.customview.CustomTextview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PeakHourChargeDialog extends Dialog implements View.OnClickListener {

    /**
     * Country codes accepted by the currency check in onCreate; membership is checked before the
     * CA-specific prefix is applied.
     */
    private static final Set<String> VALUES = new HashSet<String>(Arrays.asList(
            "IN","CA","US"
    ));
    Context context;
    PeakHourChargeDialog dia;
    CustomTextview tv_nobtn,tv_yesbtn;
    DialogButtonListner dialogButtonListner;
    PeakhourChargeRest.PeakhourChargeModal peakhourChargeModal;
    CustomTextview tv_peakhourcharge;
    String selectedcabType;
    MyApplication myapp;
    private String currency;


    public PeakHourChargeDialog(Context context, PeakhourChargeRest.PeakhourChargeModal peakhourChargeModal,String selectedcabType, DialogButtonListner dialogButtonListner) {
        super(context);
        this.context=context;
        this.peakhourChargeModal = peakhourChargeModal;
        this.selectedcabType = selectedcabType;
        this.dialogButtonListner=dialogButtonListner;
        dia=this;

        myapp = (MyApplication) context.getApplicationContext();
        // The resource symbol plus a trailing space, so the charge text reads as symbol, space,
        // amount.
        currency = context.getResources().getString(R.string.currency_symbole) + " ";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_peakhourcharge, null);
        setContentView(view);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.Error_dialog_style;
        wlmp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        // Fixed to "CA", so the null check and the VALUES lookup below always pass and the prefix
        // from the constructor is always replaced by the literal symbol.
        String userDetails = "CA";

        if (userDetails != null) {
            boolean isvaluesContains = VALUES.contains(userDetails);
            if (isvaluesContains) {
                if ("CA".equals(userDetails))
                {
                    currency = "\u20b9 ";
                }
            }
        }


        tv_peakhourcharge = (CustomTextview) view.findViewById(R.id.tv_peakhourcharge);
        tv_nobtn = (CustomTextview) view.findViewById(R.id.tv_nobtn);
        tv_yesbtn = (CustomTextview) view.findViewById(R.id.tv_yesbtn);
        tv_nobtn.setOnClickListener(this);
        tv_yesbtn.setOnClickListener(this);

        // The charge text starts empty; the loop below fills it from the selected cab type's entry.
        tv_peakhourcharge.setText("");
        ArrayList<VechileModalFull.Vechilemodal> vechilemodalArrayList = peakhourChargeModal.getVechilemodalArrayList();

        if (vechilemodalArrayList != null) {

            // Takes the first entry whose id equals selectedcabType and stops. With no match or a
            // null list the text stays empty: for example, ids A and B with selection C show
            // nothing.
            for (VechileModalFull.Vechilemodal vechilemodal : vechilemodalArrayList) {
                if (vechilemodal.getId().equals(selectedcabType)) {
                    tv_peakhourcharge.setText(currency + vechilemodal.getCharge());
                    break;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Both buttons arrive here through the same call; the listener tells them apart by the id
        // of v and has to dismiss the dialog itself.
        if (dialogButtonListner != null) {

            dialogButtonListner.ButtonClick(this, v);
        }
    }



    public interface DialogButtonListner
    {
         void ButtonClick(Dialog dialog, View v);
    }
}
