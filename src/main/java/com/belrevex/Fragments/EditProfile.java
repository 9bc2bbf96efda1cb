/*
 * Shows the signed-in rider's stored profile, lets the user edit names, email and phone, pick
 * country, city, language and a new photo, and sends the result to the server. onCreateView loads
 * the user detail from AppPrefs, then inflates the view and fills it only once. Choices are kept
 * as view tags for callUpdateprofile to read later: the selected model objects on the edit texts,
 * and the picture dialog and converted image path on the image view. Selection lists come from
 * JSON cached in preferences under "countries", "cities" and "languages". callUpdateprofile
 * validates, swaps display names for ids, and either opens phone verification or calls
 * RestClient.updateProfile; onSuccessResponse then saves the merged detail, leaves the screen and
 * notifies the ProfileUpdateListner.
 */
package com.belrevex.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belrevex.Dialogs.DialogPhoneVerify;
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

/**
 * Serves as both the click listener for its own views and the ApiHitListener for its RestClient,
 * so every network result comes back through the four callbacks below.
 */
public class EditProfile extends Fragment implements View.OnClickListener, ApiHitListener {
    /**
     * Kept across view recreation: because onCreateView inflates only when this is null, the view
     * references and any typed text survive a return from the back stack.
     */
    View rootView;
    CustomEditText et_email, et_firstname, et_lastname, et_mobilenumber, et_language, et_city, et_cuntry;
    ImageView iv_profilepic;
    ProgressBar pb_iamge;
    LinearLayout ll_updabtn;
    RestClient restClient;
    /**
     * Profile as stored in preferences; it supplies the user id for image file names and the
     * local-only fields merged into the server reply on success.
     */
    Ridermodal.UserDetail userDetail;
    LeftmenuHandler leftmenuHandler;
    /**
     * Optional; it stays null unless setProfileUpdateListner is called, and it is only invoked
     * after a successful update.
     */
    ProfileUpdateListner profileUpdateListner;

    public void setProfileUpdateListner(ProfileUpdateListner profileUpdateListner) {
        this.profileUpdateListner = profileUpdateListner;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Re-read on every view creation, but setData runs only on first inflation, so a reused
        // view is not refilled from it.
        userDetail = AppPrefs.getuserDetail(getActivity());

        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        leftmenuHandler = ((MainActivity) getActivity()).getLeftmenuHandler();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_editprofile, container, false);
            findViews();
            setData();
        }

        // Set on every call, including when the cached view is reused, so the header is restored
        // after navigating back.
        leftmenuHandler.setHeader("Edit Profile");
        return rootView;
    }

    private void findViews() {
        // Created once per inflation with this fragment as listener, so responses for both the
        // cities and update calls land in this class.
        restClient = new RestClient(getActivity(), this);

        et_email = (CustomEditText) rootView.findViewById(R.id.et_email);
        iv_profilepic = (ImageView) rootView.findViewById(R.id.iv_profilepic);
        pb_iamge = (ProgressBar) rootView.findViewById(R.id.pb_iamge);
        et_firstname = (CustomEditText) rootView.findViewById(R.id.et_firstname);
        et_lastname = (CustomEditText) rootView.findViewById(R.id.et_lastname);
        et_mobilenumber = (CustomEditText) rootView.findViewById(R.id.et_mobilenumber);
        et_language = (CustomEditText) rootView.findViewById(R.id.et_language);
        et_city = (CustomEditText) rootView.findViewById(R.id.et_city);
        et_cuntry = (CustomEditText) rootView.findViewById(R.id.et_cuntry);
        ll_updabtn = (LinearLayout) rootView.findViewById(R.id.ll_updabtn);

        // Only the three selection fields, the button and the photo get click handling; email,
        // names and phone are edited by typing.
        et_language.setOnClickListener(this);
        et_city.setOnClickListener(this);
        et_cuntry.setOnClickListener(this);
        ll_updabtn.setOnClickListener(this);
        iv_profilepic.setOnClickListener(this);
    }

    private void setData() {
        // With no stored profile, every field stays empty and no image is loaded.
        if (userDetail != null) {
            et_email.setText(userDetail.getEmail());
            et_firstname.setText(userDetail.getFirstname());
            et_lastname.setText(userDetail.getLastname());
            et_mobilenumber.setText(userDetail.getPhone());

            // The country lookup gates everything below: if the stored country id is not found,
            // city, language and photo are also left unset.
            if (Utils.getCountry(getActivity(), userDetail.getCountry()) != null) {
                CityListmodal.Citymodal country = Utils.getCountry(getActivity(), userDetail.getCountry());
                if (country != null) {
                    et_cuntry.setText(country.getName());
                    // The tag holds the model object, while the text is only for display;
                    // callUpdateprofile reads ids from these tags.
                    et_cuntry.setTag(country);
                }
                CityListmodal.Citymodal city = Utils.getCity(getActivity(), userDetail.getCity());
                if (city != null) {
                    et_city.setText(city.getName());
                    et_city.setTag(city);
                }
                LangListmodal.Langmodal lang = Utils.getLang(getActivity(), userDetail.getLanguage());
                if (lang != null) {
                    et_language.setText(lang.getName());
                    et_language.setTag(lang);
                }

                // A user without an image string falls back to the server's default picture.
                String s = Utils.checkValidString(userDetail.getImage()) ? userDetail.getImage()
                        : ApiUrls.server("https://app-host.example/html/admin/webroot/img/noimage.jpg");

                pb_iamge.setVisibility(View.VISIBLE);

                // Ion loads asynchronously; the spinner shown just before is hidden in the
                // callback whether or not the load succeeded.
                Ion.with(getActivity()).load(s).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        pb_iamge.setVisibility(View.GONE);
                        // The fragment may be detached by the time the load finishes; stopping
                        // here keeps getResources from being called on a null activity.
                        if (getActivity() == null)
                            return;

                        if (result != null) {
                            // Success is circle-cropped to the profile_pic_size dimension; a
                            // failed load gives a null result and the launcher icon is shown
                            // instead.
                            Bitmap circleimg = Utils.getCircleimg(result, getActivity().getResources().getDimensionPixelSize(R.dimen.profile_pic_size));
                            iv_profilepic.setImageBitmap(circleimg);
                        } else
                            iv_profilepic.setImageResource(R.mipmap.ic_launcher);
                    }
                });
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Dispatch on view id; clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.et_city:
                showCities();
                break;
            case R.id.et_cuntry:
                showCountries();
                break;
            case R.id.et_language:
                showLanguages();
                break;
            case R.id.iv_profilepic:
                // The dialog is stored under dialogkey so onActivityResult can retrieve it after
                // the gallery or camera returns; building its name needs userDetail to be
                // non-null.
                DialogChoosePicture picture = new DialogChoosePicture(getActivity(), DialogChoosePicture.CHOOSE_IMAGE, "profile_" + userDetail.getUserid(), this);
                iv_profilepic.setTag(R.string.dialogkey, picture);
                picture.showDialog();
                break;
            case R.id.ll_updabtn:
                callUpdateprofile();
                break;
        }
    }

    /**
     * The progress dialog is hidden in the rest callbacks. The cities response lands in
     * onSuccessResponse, which only handles ApiIds.ID_UPDATEPROFILE.
     */
    public void getCitiesFromServer(String countryid) {
        restClient.showProgDialog();
        restClient.getCities(countryid);
    }

    public void showCountries() {
        // Lists are never fetched here; an absent or blank cached string goes straight to the
        // error dialog.
        String countriesData = AppPrefs.getStringKeyvaluePrefs(getActivity(), "countries");
        if (Utils.checkValidString(countriesData)) {
            CityListmodal citylist = new Gson().fromJson(countriesData, CityListmodal.class);
            // A response flagged as error, a missing list and an empty list all produce the same
            // "No countries found" message.
            if (!citylist.isError() && citylist.getData() != null && citylist.getData().size() > 0) {
                SelectionDialog<CityListmodal.Citymodal> selectionDialog = new SelectionDialog<>(getActivity(), "Select Country", citylist.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int position, @Nullable Object object) {
                        dialog.dismiss();
                        // The listener's object is cast to the list's element type, relying on
                        // SelectionDialog passing back the chosen item.
                        CityListmodal.Citymodal city = (CityListmodal.Citymodal) object;
                        et_cuntry.setText(city.getName());
                        et_cuntry.setTag(city);

                        // Cached cities belong to the previous country; reload them for the new one
                        AppPrefs.setStringKeyvaluePrefs(getActivity(), "cities", "");
                        getCitiesFromServer(city.getId());
                        // City text and tag are cleared so the old city cannot be sent with the
                        // new country; checkEmpty then rejects the form until a city is picked
                        // again.
                        et_city.setText("");
                        et_city.setTag(null);
                    }
                });

                selectionDialog.show();
            } else
                restClient.showErrorDialog("No countries found");
        } else restClient.showErrorDialog("No countries found");
    }

    private void showCities() {
        // Reads the cache emptied on a country change, so until it is refilled this shows the "no
        // city" error.
        String citiesdata = AppPrefs.getStringKeyvaluePrefs(getActivity(), "cities");
        if (Utils.checkValidString(citiesdata)) {
            CityListmodal citylist = new Gson().fromJson(citiesdata, CityListmodal.class);
            if (!citylist.isError() && citylist.getData() != null && citylist.getData().size() > 0) {
                SelectionDialog<CityListmodal.Citymodal> selectionDialog = new SelectionDialog<>(getActivity(), getActivity().getResources().getString(R.string.selectcity), citylist.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int position, @Nullable Object object) {
                        dialog.dismiss();
                        CityListmodal.Citymodal city = (CityListmodal.Citymodal) object;
                        et_city.setText(city.getName());
                        et_city.setTag(city);
                    }
                });

                selectionDialog.show();
            } else
                restClient.showErrorDialog(getActivity().getResources().getString(R.string.nocity));
        } else
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.nocity));
    }

    private void showLanguages() {
        // Same pattern as countries and cities, using the "languages" cache and the LangListmodal
        // type.
        String langdata = AppPrefs.getStringKeyvaluePrefs(getActivity(), "languages");
        if (Utils.checkValidString(langdata)) {
            LangListmodal langlist = new Gson().fromJson(langdata, LangListmodal.class);
            if (!langlist.isError() && langlist.getData() != null && langlist.getData().size() > 0) {
                SelectionDialog<LangListmodal.Langmodal> selectionDialog = new SelectionDialog<>(getActivity(), getActivity().getResources().getString(R.string.selectlang), langlist.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int position, @Nullable Object object) {
                        dialog.dismiss();
                        LangListmodal.Langmodal lang = (LangListmodal.Langmodal) object;
                        et_language.setText(lang.getName());
                        et_language.setTag(lang);
                    }
                });

                selectionDialog.show();
            } else
                restClient.showErrorDialog(getActivity().getResources().getString(R.string.nolang));
        } else
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.nolang));
    }

    private void callUpdateprofile() {
        // Built first from visible text, with display names for language and city, so checkEmpty
        // can test that something was chosen; ids replace them after validation.
        Ridermodal.UserDetail userdata = new Ridermodal.UserDetail();
        userdata.setEmail(et_email.getText().toString().trim());
        userdata.setFirstname(et_firstname.getText().toString().trim());
        userdata.setLastname(et_lastname.getText().toString().trim());
        userdata.setPhone(et_mobilenumber.getText().toString().trim());
        userdata.setLanguage(et_language.getText().toString().trim());
        userdata.setCity(et_city.getText().toString().trim());
        // This tag is set only after onActivityResult has converted a picture; without it the new
        // picture path stays unset and only text fields are sent.
        if (iv_profilepic.getTag(R.string.imagepathkey) != null) {
            userdata.setNewprofilepicpath((String) iv_profilepic.getTag(R.string.imagepathkey));
            Log.i("Image", (String) iv_profilepic.getTag(R.string.imagepathkey));
        } else
            Log.i("Image null", "Image not found");

        // Short-circuit order means checkValid only ever sees a non-empty email; each check shows
        // its own error dialog before returning false.
        if (checkEmpty(userdata) && checkValid(userdata)) {
            Utils.hideKeyboard(getActivity());
            // Relies on the tag having been set together with the text by setData or a selection
            // dialog; a null tag would throw on getId below.
            LangListmodal.Langmodal lang = (LangListmodal.Langmodal) et_language.getTag();

            userdata.setLanguage(lang.getId());

            CityListmodal.Citymodal city = (CityListmodal.Citymodal) et_city.getTag();
            userdata.setCity(city.getId());

            CityListmodal.Citymodal country = (CityListmodal.Citymodal) et_cuntry.getTag();
            // Country id is taken from the selected country, with a fixed value when none is set
            userdata.setCountry(country != null ? country.getId() : "7");

            // When no phone number is stored yet, the account's own number becomes the stored one,
            // so a changed number is still verified.
            if (AppPrefs.getStringKeyvaluePrefs(getContext(), "phone").equals("") || AppPrefs.getStringKeyvaluePrefs(getContext(), "phone").equals(null)) {
                // The stored number is seeded from the profile as loaded, e.g. stored "" and
                // profile "555" makes "555" the stored number, so typing "556" opens verification.
                AppPrefs.setStringKeyvaluePrefs(getContext(), "phone", userDetail.getPhone());
            }

            // A changed phone number has to be verified before the profile is updated
            if (!et_mobilenumber.getText().toString().equals(AppPrefs.getStringKeyvaluePrefs(getContext(), "phone"))) {
                // Sendsuccess only dismisses the dialog, and the return below ends this click
                // without calling updateProfile.
                DialogPhoneVerify phoneVerifyDialog = new DialogPhoneVerify(getContext(), et_mobilenumber.getText().toString(), new DialogPhoneVerify.PhoneVerifyListner() {
                    @Override
                    public void Sendsuccess(Dialog dialog) {
                        dialog.dismiss();

                    }
                });
                phoneVerifyDialog.show();
                return;
            }

            ll_updabtn.setTag(userdata);

            Utils.hideKeyboard(getActivity());
            // Every RestClient callback in this class hides this dialog first, so it is closed on
            // success, failure, exception or no network.
            restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
            restClient.updateProfile(userdata);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the stored profile so later merges and file names use the latest saved data;
        // the fields themselves are not refilled.
        userDetail = AppPrefs.getuserDetail(getContext());
    }

    @Override
    public void onSuccessResponse(int methodname, Object response) {
        // Hidden before the method id is checked, so the cities response also closes the dialog.
        restClient.hideProgDialog();

        String strresponse = (String) response;
        // A body that is not valid JSON is reported as an update failure with code 200, since the
        // HTTP call itself succeeded.
        if (Utils.checkValidJSON(strresponse)) {
            switch (methodname) {
                // Only ApiIds.ID_UPDATEPROFILE is handled. Other successful responses with valid
                // JSON are ignored after the progress dialog is hidden.
                case ApiIds.ID_UPDATEPROFILE:
                    Ridermodal usermodal = new Gson().fromJson(strresponse, Ridermodal.class);
                    if (!usermodal.isError()) {
                        Ridermodal.UserDetail data = usermodal.getData();
                        if (data != null) {
                            // These fields are copied from the stored detail, so the saved record
                            // keeps the local values for them rather than those in the reply.
                            data.setDevice_id(userDetail.getDevice_id());

                            data.setDevice_token(userDetail.getDevice_token());
                            data.setPassword(userDetail.getPassword());
                            data.setAvg_rating(userDetail.getAvg_rating());
                            data.setEnd_ride_flag(userDetail.getEnd_ride_flag());

                            AppPrefs.saveUserdetail(getActivity(), data);

                            restClient.showToast(usermodal.getMessage());

                            // The screen is popped before the listener runs; the listener is still
                            // called because it is held in a field.
                            getActivity().onBackPressed();

                            if (profileUpdateListner != null)
                                profileUpdateListner.profileChanged();
                        } else
                            restClient.showErrorDialog(getActivity().getResources().getString(R.string.usermodal));
                    } else restClient.showErrorDialog(usermodal.getMessage());
                    break;
            }
        } else
            restClient.showFailresponse(getActivity().getResources().getString(R.string.upprofrre), 200, response);
    }

    @Override
    public void onFailResponse(int methodname, int responceCode, Object response) {
        restClient.hideProgDialog();
        // Every failure uses the profile-update message, including a failed cities request.
        restClient.showFailresponse(getActivity().getResources().getString(R.string.upprofrre), responceCode, response);
    }

    @Override
    public void onRestError(int methodname, Exception e) {
        restClient.hideProgDialog();
        // UnknownHostException is treated as no connectivity and gets the internet message; any
        // other exception is shown with the update error title.
        if (e instanceof UnknownHostException) {
            String msg = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(msg);
        } else
            restClient.showExcption(getActivity().getResources().getString(R.string.upprofrre), e);
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        // Called instead of a request when there is no network; the progress dialog is still
        // hidden.
        restClient.netNotAvail();
    }


    /**
     * Implemented by the code that calls setProfileUpdateListner; profileChanged fires once per
     * successful, saved update.
     */
    public interface ProfileUpdateListner {
        void profileChanged();
    }

    /**
     * Fields are checked in a fixed order and only the first missing one is reported, e.g. empty
     * first and last names show only the first-name message.
     */
    private boolean checkEmpty(Ridermodal.UserDetail userdata) {
        if (!Utils.checkValidString(userdata.getEmail())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.validemail));
            return false;
        } else if (!Utils.checkValidString(userdata.getFirstname())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.enterfirst));
            return false;
        } else if (!Utils.checkValidString(userdata.getLastname())) {
            restClient.showErrorDialog("Please enter last name");
            return false;
        } else if (!Utils.checkValidString(userdata.getPhone())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.entermb));
            return false;
        } else if (!Utils.checkValidString(userdata.getLanguage())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.selectlang));
            return false;
        } else if (!Utils.checkValidString(userdata.getCity())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.selectcity));
            return false;
        }
        return true;
    }

    private boolean checkValid(Ridermodal.UserDetail userdata) {
        if (!Patterns.EMAIL_ADDRESS.matcher(userdata.getEmail()).matches()) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.entervalidemail));
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, leaving the previous image and path tag
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Dimensions are truncated to int; imageSize sizes the on-screen preview,
            // converted_size the saved file that gets uploaded.
            int imageSize = (int) getResources().getDimension(R.dimen.profile_pic_size);
            int converted_size = (int) getResources().getDimension(R.dimen.converted_imagesize);
            // A result with no dialog stored from onClick is ignored.
            DialogChoosePicture picture = (DialogChoosePicture) iv_profilepic.getTag(R.string.dialogkey);
            if (picture != null) {

                // Image picked from the gallery
                if (requestCode == DialogChoosePicture.GALLERY) {
                    if (data != null) {
                        // When data is null no URI is set here, and getBitmap works from the
                        // dialog's existing state.
                        picture.setImgUri(data.getData());
                        Log.e("GALLERY", String.valueOf(data.getData()));
                    }

                    try {
                        Bitmap bitmap2 = picture.getBitmap(imageSize, imageSize, true);

                        // A null bitmap means no file is saved and the path tag keeps its previous
                        // value.
                        if (bitmap2 != null) {

                            // The file is converted and saved before the tag is set, so the tag
                            // names the converted file.
                            picture.convertFileandSave(converted_size, converted_size, "Profilepic_" + userDetail.getUserid());

                            Bitmap circleimg = Utils.getCircleimg(bitmap2, getActivity().getResources().getDimensionPixelSize(R.dimen.profile_pic_size));
                            iv_profilepic.setImageBitmap(circleimg);
                            iv_profilepic.setTag(R.string.imagepathkey, picture.getFileconvertedPath());
                        }
                    } catch (FileNotFoundException e) {
                        // FileNotFoundException and InvalidObjectException are IOException
                        // subclasses, so they must be caught before IOException to get their own
                        // messages.
                        e.printStackTrace();
                        restClient.showToast("File not found.");
                    } catch (InvalidObjectException e) {
                        e.printStackTrace();
                        restClient.showToast("Image dimension not found.");
                    } catch (IOException e) {
                        restClient.showToast("IOException in getbimap");
                        e.printStackTrace();
                    } catch (Exception e) {
                        restClient.showToast("Excption in getbitmap");
                        e.printStackTrace();
                    }
                }

                // Photo taken with the camera
                if (requestCode == DialogChoosePicture.CAMERA) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The camera preview is decoded from the saved, scaled file without circle
                        // cropping.
                        try {
                            // The camera file is converted under the same name pattern as a
                            // gallery pick, so the newest conversion replaces the earlier path for
                            // upload.
                            picture.convertFileandSave(converted_size, converted_size, "Profilepic_" + userDetail.getUserid());
                            iv_profilepic.setImageBitmap(BitmapFactory.decodeFile(picture.getFileconvertedPath()));
                            // Tagged under the same key as a gallery pick, so callUpdateprofile
                            // uploads whichever image was converted last.
                            iv_profilepic.setTag(R.string.imagepathkey, picture.getFileconvertedPath());
                        } catch (IOException e) {
                            restClient.showToast("IOException in convert image");
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
