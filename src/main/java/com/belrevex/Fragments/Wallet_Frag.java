/*
 * Shows the wallet balance and starts a recharge. Each onCreateView sets the header, shows a
 * progress dialog and asks RestClient for the balance. The reply comes back through the
 * ApiHitListener callbacks, each of which hides the dialog before it shows the balance or an
 * error. The add-money button checks the entered amount and opens the payment fragment with it
 * through MainActivity.
 */
package com.belrevex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.Modals.WalletAmountModel;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.UnknownHostException;

/**
 * Left-menu wallet: shows the balance (getWalletAmount, ApiIds.ID_WALLET_AMOUNT) each time the
 * screen is shown and recharges it through the PayU wallet page (PayUWallet_Frag with the "amount"
 * argument), which comes back here after a successful payment.
 */
public class Wallet_Frag extends Fragment implements View.OnClickListener, ApiHitListener {
    LeftmenuHandler leftmenuHandler;
    View rootView;
    TextView tv_walletbalance;
    EditText et_amount;
    Button tv_addmoney;
    RestClient restClient;

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and the RestClient made in findViews are kept when the view is recreated, so
        // the balance request below always has a client.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_wallet, container, false);
            findViews();
        }
        // Opened again by PayUWallet_Frag after a payment, without a handler of its own.
        if (leftmenuHandler == null) {
            leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();
        }
        // Runs on every view creation, so the balance is fetched again whenever the screen comes
        // back.
        leftmenuHandler.setHeader("Wallet");
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        restClient.getWalletAmount();
        return rootView;
    }

    private void findViews() {
        restClient = new RestClient(getActivity(), this);
        tv_walletbalance = (TextView) rootView.findViewById(R.id.tv_walletbalance);
        et_amount = (EditText) rootView.findViewById(R.id.et_amount);
        tv_addmoney = (Button) rootView.findViewById(R.id.tv_addmoney);
        tv_addmoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_addmoney) {
            String amount = et_amount.getText().toString().trim();
            double value;
            try {
                // Text that is not a number counts as 0, so it fails the check below just as zero
                // or a negative amount does: for example "abc" and "-5" are refused, and "250"
                // passes.
                value = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (value <= 0) {
                restClient.showErrorDialog("Please enter an amount above zero.");
                return;
            }
            Utils.hideKeyboard(getActivity());
            PayUWallet_Frag payUWallet_frag = new PayUWallet_Frag();
            Bundle bundle = new Bundle();
            // The trimmed text is passed on, not the parsed number, so "250" stays "250" instead
            // of becoming "250.0".
            bundle.putString("amount", amount);
            payUWallet_frag.setArguments(bundle);
            ((MainActivity) getActivity()).addFragment(payUWallet_frag, true, false, 0);
        }
    }

    @Override
    public void onSuccessResponse(int requestcode, Object response) {
        // Hidden before the request code check, so the dialog also closes for a reply this screen
        // does not use.
        restClient.hideProgDialog();
        String resp = (String) response;
        if (requestcode != ApiIds.ID_WALLET_AMOUNT) {
            return;
        }
        if (!Utils.checkValidJSON(resp)) {
            // A body that is not valid JSON goes to the failure display with code 200, since the
            // request itself succeeded.
            restClient.showFailresponse(getActivity().getResources().getString(R.string.walletamount), 200, response);
            return;
        }
        try {
            WalletAmountModel walletAmountModel = new Gson().fromJson(resp, WalletAmountModel.class);
            if (walletAmountModel.getData() == null) {
                restClient.showErrorDialog(getActivity().getResources().getString(R.string.walletamount));
                return;
            }
            // The balance is shown after the currency sign and a space.
            tv_walletbalance.setText(String.format("\u20b9 %s", walletAmountModel.getData().getBalance()));
        } catch (JsonSyntaxException e) {
            // A malformed body is only logged, and the balance text keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailResponse(int requestcode, int errorcode, Object response) {
        restClient.hideProgDialog();
        restClient.showFailresponse(getActivity().getResources().getString(R.string.walletamount), errorcode, response);
    }

    @Override
    public void onRestError(int requestcode, Exception e) {
        restClient.hideProgDialog();
        // An unknown host is treated as no network and gets the plain internet message; any other
        // exception goes to showExcption with the wallet title.
        if (e instanceof UnknownHostException) {
            restClient.showErrorDialog(getResources().getString(R.string.internetmsg));
        } else {
            restClient.showExcption(getActivity().getResources().getString(R.string.walletamount), e);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }
}
