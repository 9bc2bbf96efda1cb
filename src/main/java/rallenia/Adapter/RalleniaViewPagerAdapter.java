/*
 * Supplies three booking tabs to a ViewPager and picks between two families of fragments by the
 * type string given at construction. For "rallenia" the pages are the Rallenia upcoming, completed
 * and ongoing booking fragments; for "wheelchair" they are the matching Wheelchair fragments in
 * the same order. getItem and getPageTitle branch on type in the same way, so page i and title i
 * match. Titles come from string resources through the stored context.
 */
package rallenia.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.Elnolix.wheelfragment.WheelchairCompletedBookings;
import com.Elnolix.wheelfragment.WheelchairOngoingBookings;
import com.Elnolix.wheelfragment.WheelchairUpcomingBookings;
import com.belrevex.R;

import rallenia.fragment.RalleniaCompletedBookings;
import rallenia.fragment.RalleniaOngoingBookings;
import rallenia.fragment.RalleniaUpcomingBookings;

public class RalleniaViewPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    String type;


    public RalleniaViewPagerAdapter(FragmentManager supportFragmentManager, Context context, String type) {

        super(supportFragmentManager);

        this.context = context;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {


        // type is matched ignoring case and must not be null. Any value other than "rallenia" or
        // "wheelchair" falls through and returns a null fragment.
        if (type.equalsIgnoreCase("rallenia")) {

            if (position == 0) {
                return new RalleniaUpcomingBookings();
            } else if (position == 1) {
                return new RalleniaCompletedBookings();
            } else if (position == 2) {
                return new RalleniaOngoingBookings();
            }
        }else if (type.equalsIgnoreCase("wheelchair")) {

            if (position == 0) {
                return new WheelchairUpcomingBookings();
            } else if (position == 1) {
                return new WheelchairCompletedBookings();
            } else if (position == 2) {
                return new WheelchairOngoingBookings();
            }
        }



        return null;
    }

    @Override
    public int getCount() {
        // Fixed at three, so positions run from 0 to 2, matching the three branches in getItem and
        // getPageTitle.
        return 3;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        if (type.equalsIgnoreCase("rallenia")) {

            // For both types, position 0 shows the "accepted" title over the upcoming-bookings
            // fragment.
            if (position == 0) {

                return context.getResources().getString(R.string.accepted);

            } else if (position == 1) {

                return context.getResources().getString(R.string.completed);

            } else if (position == 2) {

                return context.getResources().getString(R.string.ongoing);

            }
        }else if (type.equalsIgnoreCase("wheelchair")) {

            if (position == 0) {

                return context.getResources().getString(R.string.accepted);

            } else if (position == 1) {

                return context.getResources().getString(R.string.completed);

            } else if (position == 2) {

                // The wheelchair third tab shows the "confirm" title over the ongoing-bookings
                // fragment. The rallenia third tab shows "ongoing" instead.
                return context.getResources().getString(R.string.confirm);

            }
        }

        // Reached when type matches neither value, which gives a null title for every tab.
        return null;
    }
}
