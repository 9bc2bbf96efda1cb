/*
 * Collects server endpoint URLs as static strings, each built by appending a path to one of four
 * base URLs (rallenia, admin, rider, wheelchair) or given whole. Every base and each whole URL
 * passes through server, so one system property redirects them all to another host while their
 * paths stay the same. Everything is computed once when the class loads, in declaration order, so
 * each base must be declared above the fields that use it. Final and non-final fields are mixed,
 * and some paths carry %s slots to be filled with String.format.
 */
package com.belrevex.Rest;

public class ApiUrls {

    /**
     * Points an outside URL at the server named by the system property belrevex.server (e.g.
     * http://127.0.0.1:8080), keeping its path and query; unset, the URL is returned as written.
     */
    public static String server(String url) {
        String server = System.getProperty("belrevex.server");
        return server == null ? url : url.replaceFirst("^\\w+://[^/]+", server);
    }

    /**
     * Base for the rallenia endpoints listed until the rider block.
     */
    private static final String BASE_URL1 = server("https://api.example/html/rallenia/v1/");
    /**
     * Public and final; NO_IMAGE further down is built from it.
     */
    public static final String BASE_URL_ADMIN = server("https://api.example/html/admin/");

    /**
     * These rallenia fields are non-final, so they can be changed at runtime and evaluated once when
     * the class loads.
     */
    public static String Selectstation = BASE_URL1+"railwayStation";
    public static String trainsearchDetail = BASE_URL1+"trainsearchDetail";
    public static String bookingList = BASE_URL1+"bookingList";

    /**
     * The path is bookingDetailRallenia, distinct from the templated booking_detail route in the
     * rider block.
     */
    public static String bookingDetails = BASE_URL1+"bookingDetailRallenia";
    public static String bookingAction = BASE_URL1+"bookingAction";
    public static String bookingPAYMENT = BASE_URL1+"userPayment";
    public static String FEEDBACK = BASE_URL1+"submitReview";
    public static String live_train_status = BASE_URL1+"trainRunningStatus";
    public static String COOLIELOCATION = BASE_URL1+"ralleniaLocation";
    public static String COOLIEIMAGEBOOKING = BASE_URL1+"userBagsImagesRetrieve";
    public static String promocodesList = BASE_URL1+"promocodesList";
    public static String getNotificationCount = BASE_URL1+"notificationCount";
    public static String notificationDetail = BASE_URL1+"notificationDetail";
    public static String declineService = BASE_URL1+"declineService";
    public static String estimatedPriceCalculation = BASE_URL1+"estimatedPriceCalculation";
    public static String saveRalleniaBooking = BASE_URL1+"saveRalleniaBooking";



    // Rider
    public static final String BASE_URL = server("https://api.example/html/rider/v1/");

    /**
     * In the rider block, fields containing %s are String.format templates and the rest are
     * complete URLs; final and non-final fields are mixed.
     */
    public static String Pay_By_Card = BASE_URL+"walletRechargeBySavedCard";
    /**
     * rentalCheckFare and URL_CHECKFARE resolve to the same check_fare URL.
     */
    public static String rentalCheckFare = BASE_URL+"check_fare";
    public static String rentalNearestCab = BASE_URL+"nearestcabtimesingle";
    public static String packageDetail = BASE_URL+"packagedetail";
    public static String bookRentalCabs = BASE_URL+"book_cab_rental";
    public static String packageCabs = BASE_URL+"packagecab";
    public static final String nearestcabtime = BASE_URL+"nearestcabtime";
    public static String book_cab_oneway = BASE_URL+"book_cab_oneway";
    public static String outstationOneWay = BASE_URL+"caboneway";
    public static String checkFareOneWay = BASE_URL+"check_fare_oneway";
    public static String book_cab_RoundTrip = BASE_URL+"book_cab_roundtrip";
    public static String checkFareRoundTrip = BASE_URL+"check_fare_roundtrip";
    public static String outstationRoundTrip =  BASE_URL+"cabroundtrip";
    public static final String URL_REGISTRATION = BASE_URL+"userregisteration";
    public static final String URL_VERIFY_PHONE = BASE_URL+"resendphone";
    public static final String URL_VERIFY_EMAIL = BASE_URL+"resendmail";
    public static final String URL_LANG = BASE_URL+"languages";
    /**
     * Has a fixed final segment of 1 and no %s slot, so it needs no formatting.
     */
    public static final String URL_COUNTRYS = BASE_URL+"get_countries_list/1";
    public static final String URL_CITIES = BASE_URL+"get_cities_list/";
    public static final String URL_CHECKFARE = BASE_URL+"check_fare";
    /**
     * String.format(URL_GETVEHICLE, "3") gives the rider base followed by get_vehicle_type/3;
     * formatting it with no argument throws MissingFormatArgumentException.
     */
    public static final String URL_GETVEHICLE = BASE_URL+"get_vehicle_type/%s";
    public static final String URL_FORGOTPASSWORD = BASE_URL+"forgotpassword";
    public static final String URL_CHANGEPASSWORD = BASE_URL+"changepassword";
    public static final String URL_UPDATE_PASSWORD = BASE_URL+"updatepassword";
    public static final String URL_LOGOUT = BASE_URL+"logout";
    public static final String URL_LOGIN = BASE_URL+"userlogin";
    public static final String URL_UPDATEPROFILE = BASE_URL+"updateprofile";
    public static String adharimage = BASE_URL+"uploadAadhar";
    public static final String URL_CHANGEPHOTO = BASE_URL+"change_photo";
    public static final String URL_BOOKCAB = BASE_URL+"book_cab";
    public static final String URL_RATEBOOKING = BASE_URL+"give_rating";
    public static final String URL_CANCELTRIP = BASE_URL+"canceltrip";
    public static final String URL_ABOUTUS = BASE_URL+"aboutus/%s";
    public static final String URL_APP_VERSION = BASE_URL+"get_current_app_version";
    public static final String URL_VERIFY_OTP = BASE_URL+"resendotp";
    public static final String URL_GEN_OTP = BASE_URL+"genotp";
    public static final String URL_GET_AVG_RATING =BASE_URL+"getavgrating";
    public static final String URL_GET_BOOKING_STATUS=BASE_URL+"get_booking_status/%s";
    public static final String URL_GET_PEAKHOURS_CHARGES=BASE_URL+"get_peak_hour/%s";
    public static final String URL_SET_END_RIDE_FLAG=BASE_URL+"set_setting/%s";
    public static final String URL_Driver_location=BASE_URL+"get_driver_current_location";
    public static final String URL_TERMSCONDITIONS=BASE_URL+"terms_conditions/%s";
    public static final String URL_RUNNINGBOOKINGS=BASE_URL+"getcurrentbookingdetail/%s";
    public static final String URL_UPCOMINGBOOKING = BASE_URL+"upcoming_bookings/%s";
    public static final String URL_COMPLETEDBOOKING = BASE_URL+"completed_bookings/%s";
    public static final String URL_CANCELLEDBOOKING = BASE_URL+"cancelled_bookings/%s";
    public static final String URL_SEND_SOS=BASE_URL+"send_sos_message/%s";
    public static final String URL_CANCEL_PENDING=BASE_URL+"cancelpendingtrip";
    /**
     * Two %s slots are filled in argument order: String.format(URL_BOOKINGDEATIL, "12", "7") ends
     * in booking_detail/12/7, and the single-booking and tracking URLs below work the same way.
     */
    public static final String URL_BOOKINGDEATIL=BASE_URL+"booking_detail/%s/%s";
    public static final String URL_PAY=BASE_URL+"pay";
    public static final String URL_SINGLEBOOKING_DETAIL=BASE_URL+"getsinglebookingdetail/%s/%s";
    public static final String URL_TRACKING_DETAIL=BASE_URL+"getmybookingdetail/%s/%s";
    public static final String URL_REFERRAL_DETAIL = BASE_URL+"referaldata";
    public static final String URL_PROMOTIONDATA = BASE_URL+"promotiondata";
    /**
     * Both payumoney fields are whole URLs passed through server rather than built from
     * BASE_URL_ADMIN, and both hold the same string.
     */
    public static final String URL_PAYU_MONEY =server("https://api.example/html/admin/bookings/payumoney_mobile");
    public static final String URL_PAYU_MONEY_WALLET=server("https://api.example/html/admin/bookings/payumoney_mobile");
    public static final String URL_WALLWT_AMOUNT= BASE_URL+"walletbalance";
    public static final String URL_CANCEL_RESION= BASE_URL+"ride_cancel_reason";
    public static final String URL_RATE_CARD= BASE_URL+"view_rate_card";
    /**
     * Built from BASE_URL_ADMIN, so it follows the belrevex.server property as well.
     */
    public static final String NO_IMAGE = BASE_URL_ADMIN+"webroot/img/noimage.jpg";

    // WHEELCHAIR

    public static String Basewheelurl = server("https://api.example/html/wheelchair/v1/");
    /**
     * These four are built from Basewheelurl when the class loads, so assigning Basewheelurl later
     * leaves them unchanged.
     */
    public static String estimatedPriceCalculatiowheel = Basewheelurl+"estimatedPriceCalculation";
    public static String saveWheelchairBooking = Basewheelurl+"saveWheelchairBooking";
    public static String wheelchairBooking = Basewheelurl+"wheelchairBooking";
    public static String wheelchairBookinghistorylist = Basewheelurl+"wheelchairBookinghistorylist";
    /**
     * Same path as promocodesList, but under the rider base instead of the rallenia one.
     */
    public static String promoCodeCabList = BASE_URL+"promocodesList";
    public static String walletRecharge = BASE_URL+"add_money_to_wallet";
    public static String payDetailsRental = BASE_URL+"payDetailsrental";
    public static String payDetailsRoundTrip = BASE_URL+"payDetailsroundtrip";
    public static String payDetailsOneway = BASE_URL+"payDetailsoneway";
    public static String payDetails = BASE_URL+"payDetails";
    public static String razorPayOrderId = BASE_URL+"razorpay";
    public static String verifyotp = BASE_URL+"verifyotp";
    public static String riderRating = BASE_URL+"riderRating";
    /**
     * Final, unlike most fields around it, so it cannot be reassigned at runtime.
     */
    public static final String estimatedArrivalDriver = BASE_URL+"estimatedArrivalDriver";
    public static String referral_amount_detail = BASE_URL+"referral_amount_detail";

    /**
     * Same URL as URL_FORGOTPASSWORD, but non-final, so the two can diverge if this one is
     * reassigned.
     */
    public static String FORGETPASSWORD = BASE_URL+"forgotpassword";
}
