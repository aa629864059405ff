/*
 * Hosts a bottom navigation bar and swaps fragments into the R.id.fram container. RequestPage
 * loads on start and for the map item, and Rate loads for the rate item. Each switch builds a new
 * fragment and replaces whatever is in the container, with a fade between them. The fragment and
 * fragmentTransaction fields hold only the most recent one.
 */
package com.velrivex.avkar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

public class Home extends AppCompatActivity {

    String Lib;

    private TextView mTextMessage;
    Fragment fragment;
    FragmentTransaction fragmentTransaction;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the tapped item as selected in the bar. Any other id returns
            // false, so the selection stays where it was.
            switch (item.getItemId()) {
                case R.id.rate:

                    fragment = new Rate();
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    fragmentTransaction.replace(R.id.fram, fragment);
                    // commitAllowingStateLoss lets the replace go through even after the
                    // activity's state has been saved. If the activity is later restored, this
                    // change may not survive.
                    fragmentTransaction.commitAllowingStateLoss();

                    return true;
                case R.id.map:
                    fragment = new RequestPage();
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    fragmentTransaction.replace(R.id.fram, fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    return true;

            }
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getIntent();


        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Shows RequestPage first, the same screen the map item opens.
        fragment = new RequestPage();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.fram, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
