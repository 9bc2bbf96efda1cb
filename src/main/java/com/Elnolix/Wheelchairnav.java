/*
 * Switches one screen between two panes: the booking form fragment in wheel_container and the
 * bookings pager inside wheel_bookings, with one of them visible at a time. The drawer items call
 * showForm or showBookings, and each of these sets both visibilities and the matching title. The
 * back key closes the drawer first, then returns from the bookings to the form, and only then
 * leaves the activity.
 */
package com.Elnolix;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.Elnolix.wheelfragment.Wheelchairmain;
import com.belrevex.R;

import rallenia.Adapter.RalleniaViewPagerAdapter;

/**
 * Home of the wheelchair module, opened from the dashboard's wheelchair tile: the booking form
 * (Wheelchairmain) and, from the drawer, the user's wheelchair bookings in the accepted /
 * completed / confirmed pager. Back from the bookings returns to the form.
 */
public class Wheelchairnav extends AppCompatActivity implements View.OnClickListener {
    DrawerLayout drawer;
    TextView tv_title;
    View wheel_container, wheel_bookings;
    ViewPager viewPager;
    TabLayout tabLayout;
    RalleniaViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheelchairnav);
        drawer = (DrawerLayout) findViewById(R.id.drawer_wheel);
        tv_title = (TextView) findViewById(R.id.tv_title_wheel);
        wheel_container = findViewById(R.id.wheel_container);
        wheel_bookings = findViewById(R.id.wheel_bookings);
        viewPager = (ViewPager) wheel_bookings.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) wheel_bookings.findViewById(R.id.tabs);
        findViewById(R.id.iv_menu_wheel).setOnClickListener(this);
        findViewById(R.id.nav_book_wheel).setOnClickListener(this);
        findViewById(R.id.nav_bookings_wheel).setOnClickListener(this);
        // After a recreation the fragment manager restores the form fragment itself, so adding it
        // again here would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.wheel_container, new Wheelchairmain()).commit();
        }
        // Which pane was showing is not saved, so the screen starts on the form here, even after a
        // recreation.
        showForm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The menu icon only opens the drawer, and it returns early so the closeDrawers call
            // below does not shut the drawer it just opened.
            case R.id.iv_menu_wheel:
                drawer.openDrawer(GravityCompat.START);
                return;
            case R.id.nav_book_wheel:
                showForm();
                break;
            case R.id.nav_bookings_wheel:
                showBookings();
                break;
        }
        // Both drawer items reach this line, so the drawer closes after the pane has been
        // switched.
        drawer.closeDrawers();
    }

    private void showForm() {
        wheel_bookings.setVisibility(View.GONE);
        wheel_container.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.nav_book_wheelchair);
    }

    /**
     * The pager is made on first use: each of its tabs asks the server for its bookings as soon as
     * it is created.
     */
    private void showBookings() {
        // The tabs are set up once; later calls only change visibility and the title.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new RalleniaViewPagerAdapter(getSupportFragmentManager(), this, "wheelchair");
            viewPager.setAdapter(viewPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        wheel_container.setVisibility(View.GONE);
        wheel_bookings.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.nav_my_bookings);
    }

    @Override
    public void onBackPressed() {
        // The order matters: an open drawer is closed first, a visible bookings pane goes back to
        // the form, and only on the form does back reach the default handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else if (wheel_bookings.getVisibility() == View.VISIBLE) {
            showForm();
        } else {
            super.onBackPressed();
        }
    }
}
