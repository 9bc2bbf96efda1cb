package rallenia.RalleniaActivites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.belrevex.R;

import rallenia.fragment.RalleniaBookingHistory_Frag;
import rallenia.fragment.Rallenia_Frag;
import rallenia.fragment.Setting_Frag;
import rallenia.fragment.UserProfile_Frag;

/**
 * Home of the porter (rallenia) module. Its content is Rallenia_Frag, the booking screen with the
 * bottom navigation; the drawer leads to the user's porter bookings, the profile and the settings.
 * Back from another destination returns to Rallenia_Frag. An optional "Type" extra is not read.
 */
public class Nav_Rallenia_Activity extends AppCompatActivity implements View.OnClickListener {
    DrawerLayout drawer;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_rallenia);
        drawer = (DrawerLayout) findViewById(R.id.drawer_rallenia);
        tv_title = (TextView) findViewById(R.id.tv_title_rallenia);
        findViewById(R.id.iv_menu_rallenia).setOnClickListener(this);
        findViewById(R.id.nav_book_rallenia).setOnClickListener(this);
        findViewById(R.id.nav_bookings_rallenia).setOnClickListener(this);
        findViewById(R.id.nav_profile_rallenia).setOnClickListener(this);
        findViewById(R.id.nav_settings_rallenia).setOnClickListener(this);
        if (savedInstanceState == null) {
            showFragment(new Rallenia_Frag(), R.string.nav_book_porter);
        } else {
            tv_title.setText(savedInstanceState.getCharSequence("title"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("title", tv_title.getText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_rallenia:
                drawer.openDrawer(GravityCompat.START);
                return;
            case R.id.nav_book_rallenia:
                showFragment(new Rallenia_Frag(), R.string.nav_book_porter);
                break;
            case R.id.nav_bookings_rallenia:
                showFragment(new RalleniaBookingHistory_Frag(), R.string.nav_my_bookings);
                break;
            case R.id.nav_profile_rallenia:
                showFragment(new UserProfile_Frag(), R.string.nav_profile);
                break;
            case R.id.nav_settings_rallenia:
                showFragment(new Setting_Frag(), R.string.nav_settings);
                break;
        }
        drawer.closeDrawers();
    }

    /**
     * Puts a destination in the content frame and shows its title. Rallenia_Frag keeps its tabs in
     * its own child fragment manager, so they go with it.
     */
    private void showFragment(Fragment fragment, int title) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.rallenia_container, fragment);
        ft.commit();
        tv_title.setText(title);
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.rallenia_container) instanceof Rallenia_Frag)) {
            showFragment(new Rallenia_Frag(), R.string.nav_book_porter);
        } else {
            super.onBackPressed();
        }
    }
}
