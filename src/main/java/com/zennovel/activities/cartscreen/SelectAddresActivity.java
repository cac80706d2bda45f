/*
 * Turns the JSON address list received as an extra back into objects and lists them through
 * SelectedAddresListAdapter. A tap sends the chosen address as JSON, with its latitude and
 * longitude as separate extras, then closes the screen. The list field holds the same objects the
 * adapter shows, so a row's position indexes straight into it.
 */
package com.zennovel.activities.cartscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovel.R;
import com.zennovel.adapters.SelectedAddresListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.hockeyApp.AppCompatHockeyApp;
import com.zennovel.pojo.AddressListPojo;

import java.util.ArrayList;

/**
 * Lets the user pick one of the saved addresses that the cart hands over. The pick goes back to
 * the cart by the "com.finish.selectaddresspage" broadcast.
 */
public class SelectAddresActivity extends AppCompatHockeyApp implements Commonvalues {

    private RelativeLayout myBackLAY;
    private ListView myAddressLV;
    private ArrayList<AddressListPojo> myAddressInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        // Needs the ADDRESS_LIST extra, a JSON array of AddressListPojo; the TypeToken tells Gson
        // the element type, which a plain ArrayList class could not carry.
        myAddressInfoList = new Gson().fromJson(getIntent().getExtras().getString(ADDRESS_LIST), new TypeToken<ArrayList<AddressListPojo>>() {
        }.getType());
        classAndWidgetInitialize();
    }

    private void classAndWidgetInitialize() {
        myBackLAY = (RelativeLayout) findViewById(R.id.activity_select_address_LAY_back);
        myAddressLV = (ListView) findViewById(R.id.activity_select_address_LV);
        myAddressLV.setAdapter(new SelectedAddresListAdapter(this, myAddressInfoList));
        clickListener();
    }

    private void clickListener() {
        myBackLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myAddressLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into myAddressInfoList because the adapter was built
                // from this same list.
                AddressListPojo aSelectedPojo = myAddressInfoList.get(position);
                Intent aIntent = new Intent();
                aIntent.setAction("com.finish.selectaddresspage");
                // setPackage limits the broadcast to receivers in this app.
                aIntent.setPackage(getPackageName());
                // The whole address travels as JSON, and latitude and longitude also go as their
                // own extras for a receiver that needs only the point.
                aIntent.putExtra(SELECTED_ADDRESS_LIST, new Gson().toJson(aSelectedPojo));
                aIntent.putExtra(SELECTED_LATITUDE, aSelectedPojo.getAddressLat());
                aIntent.putExtra(SELECTED_LONGITUDE, aSelectedPojo.getAddressLng());
                sendBroadcast(aIntent);
                // The screen closes right after sending, so one tap gives one selection.
                finish();
            }
        });
    }
}
