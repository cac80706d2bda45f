/*
 * Entry screen offering social login, sign-in by mobile number, or browsing without signing in.
 * During setup it asks GCMInitializer for a push registration id and stores the id in shared
 * preferences when the callback delivers it. The explore option clears a cart-view flag, opens
 * HomeActivity and finishes this screen, while the sign-in options leave it on the back stack. The
 * static myActivity points at the live instance and is cleared on destroy only while it still
 * refers to it.
 */
package com.zennovel.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.registration.SocialLoginActivity;
import com.zennovel.gps.GCMInitializer;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.HideSoftKeyboard;

public class MainPageActivity extends AppCompatHockeyApp implements View.OnClickListener{

    public static Activity myActivity;

    private LinearLayout myMobileNumberLAY;
    private CustomTextView myExploreClickTXT,myMobileNumberTXT;
    private Button mySocialBTN;

    private SharedPreference mySession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mainpage);

        myActivity = this;

        HideSoftKeyboard.setupUI(getWindow().getDecorView(), MainPageActivity.this);

        classAndWidgetInitialize();
    }

    @Override
    protected void onDestroy() {
        // Only clear the static while it still refers to this instance.
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
    }

    private void classAndWidgetInitialize() {

        // Created first, because the registration callback and the explore click both write
        // through it.
        mySession = new SharedPreference(MainPageActivity.this);

        myMobileNumberLAY = (LinearLayout)findViewById(R.id.activity_new_mainpage_LAY_mobile);
        myExploreClickTXT = (CustomTextView)findViewById(R.id.activity_new_mainpage_TXT_explore);
        mySocialBTN = (Button)findViewById(R.id.activity_new_mainpage_BTN_social);
        myMobileNumberTXT = (CustomTextView)findViewById(R.id.activity_new_mainpage_TXT_mobilenumber);

        // Registration starts before listeners are attached; any exception while starting it is
        // only logged.
        getGCMId();


        clickListener();
    }

    private void getGCMId() {
        try {

            GCMInitializer initializer = new GCMInitializer(
                    MainPageActivity.this, new GCMInitializer.CallBack() {

                @Override
                public void onRegisterComplete(String registrationId) {
                    // Stores the id whenever the callback fires, then logs the stored value.
                    mySession.putGCMRegisterId(registrationId);
                    Log.e("gcmid", mySession.getGcmId());
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
            initializer.init();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void clickListener() {

        myMobileNumberLAY.setOnClickListener(this);
        myExploreClickTXT.setOnClickListener(this);
        mySocialBTN.setOnClickListener(this);
        myMobileNumberTXT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_mainpage_BTN_social:
                Intent aSocialIntent = new Intent(MainPageActivity.this, SocialLoginActivity.class);
                startActivity(aSocialIntent);
                break;

            // The mobile row and its text open the same mobile sign-in screen.
            case R.id.activity_new_mainpage_LAY_mobile:
                Intent aIntent = new Intent(MainPageActivity.this, MobileSignInActivtiy.class);
                startActivity(aIntent);
                break;

            case R.id.activity_new_mainpage_TXT_mobilenumber:
                Intent aSignInIntent = new Intent(MainPageActivity.this,MobileSignInActivtiy.class);
                startActivity(aSignInIntent);
                break;

            case R.id.activity_new_mainpage_TXT_explore:
                // The flag is cleared before HomeActivity starts.
                mySession.putIsViewCartStatus(false);
                Intent aTabIntent = new Intent(MainPageActivity.this,
                        HomeActivity.class);
                startActivity(aTabIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                // Finished so that back from the home screen does not return here.
                finish();
                break;
        }
    }
}
