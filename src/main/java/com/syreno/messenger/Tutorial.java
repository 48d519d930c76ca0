/*
 * Shows a four-page tutorial in a ViewPager; this is the screen the Splash ad chain moves on to.
 * TutorialPagerAdapter maps positions 0 to 3 to Page1, Page2, Page3 and Page5, with titles SECTION
 * 1, 2, 3 and 5 that follow the class numbers. onClick finishes the activity, but it runs only for
 * views that register this activity as their listener.
 */
package com.syreno.messenger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syreno.messenger.fragments.general.Page1;
import com.syreno.messenger.fragments.general.Page2;
import com.syreno.messenger.fragments.general.Page3;
import com.syreno.messenger.fragments.general.Page5;

public class Tutorial extends AppCompatActivity implements View.OnClickListener {

    public ViewPager pager;
    private TutorialPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial);

        // FragmentStatePagerAdapter drops pages that are off screen but keeps their saved state,
        // and it calls getItem again whenever it needs a page back.
        adapter = new TutorialPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.viewPager);
        pager.setAdapter(adapter);


    }

    public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each call builds a new fragment. A position outside 0 to 3 returns null, which
            // getCount prevents by capping the range at 4.
            Fragment returnFragment = null;
            if (position == 0) {
                returnFragment = new Page1();
            }
            if (position == 1) {
                returnFragment = new Page2();
            }
            if (position == 2) {
                returnFragment = new Page3();
            }
            if (position == 3){
                returnFragment = new Page5();
            }
            return returnFragment;
        }

        @Override
        public int getCount() {
            // This count must stay in step with the branches in getItem and getPageTitle.
            return 4; // page count
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
                case 3:
                    return "SECTION 5";
            }
            // Any position outside 0 to 3 gets no title.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
