/*
 * Shows a static credit card screen. The layout is inflated once and reused, and the menu header
 * is set to "Credit Card" on every onCreateView.
 */
package com.belrevex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.R;
import com.belrevex.Utilities.LeftmenuHandler;

public class Creditcard_Frag extends Fragment{
    View rootView;
    LeftmenuHandler leftmenuHandler;

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_creditcard, container, false);
        }
        // setLeftmenuHandler must be called before the view is created, because the handler is
        // used here without a null check.
        leftmenuHandler.setHeader("Credit Card");
        return rootView;
    }


}
