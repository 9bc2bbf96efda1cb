/*
 * Hosts login and register pages in a ViewPager tied to a TabLayout whose two tabs get custom text
 * labels. Back on the first tab closes the activity, back on the second returns to the first, and
 * switchFragment lets callers move the pager to any page.
 */
package com.belrevex.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.R;

public class Login_Register_Activity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabs;
    Context context;
    TextView textView;
    SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register_activity);
        context = this;
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);

        textView = (TextView)findViewById(R.id.textView);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (TabLayout) findViewById(R.id.result_tabs);
        tabs.addTab(tabs.newTab());
        tabs.addTab(tabs.newTab());
        // Links tab selection to the pager's pages; setupTabIcons runs after this and expects tabs
        // at positions 0 and 1.
        tabs.setupWithViewPager(viewPager);
        setupTabIcons();

    }

    private void setupTabIcons() {

        TextView tabOne = new TextView(context);
        TextView tabTwo = new TextView(context);

        // The same params object is shared by both labels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabOne.setLayoutParams(params);
        tabTwo.setLayoutParams(params);

        tabOne.setText("Login");
        tabTwo.setText("Register");

        // setTextSize with a bare number uses sp units, so both labels scale with the user's font
        // setting.
        tabOne.setTextSize(18);
        tabTwo.setTextSize(18);
        tabOne.setTextColor(Color.parseColor("#030007"));
        tabTwo.setTextColor(Color.parseColor("#030007"));

        tabs.getTabAt(0).setCustomView(tabOne);
        tabs.getTabAt(1).setCustomView(tabTwo);
    }

    @Override
    public void onBackPressed() {
        // Any other position does nothing, and the default back behaviour is not called, so back
        // leaves the activity only from the first tab.
        switch (tabs.getSelectedTabPosition())
        {
            case 0:
                finish();
                break;
            case 1:
                viewPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * Lets callers move the pager to a page by index, for example 0 for the login page.
     */
    public void switchFragment(int position){
        viewPager.setCurrentItem(position);
    }
}
