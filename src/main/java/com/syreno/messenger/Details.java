/*
 * Shows saved media on two pager pages with matching tabs, plus a banner ad and a clickable banner
 * image. A page-change listener moves the selected tab when the user swipes, and a tab listener
 * moves the pager when the user taps a tab. The "network" and "calling" intent extras replace the
 * defaults of the public fields. Tapping the image opens the URL of the first stored MessageModel
 * row, which MainActivity writes from remote config, and opens a package name instead when the
 * table is empty.
 */
package com.syreno.messenger;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.milavia.AdmobBannerHelper;
import com.milavia.config.AdConfig;
import com.syreno.messenger.database_tables.MessageModel;
import com.syreno.messenger.fragments.details.Frag1;
import com.syreno.messenger.fragments.details.Frag2;
import com.syreno.messenger.utils.LinkOpener;

public class Details extends AppCompatActivity {
    Toolbar toolbar;
    int tabCount = 2;

    private ViewPager viewPager;

    private DetailsPagerAdapter pagerAdapter;
    public String network = "whatsapp";
    public String callingSource = "saved";
    ImageView bannerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
        // Sets up the ad config with Splash's defaults before the banner helper reads it.
        AdConfig.init(Splash.buildDefaultConfig(), false);

        // A NullPointerException from the banner helper is swallowed, so the screen still opens
        // without the ad.
        try {
            AdmobBannerHelper.showBannerForConfig(this, findViewById(R.id.banner), "config_banner", "admob_banner");
        } catch (NullPointerException e) {
        }


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // This title is replaced later by the one set after the tab setup.
        getSupportActionBar().setTitle("Recent media");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        pagerAdapter = new DetailsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorTextSecond), getResources().getColor(R.color.colorWhite));

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.pictures)));

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.videos)));

        // Sets a second adapter on the same pager, replacing the one set above; the tab listener
        // drives this pager.
        final ViewPager pager = findViewById(R.id.container);
        final DetailsPagerAdapter adapter = new DetailsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // The page change is posted to the UI thread, and a NullPointerException there is
                // ignored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pager.setCurrentItem(tab.getPosition());
                        } catch (NullPointerException e) {
                        }

                    }
                });

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        getSupportActionBar().setTitle("Saved Stories");
        // Both fields become null when the intent lacks the extra.
        network = getIntent().getStringExtra("network");
        callingSource = getIntent().getStringExtra("calling");

        bannerView = findViewById(R.id.baner);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listAll is run up to three times per click; the first row's url is used only
                // when the table is not empty and that row is not null.
                if (!MessageModel.listAll(MessageModel.class).isEmpty()
                        && MessageModel.listAll(MessageModel.class).get(0) != null) {
                    LinkOpener.open(Details.this, MessageModel.listAll(MessageModel.class).get(0).url);
                } else {
                    LinkOpener.open(Details.this, "com.example.licensedmp3downloader");
                }

            }
        });
    }



    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Position 0 gives Frag1 and 1 gives Frag2, while any other position gives null. The count is
     * fixed at 2, so only 0 and 1 are requested. The tabs get their text directly, not from these
     * titles.
     */
    public class DetailsPagerAdapter extends FragmentStatePagerAdapter {

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            if (position == 0) {
                return new Frag1();
            }

            if (position == 1) {
                fragment = new Frag2();
            }


            return fragment;
        }
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";

            }
            return null;
        }
    }
}
