/*
 * Lets a signed-in user change their password. The form is checked locally and sent through
 * RestClient, and the reply comes back through the ApiHitListener callbacks. The progress dialog
 * shown before the request is hidden in every callback. On a successful reply the new password is
 * written into the saved user details and the screen closes with a back press.
 */
package com.belrevex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.Dialogs.ForgotPasswordDialog;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.belrevex.customview.CustomEditText;
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;

import java.net.UnknownHostException;

public class ChangePassword_Frag extends Fragment implements View.OnClickListener, ApiHitListener {
    View rootView;
    CustomEditText et_oldpass, et_newpass, et_newpasscnfirm;
    CustomTextview tv_savebtn;
    RestClient restClient;
    LeftmenuHandler leftmenuHandler;

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The header is set on every onCreateView, but inflation and view lookup happen only once,
        // so typed fields are kept when the view is re-created.
        leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_changepassword, container, false);
            findViews();
        }
        leftmenuHandler.setHeader("Change Password");
        return rootView;
    }

    private void findViews() {
        // RestClient reports its results to this fragment, so the callbacks below handle the
        // change-password reply.
        restClient = new RestClient(getActivity(), ChangePassword_Frag.this);
        et_oldpass = (CustomEditText) rootView.findViewById(R.id.et_oldpass);
        et_newpass = (CustomEditText) rootView.findViewById(R.id.et_newpass);
        et_newpasscnfirm = (CustomEditText) rootView.findViewById(R.id.et_newpasscnfirm);

        tv_savebtn = (CustomTextview) rootView.findViewById(R.id.tv_savebtn);
        tv_savebtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_savebtn:
                callChangepassword();
                break;

        }
    }

    /**
     * Checks run in order and stop at the first failure with an error dialog. The old password,
     * new password and confirmation must be non-empty, the two new entries must match, and the new
     * one must be at least six characters. For example, "abc12" typed twice passes the match check
     * but fails the length check, since 5 < 6.
     */
    private void callChangepassword() {
        String oldpassd = et_oldpass.getText().toString();
        String newpass = et_newpass.getText().toString();
        String newcnfrmpass = et_newpasscnfirm.getText().toString();

        if (oldpassd.isEmpty()) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.entercurrent));
            return;
        }

        if (newpass.isEmpty()) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.enternew));
            return;
        }

        if (newcnfrmpass.isEmpty()) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.enterconfirm));
            return;
        }

        if (!newpass.equals(newcnfrmpass)) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.corctpas));
            return;
        }

        if (newpass.length() < 6) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.newps));
            return;
        }

        // Keeps the new password on the button so onSuccessResponse can save it locally once the
        // server accepts the change.
        tv_savebtn.setTag(newpass);

        Utils.hideKeyboard(getActivity());
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        restClient.changePassword(oldpassd, newpass);
    }

    @Override
    public void onSuccessResponse(int apiCode, Object result) {
        restClient.hideProgDialog();
        String mesage = (String) result;
        // A reply that is not valid JSON is reported as a failure with code 200.
        if (Utils.checkValidJSON(mesage)) {
            if (apiCode == ApiIds.ID_CHANGEPASSWORD) {
                ForgotPasswordDialog.Responsemodel responsemodel = new Gson().fromJson(mesage, ForgotPasswordDialog.Responsemodel.class);
                // The server can reject the change inside a successful reply. Its message is then
                // shown and nothing is saved locally.
                if (responsemodel.isError()) {
                    restClient.showErrorDialog(responsemodel.getMessage());
                } else {
                    String newpass = (String) tv_savebtn.getTag();
                    Ridermodal.UserDetail userDetail = AppPrefs.getuserDetail(getActivity());
                    userDetail.setPassword(newpass);
                    AppPrefs.saveUserdetail(getActivity(), userDetail);
                    restClient.showToast(responsemodel.getMessage());
                    getActivity().onBackPressed();
                }
            }
        } else {
            restClient.showFailresponse("Error in Change password", 200, result);

        }
    }

    @Override
    public void onFailResponse(int apiCode, int code, Object message) {
        restClient.hideProgDialog();
        restClient.showFailresponse("Error in Change password", code, message);
    }

    @Override
    public void onRestError(int apiCode, Exception e) {
        restClient.hideProgDialog();
        // UnknownHostException is shown as a no-internet message, and other exceptions go to the
        // generic exception display.
        if (e instanceof UnknownHostException) {
            String mesage = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(mesage);
        } else {
            restClient.showExcption("Error in Change password", e);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }
}
