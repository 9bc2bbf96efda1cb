package com.belrevex.Modals;

/**
 * Reply of the referral call: an error flag and the referral texts. The same Referralmodal comes
 * with the login and register replies and is kept as JSON in the "referraldata" pref.
 */
public class ReferralmodalRest {
    boolean error;
    Referralmodal referaldetails;

    public boolean isError() {
        return error;
    }

    public Referralmodal getReferaldetails() {
        return referaldetails;
    }

    /**
     * The texts of the invite screen: what it shows, a note, and the message shared.
     */
    public static class Referralmodal {
        String displaymessage;
        String note;
        String sharemessage;

        public String getDisplaymessage() {
            return displaymessage;
        }

        public String getNote() {
            return note;
        }

        public String getSharemessage() {
            return sharemessage;
        }
    }
}
