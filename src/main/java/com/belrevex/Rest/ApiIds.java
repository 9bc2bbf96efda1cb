/*
 * Integer identifiers, one per API call type, of the int kind that ApiHitListener receives as
 * requestCode, so a response can be matched to its call by comparing against them.
 */
package com.belrevex.Rest;

public class ApiIds {

    /**
     * Each is a compile-time constant, so it can serve as a case label in a switch on a request
     * code.
     */
    public static final int  ID_GETLANG=1;
    public static final int  ID_GETCITY=2;
    public static final int  ID_REGISTER=3;
    public static final int  ID_FORGOTPASS=4;
    public static final int  ID_LOGIN=5;
    public static final int  ID_CHANGEPASSWORD=6;
    public static final int  ID_LOGOUT=7;
    public static final int  ID_UPDATEPROFILE=8;
    public static final int  ID_CHANGEPHOTO=9;
    public static final int  ID_GET_VECHILE=10;
    public static final int  ID_CHECK_FARE=11;
    public static final int  ID_VIEW_DRIVER=12;
    public static final int  ID_BOOK_CAB=13;
    public static final int  ID_RATE_BOOKING=14;
    public static final int  ID_ABOUT_US=15;
    public static final int  ID_UPCOMING_BOOKING=16;
    public static final int  ID_COMPLETED_BOOKING=17;
    public static final int  ID_CANCELLED_BOOKING=18;
    /**
     * Same value as ID_CANCELLED_BOOKING (18), so a switch on a request code cannot list both as
     * case labels, and a code of 18 matches either.
     */
    public static final int  ID_BOOKING_DETAIL=18;
    public static final int  ID_CANCEL_TRIP=19;
    public static final int  ID_FETCH_ROUTE=20;
    public static final int  ID_GET_BOOKING_STATUS=21;
    public static final int  ID_SEND_SOS=22;
    public static final int  ID_AVG_RATING=23;
    public static final int  ID_END_RIDE_FLAG=24;
    public static final int  ID_GET_PEAKHOUR_CHARGES=25;
    public static final int  ID_TERMSCONDITIONS=26;
    public static final int  ID_RUNNINGBOOKINGS=27;
    public static final int  ID_CANCELPENDING=28;
    public static final int  ID_TRACKINGDETAIL=29;
    public static final int  ID_SINGLEBOOKINGDETAIL=30;
    public static final int  ID_REFERRALDETAIL=31;
    public static final int  ID_PROMOTIONDATA=32;
    public static final int  ID_VERIFYEMAIL=33;
    public static final int  ID_GETCOUNTRY=34;
    public static final int  ID_PAYU_PAYMNET=35;
    public static final int  ID_CENCAL_REASION=36;
    public static final int  ID_RATE_CARD=37;
    public static final int  ID_PAYU_PAYMNET_WALLET=38;
    public static final int  ID_WALLET_AMOUNT=39;
    public static final int  ID_PAY=40;
    public static final int  ID_GETAPP_VERSION=41;
    public static final int  ID_VERIFYPHONE=42;
    /**
     * ID_VERIFYOTP (43) and ID_Verifyotp (45) differ only in letter case and hold separate values.
     */
    public static final int  ID_VERIFYOTP=43;
    public static final int  ID_Adhar=44;
    /**
     * Declared out of numeric order: 46 here, 45 on the next line.
     */
    public static final int  ID_Estimatetime=46;
    public static final int  ID_Verifyotp=45;
    public static final int  ID_Riderrating=47;
    /**
     * Numbering jumps from 47 to 50; 48 and 49 are not assigned.
     */
    public static final int  ID_nearcab=50;
    public static final int  ID_PAY_DETAIL=51;
    public static final int  ID_promoCodeCabList=52;
    public static final int  ID_WALLET=53;
    public static final int  ID_REFERRAL_AMOUNT=54;


}
