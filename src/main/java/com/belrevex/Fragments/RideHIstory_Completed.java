/*
 * Shows the completed-ride list in a ListView. The ListView's adapter reads straight from this
 * fragment's own list, and an empty-state text view appears when there are no rows. The parent
 * history screen pushes fresh rows through setBookingHistoryArrayList, which may run before or
 * after the view exists.
 */
package com.belrevex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrevex.Adapters.CompletedRideHistory_Adapter;
import com.belrevex.Modals.BookingHistoryRest;
import com.belrevex.R;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.customview.CustomTextview;

import java.util.ArrayList;

public class RideHIstory_Completed extends Fragment {
    LeftmenuHandler leftmenuHandler;
    View v;
    ArrayList<BookingHistoryRest.BookingHistory> bookingHistoryArrayList=new ArrayList<>();
    CustomTextview tv_emptyview;
    ListView lv_canceled;
    CompletedRideHistory_Adapter adapter;
    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    /**
     * Clears and refills the existing list in place instead of replacing it, because the adapter
     * holds that same list object. An empty argument leaves no rows, and the argument must not be
     * null.
     */
    public void setBookingHistoryArrayList(ArrayList<BookingHistoryRest.BookingHistory> bookingHistoryArrayList) {
        this.bookingHistoryArrayList.clear();
        if(bookingHistoryArrayList.size()>0)
            this.bookingHistoryArrayList.addAll(bookingHistoryArrayList);
        // adapter is null until the view has been built. Rows copied before then still appear,
        // because findViews later hands this same list to the new adapter.
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so findViews and the adapter are set up only once per
        // fragment instance, even when the view is requested again.
        if(v==null){
            v= inflater.inflate(R.layout.frag_ridehistory_completed, container, false);
            findViews();
        }
        return v;
    }

    private void findViews() {
        tv_emptyview=(CustomTextview)v.findViewById(R.id.tv_emptyview);
        lv_canceled=(ListView)v.findViewById(R.id.lv_canceled);
        lv_canceled.setEmptyView(tv_emptyview);
        adapter=new CompletedRideHistory_Adapter(getActivity(),bookingHistoryArrayList);
        lv_canceled.setAdapter(adapter);
    }
}
