/*
 * Runs the first-launch walkthrough. An auto-scrolling pager cycles three images with titles from
 * the R.array.titles resource, and a circle indicator follows it. On creation it also stores the
 * Firebase registration id from MyFirebaseInstanceIDService in SharedPreference. Tapping skip
 * saves the walkthrough as seen, opens HomeActivity and finishes this screen.
 */
package com.zennovel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.zennovel.FCM.MyFirebaseInstanceIDService;
import com.zennovel.R;
import com.zennovel.adapters.CustomPagerAdapter;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.utils.HideSoftKeyboard;

import me.relex.circleindicator.CircleIndicator;

/**
 * Walkthrough screen with auto-scrolling pages and a skip button
 **/
public class WalkThroughActivity extends AppCompatHockeyApp implements View.OnClickListener {


    private AutoScrollViewPager myViewPager;
    private CircleIndicator myViewPageIndicator;
    private RelativeLayout mySkipLAY;
    private SharedPreference mySession;
    private CustomPagerAdapter myAdapter;

    /**
     * Three drawables, which the adapter pairs with the strings from R.array.titles.
     */
    int[] myImageInt = new int[]{
            R.drawable.asset_9_xhdpi,
            R.drawable.asset_10_xhdpi,
            R.drawable.asset_11_xhdpi
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), this);
        classAndWidgetInitialize();
    }


    private void classAndWidgetInitialize() {
        mySession = new SharedPreference(this);
        myViewPager = (AutoScrollViewPager) findViewById(R.id.activity_walkthrough_VWPGR);
        myViewPageIndicator = (CircleIndicator) findViewById(R.id.main_page_VWPGR_indicator);
        mySkipLAY=(RelativeLayout)findViewById(R.id.activity_walkthrough_LAY_skip);
        loadData();
        clickListener();

        // Runs on every creation of this screen, overwriting the stored id with the current one.
        mySession.putGCMRegisterId(MyFirebaseInstanceIDService.getRegistrationId(this));

    }

    private void clickListener(){
        mySkipLAY.setOnClickListener(this);
    }

    private void loadData(){
        // Any exception during pager setup is only printed, so the screen still opens without
        // working pages.
        try {
            String[] myText = getResources().getStringArray(R.array.titles);
            myAdapter = new CustomPagerAdapter(getApplicationContext(), myImageInt, myText);
            myViewPager.setAdapter(myAdapter);
            myViewPageIndicator.setViewPager(myViewPager);
            myViewPager.startAutoScroll();
            // The 2900 ms interval is set after auto-scroll has started.
            myViewPager.setInterval(2900);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_walkthrough_LAY_skip:
                // The status is saved before HomeActivity starts, and finish removes the
                // walkthrough from the back stack.
                mySession.putWalkThroughStatus(true);
                Intent aIntent = new Intent(this,HomeActivity.class);
                startActivity(aIntent);
                finish();
                break;
        }
    }
}
