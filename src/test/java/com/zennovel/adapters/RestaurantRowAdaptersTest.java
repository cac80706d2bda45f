/*
 * Checks that each restaurant-row adapter clears the cuisine text when a row view is reused for a
 * restaurant without cuisines. Two restaurants are built: the first has "Mexican" and "Tex-Mex",
 * the second has none. Each adapter draws position 0 into a new view, then redraws that same view
 * for position 1. The convertView adapters go through recycledCuisines, the RecyclerView adapter
 * binds one holder twice, and the favourites adapter gets FavoritesPojo rows that carry the same
 * cuisine lists.
 */
package com.zennovel.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennovel.R;
import com.zennovel.backend.Backend;
import com.zennovel.pojo.CusinePojo;
import com.zennovel.pojo.FavoritesPojo;
import com.zennovel.pojo.RestuarantListPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A recycled restaurant row shows the cuisines of its own restaurant, none when it has none. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantRowAdaptersTest {

    /**
     * One CusinePojo per name, in the order given; with no names the list is empty, which is how a
     * restaurant without cuisines is made.
     */
    private static ArrayList<CusinePojo> cuisines(String... aNames) {
        ArrayList<CusinePojo> aList = new ArrayList<>();
        for (String aName : aNames) {
            CusinePojo aCuisine = new CusinePojo();
            aCuisine.setCusineName(aName);
            aList.add(aCuisine);
        }
        return aList;
    }

    /**
     * Apart from the image and the cuisines, every field gets the same fixed value, so the two
     * rows differ only in their cuisine lists.
     */
    private static RestuarantListPojo restaurant(String anImage, String... aCuisines) {
        RestuarantListPojo aRest = new RestuarantListPojo();
        aRest.setRestuarantName("Taco Corner");
        aRest.setRestuarantRatings("4.0");
        aRest.setResuarantVisiblity("1");
        aRest.setResturantofferStatus("false");
        aRest.setRestuarantImage(anImage);
        aRest.setMyCusineListInfo(cuisines(aCuisines));
        return aRest;
    }

    /**
     * A null convertView makes the adapter inflate a new row for position 0, and that row is
     * passed back as convertView for position 1, which is the reuse under test. The assertTrue
     * first proves row 0 really showed its cuisines, ending with the last name "Tex-Mex", so an
     * empty result means the old text was cleared rather than never set.
     */
    private static String recycledCuisines(BaseAdapter anAdapter, FrameLayout aParent, int anId) {
        View aRow = anAdapter.getView(0, null, aParent);
        assertTrue(((TextView) aRow.findViewById(anId)).getText().toString().endsWith("Tex-Mex"));
        return ((TextView) anAdapter.getView(1, aRow, aParent).findViewById(anId)).getText().toString();
    }

    @Test
    public void aRecycledRowOfARestaurantWithoutCuisinesShowsNone() {
        FragmentActivity anActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout aParent = new FrameLayout(anActivity);
        String anImage = Backend.start().getBaseUrl() + "images/restaurants/r3.png";
        // Order matters: position 0 must be the restaurant with cuisines and position 1 the one
        // without.
        ArrayList<RestuarantListPojo> aRests = new ArrayList<>(Arrays.asList(restaurant(anImage, "Mexican", "Tex-Mex"), restaurant(anImage)));

        assertEquals("", recycledCuisines(new NewHomeListAdapter(anActivity, aRests), aParent, R.id.layout_inflate_new_home_list_TXT_cusine));
        assertEquals("", recycledCuisines(new ExploreListAdpater(anActivity, aRests), aParent, R.id.layout_inflate_explore_list_item_TXT_cusine));
        // HomeListAdapter shows the cuisines in its food-name view, so that is the id read for it.
        assertEquals("", recycledCuisines(new HomeListAdapter(anActivity, aRests), aParent, R.id.layout_inflate_home_list_TXT_foodname));

        RecyclerHomeListAdapter aRecycler = new RecyclerHomeListAdapter(anActivity, aRests);
        RecyclerHomeListAdapter.MyViewHolder aHolder = aRecycler.onCreateViewHolder(aParent, 0);
        aRecycler.onBindViewHolder(aHolder, 0);
        // One holder bound to position 0 and then to position 1 stands for a RecyclerView reusing
        // it.
        aRecycler.onBindViewHolder(aHolder, 1);
        assertEquals("", ((TextView) aHolder.itemView.findViewById(R.id.layout_inflate_new_home_list_TXT_cusine)).getText().toString());

        ArrayList<FavoritesPojo> aFavourites = new ArrayList<>();
        for (RestuarantListPojo aRest : aRests) {
            FavoritesPojo aFavourite = new FavoritesPojo();
            aFavourite.setFavoritesRestName(aRest.getRestuarantName());
            aFavourite.setFavoritesRestRatings("4.0");
            aFavourite.setFavoritesVisiblity("1");
            aFavourite.setFavoritesofferStatus("false");
            aFavourite.setFavoritesRestImage(anImage);
            // Each favourite takes its restaurant's cuisine list, so favourite 0 has both cuisines
            // and favourite 1 has none, matching the rows above.
            aFavourite.setFavoritesCusineList(aRest.getMyCusineListInfo());
            aFavourites.add(aFavourite);
        }
        assertEquals("", recycledCuisines(new FavoritesListAdapter(anActivity, aFavourites), aParent, R.id.layout_inflate_new_favorite_list_TXT_cusine));
    }
}
