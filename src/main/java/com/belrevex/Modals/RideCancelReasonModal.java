package com.belrevex.Modals;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Both the reply of the cancel-reason call and one reason in it: the reply carries the reasons in
 * data. toString gives the reason text, which is what a list of these shows.
 */
public class RideCancelReasonModal {
    @SerializedName("id")
    String ID;
    String reason;
    ArrayList<RideCancelReasonModal> data;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ArrayList<RideCancelReasonModal> getData() {
        return data;
    }

    @Override
    public String toString() {
        return reason;
    }
}
