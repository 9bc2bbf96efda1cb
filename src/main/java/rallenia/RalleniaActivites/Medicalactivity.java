/*
 * Fills the shared service layout's container with the medical help fragment.
 */
package rallenia.RalleniaActivites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrevex.R;

import rallenia.fragment.Rallenia_Medicalhelp;

/**
 * The dashboard's medical tile: hosts Rallenia_Medicalhelp.
 */
public class Medicalactivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rallenia_service);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it only on a fresh start keeps a second copy from being stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.service_container, new Rallenia_Medicalhelp()).commit();
        }
    }
}
