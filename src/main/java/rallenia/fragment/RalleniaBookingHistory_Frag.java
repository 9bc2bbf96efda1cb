/*
 * Hosts the booking history screen as tabs over a swipeable pager. onCreateView inflates the
 * layout and finds the pager and tab strip. onViewCreated then gives the pager a
 * RalleniaViewPagerAdapter and links the tabs to it, so both views must already be found by then.
 */
package rallenia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belrevex.R;

import rallenia.Adapter.RalleniaViewPagerAdapter;

/**
 * A simple {@link Fragment} subclass.
 */

public class RalleniaBookingHistory_Frag extends Fragment {


    public RalleniaBookingHistory_Frag() {
        // Required empty public constructor
    }
    View rootView;
    Context context;
    TabLayout tabLayout;
    ViewPager viewPager;
    RalleniaViewPagerAdapter viewPagerAdapter;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mode is set on the hosting activity's window, so the keyboard stays hidden there
        // even after this fragment is gone.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = getActivity();
        rootView = inflater.inflate(R.layout.rallenia_booking_history_frag, container, false);
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabs);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is given the child fragment manager, not the activity's, along with the
        // context stored in onCreateView.
        viewPagerAdapter = new RalleniaViewPagerAdapter(getChildFragmentManager(), context,"rallenia");
        viewPager.setAdapter(viewPagerAdapter);
        // setupWithViewPager makes one tab per adapter page and keeps tab selection and the
        // current page in step.
        tabLayout.setupWithViewPager(viewPager);


    }
}
