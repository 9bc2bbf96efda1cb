/*
 * Hosts three ride-history tabs (completed, upcoming, cancelled) in a ViewPager and fetches a
 * tab's list from the server whenever its page is selected. Requests go through a RestClient that
 * reports back to this fragment's ApiHitListener callbacks. Both success and failure bodies reach
 * HandleResponse, which parses them with Gson and hands the rows to the child fragment at the
 * matching pager index. Successful responses are applied one second late on the main thread, and
 * onDestroy drops any such pending work.
 */
package com.belrevex.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.Adapters.ViewPagerAdapter;
import com.belrevex.Modals.BookingHistoryRest;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.Utils;
import com.google.gson.Gson;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class RideHistory_Frag extends Fragment implements ApiHitListener {
    LeftmenuHandler leftmenuHandler;
    TabLayout tabLayout;
    ViewPager viewpager;
    View v;
    ViewPagerAdapter adapter;
    Ridermodal.UserDetail userDetail;
    RestClient restClient;
    ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so delayed response handling runs on the UI thread, where the
     * dialogs and lists can be touched.
     */
    private final Handler handler=new Handler(Looper.getMainLooper());
    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and everything findVIews builds, including the three tab fragments, are created
        // once and reused if the view is requested again.
        if(v==null){
            v= inflater.inflate(R.layout.frag_history, container, false);
            findVIews();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        // Removes the delayed runnables posted by onSuccessResponse, so none of them runs after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void findVIews() {
        progressDialog=new ProgressDialog(getContext());
        progressDialog.setTitle(getContext().getResources().getString(R.string.wait));
        progressDialog.setMessage(getContext().getResources().getString(R.string.reqprocess));
        // Every history request sends the user's language from this stored detail, so the detail
        // must already be saved when this screen opens.
        userDetail= AppPrefs.getuserDetail(getActivity());
        // Passing this makes the fragment the receiver of every request result below.
        restClient=new RestClient(getActivity(),this);
        tabLayout=(TabLayout)v.findViewById(R.id.tabLayout);
        viewpager=(ViewPager)v.findViewById(R.id.viewpager);
        // Each page selection triggers a fresh request, so returning to a tab reloads its list
        // from the server.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handlePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupTabs();
        // Requests the completed list up front, so the first tab has data before any page change.
        handlePosition(0);
    }

    private void setupTabs() {
        setupViewPager(viewpager);
        tabLayout.setupWithViewPager(viewpager);
    }

    private void setupViewPager(ViewPager viewpager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of the addFrag calls fixes pager indices 0, 1 and 2, which HandleResponse
        // casts back to these classes. Reordering the calls breaks those casts.
        Fragment completed=new RideHIstory_Completed();
        Fragment upcoming=new RideHIstroy_Upcoming();
        Fragment canceled=new RideHistory_canceled();
        adapter.addFrag(completed, getActivity().getResources().getString(R.string.completed));
        adapter.addFrag(upcoming, getActivity().getResources().getString(R.string.upcoming));
        adapter.addFrag(canceled, getActivity().getResources().getString(R.string.cancelled));
        viewpager.setAdapter(adapter);

    }

    private void handlePosition(int position) {
        switch (position){
            case 0:
                callCompleted();
                break;
            case 1:
                callUpcoming();
                break;
            case 2:
                callCancceled();
                break;
        }
    }

    private void callUpcoming() {
        // Each call shows both the local ProgressDialog and RestClient's own progress dialog.
        // Every callback below dismisses both.
        progressDialog.show();
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        restClient.upcomingBooking(userDetail.getLanguage());
    }

    private void callCompleted() {
        progressDialog.show();
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        restClient.completedBooking(userDetail.getLanguage());
    }

    private void callCancceled() {
        progressDialog.show();
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        restClient.cancledBooking(userDetail.getLanguage());
    }

    @Override
    public void onSuccessResponse(final int apiId, final Object response) {
        // Waits 1000 ms before dismissing the dialogs and applying the data. The response object
        // is cast to String, so the client must deliver a String body.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                restClient.hideProgDialog();
                String data= (String) response;
                HandleResponse(apiId,data);
            }
        },1000);
    }

    @Override
    public void onFailResponse(int apiId, int statusCode, Object response) {
        // Unlike success, a failure is handled at once, and its body is still parsed as a booking
        // list. A JSON error body therefore reaches the user through the same isError/getMessage
        // path.
        progressDialog.dismiss();
        restClient.hideProgDialog();
        String data= (String) response;
        HandleResponse(apiId,data);
    }

    @Override
    public void onRestError(int apiId, Exception e) {
        progressDialog.dismiss();
        restClient.hideProgDialog();
        // UnknownHostException gets the localized internet message. Any other exception is passed
        // on with a title that names the tab.
        if(e instanceof UnknownHostException){
            String msg=getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(msg);
        }
        else
        {
            // ApiIds.ID_UPCOMING_BOOKING and ApiIds.ID_COMPLETED_BOOKING are upcoming and
            // completed; every other id is reported as cancelled.
            String msg=apiId==ApiIds.ID_UPCOMING_BOOKING?"Error in Upcoming":apiId==ApiIds.ID_COMPLETED_BOOKING?"Error in Completed":"Error in Cancelled";
            restClient.showExcption(msg,e);
        }

    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        progressDialog.dismiss();
        restClient.netNotAvail();
    }

    /**
     * apiId selects the target tab: ApiIds.ID_COMPLETED_BOOKING (index 0),
     * ApiIds.ID_UPCOMING_BOOKING (index 1), ApiIds.ID_CANCELLED_BOOKING (index 2).
     */
    private void HandleResponse(int apiId,String response) {
        String title=apiId==ApiIds.ID_UPCOMING_BOOKING?"Error in Upcoming":apiId==ApiIds.ID_COMPLETED_BOOKING?"Error in Completed":"Error in Cancelled";
        // A body that is not valid JSON is reported with the fixed status 200 and stops here,
        // leaving the tab's current rows unchanged.
        if(!Utils.checkValidJSON(response))
        {
            restClient.showFailresponse(title,200,response);
            return;
        }
        BookingHistoryRest bookingHistoryRest=new Gson().fromJson(response,BookingHistoryRest.class);
        // The error message is shown, but processing continues. When data is absent, an empty list
        // is passed on, so the tab is cleared and shows its empty view.
        if(bookingHistoryRest.isError()){
            restClient.showErrorDialog(bookingHistoryRest.getMessage());
        }
        ArrayList<BookingHistoryRest.BookingHistory> arrayList=bookingHistoryRest.getData();
        if(arrayList==null){
            arrayList=new ArrayList<>();
        }
        // Any id other than the three booking ids is parsed but applied to no tab.
        if(apiId==ApiIds.ID_COMPLETED_BOOKING){
            RideHIstory_Completed frag_completed= (RideHIstory_Completed) adapter.getmFragmentList().get(0);
            frag_completed.setBookingHistoryArrayList(arrayList);
        }
        else if(apiId==ApiIds.ID_UPCOMING_BOOKING){
            RideHIstroy_Upcoming frag_upcoming= (RideHIstroy_Upcoming) adapter.getmFragmentList().get(1);
            frag_upcoming.setBookingHistoryArrayList(arrayList);
        }
        else if(apiId==ApiIds.ID_CANCELLED_BOOKING){
            RideHistory_canceled frag_canceled= (RideHistory_canceled) adapter.getmFragmentList().get(2);
            frag_canceled.setBookingHistoryArrayList(arrayList);
        }
    }
}
