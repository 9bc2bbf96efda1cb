/*
 * Turns typed text into a chosen place. Each edit of the search field either clears the results
 * (blank text) or asks Places for predictions. Replies come back through onSuccess, onError or
 * networkError. Autocomplete replies refill two parallel lists shown in the ListView, and detail
 * replies pass the resolved place to the listener. The view and its listeners are built once and
 * kept in rootView, while Places is fetched again on each onCreateView with this fragment as its
 * listener.
 */
package com.belrevex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.R;
import com.belrevex.Utilities.Places;
import com.belrevex.Utilities.Utils;

import java.util.ArrayList;

/**
 * Place search shown over the map (MainActivity.addFragment2). Each change of the search text asks
 * Places for autocomplete predictions; tapping one fetches its details, hands the place to the
 * LocationSeletionListner and goes back.
 */
public class LocationSeletionFragment extends Fragment implements Places.PlacesListner, TextWatcher, AdapterView.OnItemClickListener {
    View rootView;
    EditText et_searchlocation;
    TextView tv_searchmessage;
    ListView lv_places;
    Places places;
    LocationSeletionListner locationSeletionListner;
    /**
     * predictions and descriptions are filled together in showPredictions, so a row's position in
     * the list view is also its index here.
     */
    ArrayList<LocationmodalFull.Locationmodal> predictions = new ArrayList<>();
    ArrayList<String> descriptions = new ArrayList<>();
    /**
     * Built over descriptions itself, so rows change by editing that list and calling
     * notifyDataSetChanged.
     */
    ArrayAdapter<String> adapter;

    public void setLocationSeletionListner(LocationSeletionListner locationSeletionListner) {
        this.locationSeletionListner = locationSeletionListner;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept between onCreateView calls, so a return to this fragment keeps the
        // typed text and results, and the text watcher and click listener are attached only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_location_selection, container, false);
            et_searchlocation = (EditText) rootView.findViewById(R.id.et_searchlocation);
            tv_searchmessage = (TextView) rootView.findViewById(R.id.tv_searchmessage);
            lv_places = (ListView) rootView.findViewById(R.id.lv_places);
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, descriptions);
            lv_places.setAdapter(adapter);
            lv_places.setOnItemClickListener(this);
            et_searchlocation.addTextChangedListener(this);
        }
        places = Places.getInstance(getActivity(), this);
        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString().trim();
        // Text that is blank or only spaces sends no request and empties the results with no
        // message.
        if (input.isEmpty()) {
            showPredictions(new ArrayList<LocationmodalFull.Locationmodal>(), null);
            return;
        }
        // Each edit that leaves text sends its own request, and the results appear when its reply
        // reaches onSuccess.
        places.getAutocomplete(input);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Utils.hideKeyboard(getActivity());
        // Only the place id goes out here; the chosen place reaches the listener later, when the
        // detail reply arrives in onSuccess.
        places.getPlaceDetail(predictions.get(position).getPlaceId());
    }

    private void showPredictions(ArrayList<LocationmodalFull.Locationmodal> list, String message) {
        // Both lists are cleared and refilled in place, because the adapter holds descriptions
        // itself; assigning a new list would leave the adapter showing the old one.
        predictions.clear();
        predictions.addAll(list);
        descriptions.clear();
        for (LocationmodalFull.Locationmodal locationmodal : list) {
            descriptions.add(locationmodal.getDescription());
        }
        adapter.notifyDataSetChanged();
        showMessage(message);
    }

    private void showMessage(String message) {
        tv_searchmessage.setText(message);
        // Visibility follows Utils.checkValidString, so the text line is shown only for a message
        // that passes that check.
        tv_searchmessage.setVisibility(Utils.checkValidString(message) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccess(int apiId, LocationmodalFull response) {
        // A reply can arrive after the fragment has left its activity. Its views would then be
        // detached and getActivity would give null, so the reply is dropped; onError and
        // networkError make the same check.
        if (!isAdded()) {
            return;
        }
        if (response == null) {
            return;
        }
        if (apiId == Places.AUTO_REQUEST) {
            if (response.isError()) {
                // An error clears the results and shows the reply's message. A successful reply
                // with no predictions also shows that message, while a non-empty one hides the
                // message line.
                showPredictions(new ArrayList<LocationmodalFull.Locationmodal>(), response.getMessage());
            } else {
                ArrayList<LocationmodalFull.Locationmodal> list = response.getAutoCompletePredications();
                showPredictions(list, list.isEmpty() ? response.getMessage() : null);
            }
        } else if (apiId == Places.DETAIL_REQUEST) {
            // A failed or empty detail reply only shows its message and keeps the results, so
            // another row can be tapped.
            if (response.isError() || response.getData() == null) {
                showMessage(response.getMessage());
                return;
            }
            // Without a listener the place is dropped, but the fragment still goes back.
            if (locationSeletionListner != null) {
                locationSeletionListner.LocationSelected(response.getData());
            }
            // The listener runs first, while this fragment is still attached, and then back leaves
            // the search screen.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onError(int apiId, Exception error) {
        if (isAdded()) {
            showMessage(error.getMessage());
        }
    }

    @Override
    public void networkError() {
        if (isAdded()) {
            showMessage(getResources().getString(R.string.internetmsg));
        }
    }

    public interface LocationSeletionListner {
        void LocationSelected(LocationmodalFull.Locationmodal locationmodal);
    }

    /**
     * What Places makes of a Google reply: the autocomplete predictions, or the one place of a
     * geocode/details reply in data; error, code and message tell why there is none.
     */
    public static class LocationmodalFull {
        private int code;
        private boolean error;
        private String message;
        private Locationmodal data;
        /**
         * Starts empty and is never reassigned in this class, so the getter never returns null;
         * onSuccess relies on this when it calls isEmpty on the result.
         */
        private ArrayList<Locationmodal> autoCompletePredications = new ArrayList<>();

        public void setCode(int code) {
            this.code = code;
        }

        public boolean isError() {
            return error;
        }

        public void setError(boolean error) {
            this.error = error;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Locationmodal getData() {
            return data;
        }

        public void setData(Locationmodal data) {
            this.data = data;
        }

        public ArrayList<Locationmodal> getAutoCompletePredications() {
            return autoCompletePredications;
        }

        /**
         * A place: an autocomplete prediction has description and placeId, a resolved place has
         * the address, its coordinates and its address parts.
         */
        public static class Locationmodal {
            /** Read directly by Cabtype. */
            String fulladdress;
            private double latitude;
            private double longitude;
            private String description;
            private String placeId;
            private String street;
            private String township;
            private String city;
            private String state;
            private String building;
            private String postalCode;

            public String getFulladdress() {
                return fulladdress;
            }

            public void setFulladdress(String fulladdress) {
                this.fulladdress = fulladdress;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getPlaceId() {
                return placeId;
            }

            public void setPlaceId(String placeId) {
                this.placeId = placeId;
            }

            public void setStreet(String street) {
                this.street = street;
            }

            public void setTownship(String township) {
                this.township = township;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setBuilding(String building) {
                this.building = building;
            }

            public void setPostalCode(String postalCode) {
                this.postalCode = postalCode;
            }
        }
    }
}
