/*
 * Inflates the shared service layout and sets its title to the food-and-restaurant string. The
 * title is the only thing the view shows.
 */
package rallenia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.R;

/**
 * The food and restaurant tab of Rallenia_Frag (and Foodactivity); it shows its title only.
 */
public class Rallenia_FoodandRestaurant extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated detached from container, because the fragment manager attaches
        // whatever onCreateView returns. Attaching it here as well would give it a second parent.
        View rootView = inflater.inflate(R.layout.rallenia_service_frag, container, false);
        ((TextView) rootView.findViewById(R.id.tv_servicetitle)).setText(R.string.food_restaurant);
        return rootView;
    }
}
