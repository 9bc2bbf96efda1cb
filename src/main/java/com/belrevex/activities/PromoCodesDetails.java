/*
 * Asks RestClient for the cab promo codes and shows them as a list or as an empty-state panel.
 * onCreate wires the views, lets both the title and the back card close the screen, and starts
 * cabPromoCodesList behind a progress dialog. Success and failure replies both go to
 * handleResponse. It rebuilds promoCodeModalArrayList from the body and switches between the list
 * and noPromo. Transport errors and a missing network only hide the dialog and report the problem,
 * so the panels stay as the layout left them.
 */
package com.belrevex.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.Adapters.PromoCodeAdapter;
import com.belrevex.Modals.PromoCodeModal;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import volley.VerticalSpaceItemDecoration;

/**
 * Cab twin of rallenia's PromoCodeDetails: lists the promo codes offered at the pickup point
 * ("lat", "lng" extras) for the cab type ("cabType") in the language "lan". A tap on a code is
 * handled by PromoCodeAdapter, which broadcasts it to the booking screen and finishes this one.
 */
public class PromoCodesDetails extends AppCompatActivity implements ApiHitListener {
    /**
     * Replaced by a new adapter each time handleResponse finds at least one code.
     */
    PromoCodeAdapter promoCodeAdapter;
    Context context;
    CardView goBack;
    LinearLayout noPromo;
    TextView title;
    RecyclerView recyclerView;
    RestClient restClient;
    /**
     * Filled only in handleResponse, which clears it first, so each reply replaces the codes of
     * the one before.
     */
    ArrayList<PromoCodeModal> promoCodeModalArrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promocode_detail);
        context = PromoCodesDetails.this;
        // This activity is the listener, so the cabPromoCodesList reply arrives in the callbacks
        // below.
        restClient = new RestClient(context, this);
        goBack = (CardView) findViewById(R.id.goBack);
        noPromo = (LinearLayout) findViewById(R.id.noPromo);
        title = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(20));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        restClient.showProgDialog(getResources().getString(R.string.wait));
        // getStringExtra gives null for any extra the caller did not put in, and that null is
        // passed on unchanged.
        restClient.cabPromoCodesList(getIntent().getStringExtra("lat"), getIntent().getStringExtra("lng"),
                getIntent().getStringExtra("cabType"), getIntent().getStringExtra("lan"));
    }

    @Override
    public void onSuccessResponse(int apicode, Object response) {
        handleResponse(apicode, (String) response);
    }

    @Override
    public void onFailResponse(int apicode, int responsecode, Object response) {
        // The response code is ignored and the body is parsed as on success, so a failure body
        // that is JSON with an error flag ends in the noPromo panel.
        handleResponse(apicode, (String) response);
    }

    @Override
    public void onRestError(int apicode, Exception e) {
        restClient.hideProgDialog();
        if (e instanceof UnknownHostException) {
            restClient.showErrorDialog(getResources().getString(R.string.internetmsg));
        } else {
            restClient.showExcption("Error in promos", e);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    /**
     * The reply of cabPromoCodesList (ApiIds.ID_promoCodeCabList) is {error,
     * data:{promocodes:[{code, description, valid_to}]}}; an error reply, or one that can't be
     * read, shows the noPromo panel.
     */
    private void handleResponse(int apicode, String response) {
        restClient.hideProgDialog();
        // Replies for any other request only hide the dialog.
        if (apicode != ApiIds.ID_promoCodeCabList) {
            return;
        }
        // Cleared before parsing, so a reply that fails to parse leaves the list empty and shows
        // noPromo rather than older codes.
        promoCodeModalArrayList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optBoolean defaults to false here, so a reply without an "error" field is read as a
            // success.
            if (!jsonObject.optBoolean("error")) {
                // getJSONObject and getJSONArray throw when the key is missing or of the wrong
                // type. Codes added before the throw stay in the list: if the third entry is not
                // an object, the first two are still shown.
                JSONArray promocodes = jsonObject.getJSONObject("data").getJSONArray("promocodes");
                for (int i = 0; i < promocodes.length(); i++) {
                    JSONObject promocode = promocodes.getJSONObject(i);
                    PromoCodeModal promoCodeModal = new PromoCodeModal();
                    // optString gives an empty string for a missing field, so a code without a
                    // description still appears.
                    promoCodeModal.setCodeTitle(promocode.optString("code"));
                    promoCodeModal.setCodeDetail(promocode.optString("description"));
                    promoCodeModal.setCodeValidTill(promocode.optString("valid_to"));
                    promoCodeModalArrayList.add(promoCodeModal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list comes from a successful reply with no codes as well as from an error or a
        // body that can't be read.
        if (promoCodeModalArrayList.isEmpty()) {
            noPromo.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noPromo.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is set on each reply instead of the old one being refreshed.
            promoCodeAdapter = new PromoCodeAdapter(context, promoCodeModalArrayList, "cab");
            recyclerView.setAdapter(promoCodeAdapter);
        }
    }
}
