/*
 * Switches the child fragment shown in R.id.fragment_containers to match the bottom navigation
 * item picked. onCreateView inflates the layout, attaches the listener and loads
 * Book_Rallenia_Frag as the first child. Each later selection replaces whatever child is in the
 * container with a new fragment instance. The static navItemIndex records the last choice, from 0
 * for booking up to 4 for medical help, and only the booking case reads it.
 */
package rallenia.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrevex.R;

/**
 * Hosts the rallenia section: a bottom navigation bar whose items swap child fragments into
 * R.id.fragment_containers.
 */
public class Rallenia_Frag extends Fragment{
    private static final String TAG_PNR = "pnr";
    private static final String TAG_LIVETRAIN = "livetrain";
    private static final String TAG_FOOD = "food";
    private static final String TAG_MEDICal = "medical";
    private static final String TAG_RALLENIA = "rallenia";
    /**
     * Because it is static, the value is shared by every instance and lasts across recreation of
     * the fragment for as long as the process lives; onCreateView does not reset it.
     */
    public static int navItemIndex = 0;

    View rootView;
    private TextView mTextMessage;
    TextView appName;
    Context context;
    Typeface typeface;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.rallenia_frag, container, false);
        BottomNavigationView navigation = (BottomNavigationView) rootView.findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // A null tint list lets the menu icons keep their own colours instead of the default tint.
        navigation.setItemIconTintList(null);
        // The child fragment manager ties these fragments to this fragment's lifecycle rather than
        // the activity's.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Book_Rallenia_Frag profile_frag = new Book_Rallenia_Frag();
        // replace removes any fragment already in the container before adding the booking
        // fragment.
        fragmentTransaction.replace(R.id.fragment_containers,profile_frag);
        fragmentTransaction.commit();
        return rootView;
    }
    public Context _context;
    Fragment selectedFragment;
    TextView rallenia_2,departure,arrival,cab,textView;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.Rallenia_booking:
                    // Booking is the only case that checks the index. Reselecting it while the
                    // index is 0 keeps the current fragment, while every other item builds and
                    // swaps in a new instance each time it is picked, dropping the old one's
                    // state. Since onCreateView leaves the index untouched, a value left from an
                    // earlier view makes the first booking tap reload the fragment.
                    if (navItemIndex != 0) {
                        navItemIndex = 0;
                        FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();
                        Book_Rallenia_Frag f = new Book_Rallenia_Frag();
                        fragTransaction.replace(R.id.fragment_containers,f);
                        fragTransaction.commit();
                    }
                    // Returning true makes the bar mark the item as selected, even when nothing
                    // was replaced.
                    return true;
                case R.id.pnr_status:
                    navItemIndex = 1;
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    Pnrdeatilscheck pnrdeatilscheck_rallenia = new Pnrdeatilscheck();
                    fragmentTransaction.replace(R.id.fragment_containers,pnrdeatilscheck_rallenia);
                    fragmentTransaction.commit();
                    return true;
                case R.id.live_train:
                    navItemIndex = 2;
                    FragmentTransaction fragmentTransactions = getChildFragmentManager().beginTransaction();
                    Rallenia_LiveTrain Rallenia_LiveTrain = new Rallenia_LiveTrain();
                    fragmentTransactions.replace(R.id.fragment_containers,Rallenia_LiveTrain);
                    fragmentTransactions.commit();
                    return true;
                case R.id.food_restaurant:
                    navItemIndex = 3;
                    FragmentTransaction fragmentTransactions2 = getChildFragmentManager().beginTransaction();
                    Rallenia_FoodandRestaurant rallenia_foodandRestaurant = new Rallenia_FoodandRestaurant();
                    fragmentTransactions2.replace(R.id.fragment_containers,rallenia_foodandRestaurant);
                    fragmentTransactions2.commit();
                    return true;
                case R.id.medical_help:
                    navItemIndex = 4;
                    FragmentTransaction fragmentTransactions3 = getChildFragmentManager().beginTransaction();
                    Rallenia_Medicalhelp rallenia_medicalhelp = new Rallenia_Medicalhelp();
                    fragmentTransactions3.replace(R.id.fragment_containers,rallenia_medicalhelp);
                    fragmentTransactions3.commit();
                    return true;
            }
            // An unknown id returns false, so the bar leaves the selection where it was.
            return false;
        }
    };
}
