/*
 * Shows an editable profile form filled from the stored user detail. The user picks country, city
 * and language from JSON lists held in preferences, and can replace the profile picture. Creating
 * the view requests cities for country id "7" through RestClient; picking a country empties the
 * stored city list and the chosen city, then requests cities for that country. The update card
 * validates the fields, swaps the chosen language, city and country for their ids and sends the
 * update. On success it copies device and password fields from the old detail, saves the reply,
 * leaves the screen and notifies the registered listener.
 */
package com.belrevex.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrevex.Dialogs.SelectionDialog;
import com.belrevex.Modals.CityListmodal;
import com.belrevex.Modals.LangListmodal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.DialogChoosePicture;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.belrevex.customview.CustomEditText;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.net.UnknownHostException;

public class EditprofileFirst extends Fragment implements View.OnClickListener, ApiHitListener {
    /**
     * Root view inflated only once; onCreateView reuses it later, so returning to this fragment
     * shows the same form without re-inflating it or requesting cities again.
     */
    View v;
    /**
     * Optional callback told after a successful update; when null, nobody is notified.
     */
    ProfileUpdateListner profileUpdateListner;
    LeftmenuHandler leftmenuHandler;
    RestClient restClient;
    CustomEditText et_firstname, et_lastname, et_email, et_mobilenumber, et_cuntry, et_city, et_language;
    CardView ll_updabtn;
    ImageView iv_profilepic;
    ProgressBar pb_iamge;
    /**
     * Stored user detail read in onCreateView. It supplies the prefill values, the user id used in
     * picture file names, and the device and password fields copied onto the server's reply.
     */
    Ridermodal.UserDetail userDetail;

    public void setProfileUpdateListner(ProfileUpdateListner profileUpdateListner) {
        this.profileUpdateListner = profileUpdateListner;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read again on every view creation, even when the existing view is reused.
        userDetail = AppPrefs.getuserDetail(getActivity());
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();

        if (v == null) {
            v = inflater.inflate(R.layout.frag_editprofile, container, false);
            findViews();
            setData();
            // Initial city list for country id "7"; callUpdateprofile sends the same id as the
            // country when none was picked.
            getCitiesFromServer("7");
        }

        // Header and hidden menu are applied on every view creation; onDestroyView shows the menu
        // again, so the two stay paired.
        leftmenuHandler.setHeader("Edit Profile");
        leftmenuHandler.setMenuVisiblity(false);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        leftmenuHandler.setMenuVisiblity(true);
    }


    private void findViews() {
        // Created with this fragment as listener, so every API reply comes to the ApiHitListener
        // methods below. It must exist before getCitiesFromServer runs in onCreateView.
        restClient = new RestClient(getActivity(), this);
        et_email = (CustomEditText) v.findViewById(R.id.et_email);
        iv_profilepic = (ImageView) v.findViewById(R.id.iv_profilepic);
        pb_iamge = (ProgressBar) v.findViewById(R.id.pb_iamge);
        et_firstname = (CustomEditText) v.findViewById(R.id.et_firstname);
        et_lastname = (CustomEditText) v.findViewById(R.id.et_lastname);
        et_mobilenumber = (CustomEditText) v.findViewById(R.id.et_mobilenumber);
        et_language = (CustomEditText) v.findViewById(R.id.et_language);
        et_cuntry = (CustomEditText) v.findViewById(R.id.et_cuntry);
        et_city = (CustomEditText) v.findViewById(R.id.et_city);
        ll_updabtn = (CardView) v.findViewById(R.id.ll_updabtn);

        // All five clickable views share onClick, which dispatches on the view id.
        et_language.setOnClickListener(this);
        et_city.setOnClickListener(this);
        et_cuntry.setOnClickListener(this);
        ll_updabtn.setOnClickListener(this);
        iv_profilepic.setOnClickListener(this);

    }

    private void setData() {
        if (userDetail != null) {
            et_email.setText(userDetail.getEmail());
            et_firstname.setText(userDetail.getFirstname());
            et_lastname.setText(userDetail.getLastname());
            et_mobilenumber.setText(userDetail.getPhone());

            // The stored city and language ids are resolved to model objects and kept as view
            // tags, because callUpdateprofile sends the ids from those tags while the text is only
            // for display.
            CityListmodal.Citymodal citymodal = Utils.getCity(getActivity(), userDetail.getCity());
            if (citymodal != null) {
                et_city.setText(citymodal.getName());
                et_city.setTag(citymodal);
            }

            LangListmodal.Langmodal language = Utils.getLang(getActivity(), userDetail.getLanguage());
            if (language != null) {
                et_language.setText(language.getName());
                et_language.setTag(language);
            }

            String url;
            // Uses the server's placeholder image when the user has no valid image string.
            if (Utils.checkValidString(userDetail.getImage())) {
                url = userDetail.getImage();
            } else {
                url = ApiUrls.server("https://app-host.example/html/admin/webroot/img/noimage.jpg");
            }

            // The progress bar stays visible until Ion's callback fires, and is hidden whether or
            // not a bitmap arrived.
            pb_iamge.setVisibility(View.VISIBLE);
            Ion.with(getActivity()).load(url).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap result) {
                    pb_iamge.setVisibility(View.GONE);
                    // A null result means the load failed, so the bundled default picture is shown
                    // instead.
                    if (result != null) {
                        // Cropped to a circle sized by the profile_pic_size dimension in pixels.
                        Bitmap cirimage = Utils.getCircleimg(result, iv_profilepic.getResources().getDimensionPixelSize(R.dimen.profile_pic_size));
                        iv_profilepic.setImageBitmap(cirimage);
                    } else {
                        iv_profilepic.setImageResource(R.mipmap.profile_pic);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_city:
                showCities();
                break;
            case R.id.et_language:
                showLanguages();
                break;
            case R.id.et_cuntry:
                showCountries();
                break;
            case R.id.ll_updabtn:
                callUpdateprofile();
                break;
            case R.id.iv_profilepic:
                // The dialog gets this fragment, so its pick result returns to onActivityResult.
                // It is stored under the dialogkey tag because that result arrives later, in a
                // separate callback.
                DialogChoosePicture dialogChoosePicture = new DialogChoosePicture(getActivity(), DialogChoosePicture.CHOOSE_IMAGE, "profile_" + userDetail.getUserid(), this);
                iv_profilepic.setTag(R.string.dialogkey, dialogChoosePicture);
                dialogChoosePicture.showDialog();
                break;
        }
    }

    /**
     * Shows a progress dialog; each ApiHitListener callback below hides it first, so the reply
     * always dismisses it.
     */
    public void getCitiesFromServer(String countryId) {
        restClient.showProgDialog();
        restClient.getCities(countryId);
    }

    public void showCountries() {
        // Countries are stored as a CityListmodal, so they share the city model. A missing or
        // blank string, an error flag, or an empty list all lead to the same error dialog.
        String countries = AppPrefs.getStringKeyvaluePrefs(getActivity(), "countries");
        if (Utils.checkValidString(countries)) {
            Gson gson = new Gson();
            CityListmodal citymodal = gson.fromJson(countries, CityListmodal.class);

            if (!citymodal.isError() && citymodal.getData() != null && citymodal.getData().size() > 0) {
                new SelectionDialog<CityListmodal.Citymodal>(getActivity(), "Select Country", citymodal.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int pos, Object object) {
                        dialog.dismiss();
                        CityListmodal.Citymodal country = (CityListmodal.Citymodal) object;
                        et_cuntry.setText(country.getName());
                        et_cuntry.setTag(country);

                        // The stored city list is emptied before the new request, so showCities
                        // stops offering the previous country's cities.
                        AppPrefs.setStringKeyvaluePrefs(getActivity(), "cities", "");
                        getCitiesFromServer(country.getId());

                        //clearing the previously selected city:
                        et_city.setText("");
                        // With the city text empty, checkEmpty blocks any update until a city of
                        // the new country is chosen.
                        et_city.setTag(null);
                    }
                }).show();
            } else {
                restClient.showErrorDialog("No countries found");
            }
        } else {
            restClient.showErrorDialog("No countries found");
        }
    }

    private void showCities() {
        // Reads the "cities" preference, which is blank right after a country change. In that case
        // this shows a toast, unlike the other pickers, which show an error dialog.
        String countries = AppPrefs.getStringKeyvaluePrefs(getContext(), "cities");
        if (Utils.checkValidString(countries)) {
            Gson gson = new Gson();
            CityListmodal citymodal = gson.fromJson(countries, CityListmodal.class);

            if (!citymodal.isError() && citymodal.getData() != null && citymodal.getData().size() > 0) {
                new SelectionDialog<CityListmodal.Citymodal>(getActivity(), "Select City", citymodal.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int pos, Object object) {
                        dialog.dismiss();
                        CityListmodal.Citymodal city = (CityListmodal.Citymodal) object;
                        et_city.setText(city.getName());
                        et_city.setTag(city);
                    }
                }).show();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.nocity), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.nocity), Toast.LENGTH_SHORT).show();
        }
    }

    private void showLanguages() {
        // Same flow as the other pickers; the chosen Langmodal is kept as the tag so its id can be
        // sent later.
        String language = AppPrefs.getStringKeyvaluePrefs(getActivity(), "languages");
        if (Utils.checkValidString(language)) {
            Gson gson = new Gson();
            LangListmodal langListmodal = gson.fromJson(language, LangListmodal.class);

            if (!langListmodal.isError() && langListmodal.getData() != null && langListmodal.getData().size() > 0) {
                new SelectionDialog<LangListmodal.Langmodal>(getActivity(), getActivity().getResources().getString(R.string.selectlang), langListmodal.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int pos, Object object) {
                        dialog.dismiss();
                        LangListmodal.Langmodal selectedLanguage = (LangListmodal.Langmodal) object;
                        et_language.setText(selectedLanguage.getName());
                        et_language.setTag(selectedLanguage);
                    }
                }).show();
            } else {
                restClient.showErrorDialog(getActivity().getResources().getString(R.string.nolang));
            }
        } else {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.nolang));
        }
    }

    private void callUpdateprofile() {
        // Builds a new detail from the trimmed field text. Language and city first hold only their
        // display text, so checkEmpty can test that something was chosen; after validation passes
        // they are replaced by the ids from the view tags.
        Ridermodal.UserDetail updateuDetail = new Ridermodal.UserDetail();
        updateuDetail.setEmail(et_email.getText().toString().trim());
        updateuDetail.setFirstname(et_firstname.getText().toString().trim());
        updateuDetail.setLastname(et_lastname.getText().toString().trim());
        updateuDetail.setPhone(et_mobilenumber.getText().toString().trim());
        updateuDetail.setLanguage(et_language.getText().toString().trim());//changing this to ids
        updateuDetail.setCity(et_city.getText().toString().trim());//changing this to ids

        // The path tag exists only after onActivityResult has converted a chosen picture;
        // otherwise no new picture path is sent.
        if (iv_profilepic.getTag(R.string.imagepathkey) != null) {
            updateuDetail.setNewprofilepicpath((String) iv_profilepic.getTag(R.string.imagepathkey));
        }

        // Short-circuits: checkEmpty shows one error for the first blank field, and only then does
        // checkValid test the email format.
        if (checkEmpty(updateuDetail) && checkValid(updateuDetail)) {
            Utils.hideKeyboard(getActivity());

            LangListmodal.Langmodal lmodal = (LangListmodal.Langmodal) et_language.getTag();
            updateuDetail.setLanguage(lmodal.getId());

            CityListmodal.Citymodal cityid = (CityListmodal.Citymodal) et_city.getTag();
            updateuDetail.setCity(cityid.getId());

            CityListmodal.Citymodal countryid = (CityListmodal.Citymodal) et_cuntry.getTag();
            // Falls back to "7" when no country was picked, matching the city list loaded in
            // onCreateView.
            updateuDetail.setCountry(countryid != null ? countryid.getId() : "7");


            ll_updabtn.setTag(updateuDetail);

            Utils.hideKeyboard(getActivity());

            restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
            restClient.updateProfile(updateuDetail);
        }
    }


    @Override
    public void onSuccessResponse(int requestCode, Object Response) {
        // Hidden before anything else, so every outcome dismisses the progress dialog.
        restClient.hideProgDialog();

        String responstr = (String) Response;
        if (Utils.checkValidJSON(responstr)) {
            // Only request code ApiIds.ID_UPDATEPROFILE is handled here. Other valid responses
            // are silently ignored, apart from hiding the progress dialog.
            if (requestCode == ApiIds.ID_UPDATEPROFILE) {
                Gson gson = new Gson();
                Ridermodal ridermodal = gson.fromJson(responstr, Ridermodal.class);

                if (ridermodal.isError()) {
                    restClient.showErrorDialog(ridermodal.getMessage());

                } else {
                    Ridermodal.UserDetail updatedDetail = ridermodal.getData();
                    if (updatedDetail != null) {

                        // Device id, token and password are copied from the stored detail onto the
                        // server's detail before saving, so the saved record keeps them whatever
                        // the reply holds.
                        updatedDetail.setDevice_id(userDetail.getDevice_id());
                        updatedDetail.setDevice_token(userDetail.getDevice_token());
                        updatedDetail.setPassword(userDetail.getPassword());

                        AppPrefs.saveUserdetail(getActivity(), updatedDetail);

                        restClient.showToast(ridermodal.getMessage());
                        // The screen is left before the listener is told, so the listener runs
                        // after the back navigation has been requested.
                        getActivity().onBackPressed();

                        if (profileUpdateListner != null) {
                            profileUpdateListner.profileChanged();
                        }

                    } else {
                        restClient.showErrorDialog(getActivity().getResources().getString(R.string.usermodal));
                    }
                }
            }

        } else {
            // A reply that is not valid JSON is reported as a failure with code 200, since the
            // request itself did not fail.
            restClient.showFailresponse(getActivity().getResources().getString(R.string.upprofrre), 200, Response);
        }
    }


    @Override
    public void onFailResponse(int requestCode, int ErrorCode, Object Response) {
        restClient.hideProgDialog();
        restClient.showFailresponse(getActivity().getResources().getString(R.string.upprofrre), ErrorCode, Response);
    }

    @Override
    public void onRestError(int requestCode, Exception Error) {
        restClient.hideProgDialog();

        // UnknownHostException means the host name could not be resolved, so it gets the internet
        // message instead of the generic exception display.
        if (Error instanceof UnknownHostException) {
            String msg = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(msg);

        } else {
            restClient.showExcption(getActivity().getResources().getString(R.string.upprofrre), Error);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    /**
     * Checks email, first name, last name, phone, language and city in that order and stops at the
     * first blank one. For example, if both first name and phone are blank, only the first-name
     * error is shown.
     */
    private boolean checkEmpty(Ridermodal.UserDetail updateuDetail) {
        if (!Utils.checkValidString(updateuDetail.getEmail())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.entervalidemail));
            return false;
        } else if (!Utils.checkValidString(updateuDetail.getFirstname())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.enterfirst));
            return false;
        } else if (!Utils.checkValidString(updateuDetail.getLastname())) {
            restClient.showErrorDialog("Please enter last name");
            return false;

        } else if (!Utils.checkValidString(updateuDetail.getPhone())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.entermb));
            return false;
        } else if (!Utils.checkValidString(updateuDetail.getLanguage())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.selectlang));
            return false;
        } else if (!Utils.checkValidString(updateuDetail.getCity())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.selectcity));
            return false;
        } else {
            return true;
        }
    }

    private boolean checkValid(Ridermodal.UserDetail updateuDetail) {
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(updateuDetail.getEmail()).matches()) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.validemail));
            return false;
        } else {
            return true;
        }
    }


    /**
     * Implemented by the host to react after the saved profile has changed.
     */
    public interface ProfileUpdateListner {
        void profileChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, leaving the current picture and path tag
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // The display size and the saved-file size come from two separate dimensions, so the
            // shown bitmap and the uploaded file can differ in size.
            int targetWidth = (int) getResources().getDimension(R.dimen.profile_pic_size);
            int targetHeight = (int) getResources().getDimension(R.dimen.profile_pic_size);

            int convertedImgWidth = (int) getResources().getDimension(R.dimen.converted_imagesize);
            int convertedImgHeight = (int) getResources().getDimension(R.dimen.converted_imagesize);

            // The dialog stored in onClick; null if no picture dialog was opened from this view.
            DialogChoosePicture dialogChoosePicture = (DialogChoosePicture) iv_profilepic.getTag(R.string.dialogkey);
            if (dialogChoosePicture != null) {
                // gallery pick: the chosen image comes back as the intent's data uri
                if (requestCode == DialogChoosePicture.GALLERY) {
                    // For other request codes, or when data is null, the dialog keeps whatever
                    // image uri it already holds.
                    if (data != null) {
                        dialogChoosePicture.setImgUri(data.getData());
                    }
                }

                try {
                    // A null bitmap changes nothing. Otherwise the converted file is saved under
                    // the user id, the circular image is shown, and the converted path is tagged
                    // for callUpdateprofile.
                    Bitmap bitmap = dialogChoosePicture.getBitmap(targetWidth, targetHeight, true);
                    if (bitmap != null) {
                        dialogChoosePicture.convertFileandSave(convertedImgWidth, convertedImgHeight, "Profilepic_" + userDetail.getUserid());
                        Bitmap cirimage = Utils.getCircleimg(bitmap, getActivity().getResources().getDimensionPixelSize(R.dimen.profile_pic_size));
                        iv_profilepic.setImageBitmap(cirimage);
                        iv_profilepic.setTag(R.string.imagepathkey, dialogChoosePicture.getFileconvertedPath());
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    restClient.showToast("File not found.");

                } catch (InvalidObjectException e) {
                    e.printStackTrace();
                    restClient.showToast("Image dimension not found.");

                } catch (IOException e) {
                    e.printStackTrace();
                    restClient.showToast("IOException in getbimap");

                } catch (Exception e) {
                    e.printStackTrace();
                    restClient.showToast("Excption in getbitmap");
                }
            }
        }
    }
}
