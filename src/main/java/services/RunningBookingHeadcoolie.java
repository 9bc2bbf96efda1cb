package services;

import android.view.View;

import com.belrevex.R;
import com.belrevex.RunningBookingHead;

/**
 * The floating head for running porter (rallenia) bookings, the twin of the cab's
 * RunningBookingHead. Newdashboard fills its count from the server and stops it when there is no
 * running booking; a tap goes to the listener (the Runningbookingcoolie dialog).
 */
public class RunningBookingHeadcoolie extends RunningBookingHead {

    @Override
    protected int getHeadLayout() {
        return R.layout.running_booking_head_rallenia;
    }

    /** The porter head keeps to the right, apart from the cab head. */
    @Override
    protected int headX() {
        return getResources().getDisplayMetrics().widthPixels - (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void headShown(View view) {
        if (myApplication.getRunningBookingHeadListnercoolie() != null) {
            myApplication.getRunningBookingHeadListnercoolie().RunningBookingStartRallenia(view);
        }
    }

    @Override
    protected void headClicked() {
        if (myApplication.getRunningBookingHeadListnercoolie() != null) {
            myApplication.getRunningBookingHeadListnercoolie().RunningBookingRalleniaClick();
        }
    }

    public interface RunningBookingHeadListnercoolie {
        void RunningBookingStartRallenia(View view);

        void RunningBookingRalleniaClick();
    }
}
