/*
 * Adds an "active" and a "past" tab and swaps the fragment in the container whenever the selection
 * changes, starting with the active one. The back arrow and the system back key both go through
 * onBackPressed, which also reopens HomeActivity when the screen came from a notification. The
 * running instance is kept in the static myActivity until it is destroyed.
 */
package com.zennovel.activities.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennovel.R;
import com.zennovel.activities.HomeActivity;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.preference.SharedPreference;

/**
 * The user's orders in two tabs: the active ones and the past ones. The "tag" extra is "ACCOUNT"
 * from the account tab and "push" from a notification, where leaving opens a fresh HomeActivity.
 */
public class OrderTabActivity extends AppCompatHockeyApp {

    /**
     * Static handle to the running instance; onDestroy clears it only while it still points to
     * that instance.
     */
    public static Activity myActivity;
    private RelativeLayout myBackLAY;
    private TabLayout myTabLAY;
    private SharedPreference mySession;
    private String myScreenTypeStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tab);
        myActivity = OrderTabActivity.this;
        // When there are no extras or no "tag", the screen type stays "", so the "push" check in
        // onBackPressed always has a non-null value to compare.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("tag") != null) {
            myScreenTypeStr = getIntent().getExtras().getString("tag");
        }
        classAndWidgetInitialize();
    }

    private void classAndWidgetInitialize() {
        mySession = new SharedPreference(this);
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_order_tab_LAY_back);
        myTabLAY = (TabLayout) findViewById(R.id.activity_order_tab_TAB);
        myTabLAY.addTab(myTabLAY.newTab().setText(R.string.activity_order_tab_TXT_active));
        myTabLAY.addTab(myTabLAY.newTab().setText(R.string.activity_order_tab_TXT_past));
        // addTab selects the first tab before the listener is attached, so no event fires for it;
        // the active orders are loaded by this call.
        showTab(0);
        clickListener();
    }

    private void clickListener() {
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        myTabLAY.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showTab(int aPosition) {
        // Each switch builds a new fragment, so going back to a tab loads it again and keeps no
        // earlier state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_order_tab_LAY_container, aPosition == 0 ? new ActiveOrderFragment() : new PastOrderFragment())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // A notification opens this screen with nothing beneath it: "push" starts HomeActivity
        // in a fresh task, as OrderListActivity does for the same tag.
        if (myScreenTypeStr.equalsIgnoreCase("push")) {
            // Before HomeActivity starts, the session's view-cart status is set to false.
            mySession.putIsViewCartStatus(false);
            Intent aTabIntent = new Intent(OrderTabActivity.this, HomeActivity.class);
            aTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(aTabIntent);
        }
        // The screen finishes in every case; only "push" starts HomeActivity first.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only if it still points to this instance, so a newer
        // OrderTabActivity keeps its own reference.
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
    }
}
