/*
 * Shows cancelled rides in a ListView backed directly by this fragment's own list, with an
 * empty-state text view when there are no rows. The parent history screen refreshes the rows
 * through setBookingHistoryArrayList.
 */
package com.belrevex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrevex.Adapters.CancelledRideHistory_Adapter;
import com.belrevex.Modals.BookingHistoryRest;
import com.belrevex.R;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.customview.CustomTextview;

import java.util.ArrayList;

public class RideHistory_canceled extends Fragment {
    LeftmenuHandler leftmenuHandler;
    View v;
    ArrayList<BookingHistoryRest.BookingHistory> bookingHistoryArrayList=new ArrayList<>();
    CustomTextview tv_emptyview;
    ListView lv_canceled;
    CancelledRideHistory_Adapter adapter;
    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    /**
     * The list is cleared and refilled in place because the adapter built in findViews reads the
     * same list object. An empty argument leaves no rows, and the argument must not be null.
     */
    public void setBookingHistoryArrayList(ArrayList<BookingHistoryRest.BookingHistory> bookingHistoryArrayList) {
        this.bookingHistoryArrayList.clear();
        if(bookingHistoryArrayList.size()>0)
            this.bookingHistoryArrayList.addAll(bookingHistoryArrayList);
        // adapter is null before the view exists. Rows set then are picked up when findViews
        // creates the adapter over this list.
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only once keeps the view, the adapter and the rows across later calls to
        // onCreateView.
        if(v==null){
            v=inflater.inflate(R.layout.frag_ridehistory_canceled, container, false);
            findViews();
        }
        return v;
    }

    private void findViews() {
        lv_canceled=(ListView)v.findViewById(R.id.lv_canceled);
        tv_emptyview=(CustomTextview)v.findViewById(R.id.tv_emptyview);
        lv_canceled.setEmptyView(tv_emptyview);
        adapter=new CancelledRideHistory_Adapter(getActivity(),bookingHistoryArrayList);
        lv_canceled.setAdapter(adapter);
    }
}
