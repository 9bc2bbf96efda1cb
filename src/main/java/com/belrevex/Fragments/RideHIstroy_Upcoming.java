/*
 * Shows upcoming rides like the other history tabs, and also listens for push notifications
 * through the application object. While its view exists, the fragment is registered as a listener.
 * A "driver_cancelled" notification drops the matching booking from the list and refreshes the
 * adapter. The parent history screen supplies the rows through setBookingHistoryArrayList.
 */
package com.belrevex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrevex.Adapters.UpcomingRideHistory_Adapter;
import com.belrevex.Modals.BookingHistoryRest;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.customview.CustomTextview;

import fcm.NotificationListner;

import java.util.ArrayList;

public class RideHIstroy_Upcoming extends Fragment implements NotificationListner{
    LeftmenuHandler leftmenuHandler;
    View v;
    ArrayList<BookingHistoryRest.BookingHistory> bookingHistoryArrayList=new ArrayList<>();
    CustomTextview tv_emptyview;
    ListView lv_canceled;
    UpcomingRideHistory_Adapter adapter;
    MyApplication myApplication;

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    /**
     * Mutates the list in place because the adapter keeps a reference to it. An empty argument
     * clears the rows, and null must not be passed.
     */
    public void setBookingHistoryArrayList(ArrayList<BookingHistoryRest.BookingHistory> bookingHistoryArrayList) {
        this.bookingHistoryArrayList.clear();
        if(bookingHistoryArrayList.size()>0)
            this.bookingHistoryArrayList.addAll(bookingHistoryArrayList);
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(v==null){
            v= inflater.inflate(R.layout.frag_ridehistory_upcoming, container, false);
            findViews();
        }
        // Registration runs on every onCreateView, even when the cached view is reused. It is
        // paired with the removal in onDestroyView, so each view lifetime adds and removes the
        // listener once.
        myApplication= (MyApplication) getActivity().getApplication();
        myApplication.addNotificationListner(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, so notifications stop reaching a fragment whose
        // list is no longer on screen.
        myApplication.removeNotificationListner(this);
        super.onDestroyView();
    }

    private void findViews() {
        lv_canceled=(ListView)v.findViewById(R.id.lv_canceled);
        tv_emptyview=(CustomTextview)v.findViewById(R.id.tv_emptyview);
        lv_canceled.setEmptyView(tv_emptyview);
        adapter=new UpcomingRideHistory_Adapter(getActivity(),bookingHistoryArrayList);
        lv_canceled.setAdapter(adapter);
    }

    @Override
    public void notificationReceive(NotificationModal.NotificationModalDetail notificationModalDetail) {
        // Only notifications of type "driver_cancelled" (compared ignoring case) affect this list.
        // A null detail or any other type returns without change.
        if (notificationModalDetail==null)
            return;
        else if(!notificationModalDetail.getNotification_type().equalsIgnoreCase("driver_cancelled")){
            return;
        }
        if(bookingHistoryArrayList==null || bookingHistoryArrayList.size()<=0)
            return;
        // Removes only the first row whose id equals the notification's booking id. For example,
        // with ids [a, b, c] and booking b, the list becomes [a, c]. The loop breaks right after
        // the removal, so the shifted index is never reused.
        for(int i=0;i<bookingHistoryArrayList.size();i++){
            String booking_id=bookingHistoryArrayList.get(i).getId();
            if(booking_id.equals(notificationModalDetail.getBooking_id())){
                bookingHistoryArrayList.remove(i);
                break;
            }
        }
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }
}
