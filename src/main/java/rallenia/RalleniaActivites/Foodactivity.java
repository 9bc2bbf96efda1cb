/*
 * Fills the shared service layout's container with the food and restaurant fragment.
 */
package rallenia.RalleniaActivites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrevex.R;

import rallenia.fragment.Rallenia_FoodandRestaurant;

/**
 * The dashboard's food tile: hosts Rallenia_FoodandRestaurant.
 */
public class Foodactivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rallenia_service);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it only on a fresh start keeps a second copy from being stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.service_container, new Rallenia_FoodandRestaurant()).commit();
        }
    }
}
