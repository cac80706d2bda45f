/*
 * Keeps one SQLite database, copied from a bundled raw resource on first use, and exposes reads
 * and writes for a recent-address list, a single selected-restaurant row and the cart rows. The
 * constructor builds the inner helper, which copies the file if it is absent, and then opens one
 * writable handle. Every method uses that handle through myDataBase, so each call must come before
 * close(). Several methods catch and print SQL errors instead of rethrowing, so a failed write
 * returns normally and a failed read returns an empty or partly filled object.
 * putRestuarantDetails, getResturantName, hasObject and getSaveFoodDetails have no try block, so
 * their errors reach the caller.
 */
package com.zennovel.commonvalues;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zennovel.pojo.FoodListPojo;
import com.zennovel.pojo.MenuFoodPojo;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.pojo.RecentSearchPojo;
import com.zennovel.pojo.SelectedRestuarantPojo;
import com.zennovel.preference.SharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DDODBHelper implements Commonvalues, DBConstantValues {
    /**
     * Log tag shared by the outer class and the inner helper, which logs through it in onUpgrade.
     */
    private String TAG = DDODBHelper.class.getSimpleName();
    private Context myContext = null;
    private DataBaseHelper myDBHelper;
    private SharedPreference mySession;
    private SQLiteDatabase myDataBase;
    /**
     * Passed to SQLiteOpenHelper in the helper's constructor. A file whose stored version is lower
     * than this value makes the framework call onUpgrade on open, and that method only logs.
     */
    private int DATABASE_VERSION = 1;

    public DDODBHelper(Context c) {
        myContext = c;
        // The helper is built first because its constructor copies the bundled file into place.
        // getWritableDatabase on the next line then opens that copy instead of an empty new file.
        myDBHelper = new DataBaseHelper(myContext);
        mySession = new SharedPreference(myContext);
        // The database is opened eagerly in the constructor, so a copy or open failure surfaces
        // here as an exception from new DDODBHelper(...).
        myDataBase = myDBHelper.getWritableDatabase();
        // Since myDataBase was just assigned, open() does nothing in this call. It only fetches a
        // handle when the field is still null.
        open();
    }

    /**
     * Fetches a writable handle only when none is held. Exceptions are printed and leave
     * myDataBase null, which makes the next query throw a NullPointerException.
     */
    private void open() {
        try {
            if (myDataBase == null) {
                myDataBase = myDBHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the helper closes the database it opened. myDataBase keeps pointing at that closed
     * handle and open() does not replace a non-null field, so this instance should not be used
     * after close().
     */
    public void close() {
        try {
            Log.d(TAG, "mySQLiteDatabase Closed");
            myDBHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of the named table, because the DELETE has no WHERE clause. The name is
     * joined into the SQL text rather than bound, so it must be a literal table name such as
     * "restuarant_info".
     */
    public void truncateTable(final String aTableName) {
        try {
            String aQuery = "DELETE  FROM " + aTableName;
            myDataBase.execSQL(aQuery);
        } catch (SQLiteException e) {
            // Only SQLiteException is caught, so other failures reach the caller.
            Log.e(TAG, e.getMessage().toString());
        }
    }

    /**
     * When no database exists yet, the prebuilt one in res/raw (the three tables, version 1) is
     * copied to the database path before the first open, so onCreate has nothing to create.
     * onUpgrade only logs, so raising DATABASE_VERSION leaves the schema as it was.
     */
    public class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Resolves the app's private database file path. The copy runs only when that file is
            // absent, so an existing database is never overwritten by the bundled one.
            File aDatabaseFile = context.getDatabasePath(DATABASE_NAME);
            if (!aDatabaseFile.exists()) {
                try {
                    // On a fresh install the databases directory may not exist yet, and
                    // FileOutputStream would fail without it.
                    aDatabaseFile.getParentFile().mkdirs();
                    InputStream aInput = context.getResources().openRawResource(DB_RAW_RESOURCES_ID);
                    try {
                        OutputStream aOutput = new FileOutputStream(aDatabaseFile);
                        try {
                            byte[] aBuffer = new byte[4096];
                            // read returns -1 at end of stream, so the condition > 0 stops the
                            // loop. Each pass writes only the aLength bytes actually read, which
                            // may be fewer than 4096 on the last chunk.
                            for (int aLength; (aLength = aInput.read(aBuffer)) > 0; ) {
                                aOutput.write(aBuffer, 0, aLength);
                            }
                        } finally {
                            // The nested finally blocks close the output before the input, and
                            // they run even when a read or write throws.
                            aOutput.close();
                        }
                    } finally {
                        aInput.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is removed so the next construction sees no file and
                    // retries the copy, rather than opening a truncated database.
                    aDatabaseFile.delete();
                    // The IOException is rethrown as the unchecked SQLiteException, so it leaves
                    // both this constructor and the DDODBHelper constructor without a throws
                    // clause.
                    throw new SQLiteException("Could not copy bundled database", e);
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase aDB, int aOldVersion, int aNewVersion) {
            Log.e(TAG, "onUpgrade called " + aOldVersion + " NEW" + aNewVersion);
        }
    }

    /**
     * Keeps recent_address_info as a rolling list. When it holds fewer than five rows the new
     * address is simply added. Otherwise the row with the smallest id is deleted first, so the
     * count stays the same after the insert. For example, with rows whose ids are 4 to 8, id 4
     * goes and the new address is added.
     */
    public void InsertAddressDetail(String aLatitudeStr, String aLongitudeStr, String aAddress, String aLocalityStr) {
        try {
            String aQuery = "SELECT * FROM recent_address_info";
            // The cursor is used only for its row count. Every column is still fetched, and
            // moveToFirst on the next line does not affect getCount.
            Cursor aCursor = myDataBase.rawQuery(aQuery, null);
            aCursor.moveToFirst();
            if (aCursor.getCount() < 5) {
                ContentValues values = new ContentValues();
                values.put("address", aAddress);
                values.put("latitude", aLatitudeStr);
                values.put("longitude", aLongitudeStr);
                values.put("locality", aLocalityStr);
                myDataBase.insert("recent_address_info", null, values);
            } else {
                // The subquery picks the lowest id, and only one row holds it, so exactly one row
                // is removed per call once the list is full.
                String aQuery1 = "DELETE FROM recent_address_info WHERE id = (SELECT MIN(id) FROM recent_address_info)";
                myDataBase.execSQL(aQuery1);
                ContentValues values = new ContentValues();
                values.put("address", aAddress);
                values.put("latitude", aLatitudeStr);
                values.put("longitude", aLongitudeStr);
                values.put("locality", aLocalityStr);
                myDataBase.insert("recent_address_info", null, values);
            }
            aCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this call restuarant_info holds only the new row. When the table is not empty it is
     * cleared through truncateTable first, then both branches insert the same four values. There
     * is no try block, so a query error propagates to the caller.
     */
    public void putRestuarantDetails(final SelectedRestuarantPojo aSelectedPojo) {
        String aQuery = "SELECT * FROM restuarant_info";
        Cursor aCursor = myDataBase.rawQuery(aQuery, null);
        aCursor.moveToFirst();
        if (aCursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("rest_id", aSelectedPojo.getRestuarantId());
            values.put("rest_name", aSelectedPojo.getRestuarantName());
            values.put("rest_imageurl", aSelectedPojo.getRestuarantImageUrl());
            values.put("rest_delivery_time", aSelectedPojo.getRestuaratnDeliveryTime());
            myDataBase.insert("restuarant_info", null, values);
        } else {
            truncateTable("restuarant_info");
            ContentValues values = new ContentValues();
            values.put("rest_id", aSelectedPojo.getRestuarantId());
            values.put("rest_name", aSelectedPojo.getRestuarantName());
            values.put("rest_imageurl", aSelectedPojo.getRestuarantImageUrl());
            values.put("rest_delivery_time", aSelectedPojo.getRestuaratnDeliveryTime());
            myDataBase.insert("restuarant_info", null, values);
        }
    }

    /**
     * Returns a new pojo even when the table is empty, with its setters never called. The loop
     * reuses one pojo, so if several rows exist the last row's values are the ones returned.
     */
    public SelectedRestuarantPojo getSelectedRestuarantDetails() {
        SelectedRestuarantPojo aSelectedRestuarantPojo = new SelectedRestuarantPojo();
        try {
            Log.d(TAG, "Get rest Info from DB");
            String aQuery = "SELECT * FROM restuarant_info";
            Cursor aCursor = myDataBase.rawQuery(aQuery, null);
            aCursor.moveToFirst();
            if (aCursor.getCount() > 0) {
                while (aCursor.isAfterLast() == false) {
                    aSelectedRestuarantPojo.setRestuarantId(aCursor.getString(aCursor
                            .getColumnIndex("rest_id")));
                    aSelectedRestuarantPojo.setRestuarantName(aCursor.getString(aCursor
                            .getColumnIndex("rest_name")));
                    aSelectedRestuarantPojo.setRestuarantImageUrl(aCursor.getString(aCursor
                            .getColumnIndex("rest_imageurl")));
                    aSelectedRestuarantPojo.setRestuaratnDeliveryTime(aCursor.getString(aCursor
                            .getColumnIndex("rest_delivery_time")));
                    aCursor.moveToNext();
                }
            }
            aCursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return aSelectedRestuarantPojo;
    }

    /**
     * Reads rest_name from the cart table, not restuarant_info. The loop overwrites the value for
     * each row, so the name comes from the last cart row, and the result is "" when the cart is
     * empty.
     */
    public String getResturantName() {
        String aRestuarantNameStr = "";
        String aQuery = "SELECT * FROM mycart_info";
        Cursor aCursor = myDataBase.rawQuery(aQuery, null);
        aCursor.moveToFirst();
        if (aCursor.getCount() > 0) {
            while (aCursor.isAfterLast() == false) {
                aRestuarantNameStr = aCursor.getString(aCursor.getColumnIndex("rest_name"));
                aCursor.moveToNext();
            }
        }
        aCursor.close();
        return aRestuarantNameStr;
    }


    public ArrayList<RecentSearchPojo> getRecentAddressInfoData() {
        ArrayList<RecentSearchPojo> aRecentAddressInfos = new ArrayList<>();
        try {
            Log.d(TAG, "Get recent Info  from DB");
            // ORDER BY 1 sorts on the first column of the result. DESC returns rows from the
            // highest value of that column down to the lowest.
            String aQuery = "SELECT * FROM recent_address_info"
                    + " ORDER BY 1 DESC";
            Cursor aCursor = myDataBase.rawQuery(aQuery, null);
            aCursor.moveToFirst();
            if (aCursor.getCount() > 0) {
                while (aCursor.isAfterLast() == false) {
                    RecentSearchPojo aRecentAddressInfo = new RecentSearchPojo();
                    aRecentAddressInfo.setRecentLatitude(aCursor.getString(aCursor
                            .getColumnIndex("latitude")));
                    aRecentAddressInfo.setRecentLongitude(aCursor.getString(aCursor
                            .getColumnIndex("longitude")));
                    aRecentAddressInfo.setRecentAddress(aCursor.getString(aCursor
                            .getColumnIndex("address")));
                    aRecentAddressInfo.setRecentLocality(aCursor.getString(aCursor
                            .getColumnIndex("locality")));
                    aRecentAddressInfos.add(aRecentAddressInfo);
                    aCursor.moveToNext();
                }
            }
            aCursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return aRecentAddressInfos;
    }

    /**
     * Answers whether a cart row for this rest_id may be added. It returns true when the cart is
     * empty and true when some row already has this rest_id, and false only when the cart has rows
     * and none match. For example, with cart rows for rest "12", hasObject("12") is true and
     * hasObject("9") is false.
     */
    public boolean hasObject(String id) {
        boolean hasObject = false;

        String aTableExists = "SELECT * FROM mycart_info";
        Cursor aTableCursor = myDataBase.rawQuery(aTableExists, null);
        // An empty cart short-circuits to true without running the filtered query.
        if (aTableCursor.getCount() == 0) {
            hasObject = true;
        } else {

            String selectString = "SELECT * FROM mycart_info WHERE rest_id =?";

            // Add the String you are searching by here.
            // Put it in an array to avoid an unrecognized token error
            Cursor cursor = myDataBase.rawQuery(selectString, new String[]{id});

            // moveToFirst returns false when no row matches, so hasObject stays false for a
            // non-empty cart of another restaurant.
            if (cursor.moveToFirst()) {
                hasObject = true;

                //region if you had multiple records to check for, use this region.

                int count = 0;

                // The count is only logged. It does not affect the return value.
                while (cursor.moveToNext()) {
                    count++;
                }
                Log.d(TAG, String.format("%d records found", count));

                //endregion
            }
            cursor.close();
        }
        aTableCursor.close();
        return hasObject;
    }

    /**
     * Adds a plain menu item as a new cart row, taking most fields from the pojo and the quantity
     * and prices from the caller. The addon and base-pack columns are left unset. Nothing checks
     * for an existing row with the same food_id, so repeated calls add duplicate rows.
     */
    public void InsertFoodsList(String aRestIdStr, MenuFoodPojo aFoodListPojo, String aFoodQtyStr,
                                String aActualPriceStr, String aInstrction, String aFinalPriceStr, String aRestNameStr) {
        try {
            ContentValues values = new ContentValues();
            values.put("food_id", aFoodListPojo.getMenuFoodInfoID());
            values.put("rest_id", aRestIdStr);
            values.put("food_name", aFoodListPojo.getMenuFoodInfoName());
            values.put("food_qty", aFoodQtyStr);
            values.put("food_price", aFoodListPojo.getMenuFoodInfoPrice());
            values.put("food_visiblity", aFoodListPojo.getMenuFoodInfoVisibility());
            values.put("food_offer", aFoodListPojo.getFoodOfferStatus());
            values.put("food_percent", aFoodListPojo.getFoodOfferPercent());
            values.put("food_description", aFoodListPojo.getMenuFoodInfoDescription());
            values.put("food_image", aFoodListPojo.getMenuFoodInfoAvatar());
            values.put("food_more_type", aFoodListPojo.getMenuFoodInfoMore());
            values.put("food_totalprice", aFinalPriceStr);
            values.put("food_actual_price", aActualPriceStr);
            values.put("rest_name", aRestNameStr);
            values.put("instruction", aInstrction);
            // insert returns -1 on a constraint failure instead of throwing, and that result is
            // ignored here, so such a failure is silent even outside the catch.
            myDataBase.insert("mycart_info", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a customised item as a new cart row. All seventeen arguments are Strings, so swapping
     * two of them still compiles and stores values in the wrong columns. aTotalPrice goes to
     * food_more_totalprice and aFinalTotalProce to food_totalprice. food_actual_price reuses
     * aSelectedFoodPriceStr, and food_visiblity, food_description and food_image are not set.
     */
    public void insertMoreFoodList(String aSelectedRestIdeStr, String aSelectedFoodIdStr, String aSelectedFoodNameStr, String aFoodQtyStr, String aSelectedFoodPriceStr, String aTotalPrice, String aAddonInfoList, String aBasePackInfoList, String aSelectedMoreTypeStr, String aFinalTotalProce, String aInstructionStr, String aAddonNameStr, String aFullAddOnDetailStr, String aFullBasePackDetailStr, String aSelectedFoodPercentageStr, String aRestNameStr, String aOfferStatusStr) {
        try {
            ContentValues values = new ContentValues();
            values.put("food_id", aSelectedFoodIdStr);
            values.put("rest_id", aSelectedRestIdeStr);
            values.put("food_name", aSelectedFoodNameStr);
            values.put("food_qty", aFoodQtyStr);
            values.put("food_price", aSelectedFoodPriceStr);
            values.put("food_percent", aSelectedFoodPercentageStr);
            values.put("food_offer", aOfferStatusStr);
            values.put("food_more_type", aSelectedMoreTypeStr);
            values.put("food_totalprice", aFinalTotalProce);
            values.put("food_addonlist", aAddonInfoList);
            values.put("food_basepacklist", aBasePackInfoList);
            values.put("food_more_totalprice", aTotalPrice);
            values.put("instruction", aInstructionStr);
            values.put("food_addons_name", aAddonNameStr);
            values.put("food_actual_price", aSelectedFoodPriceStr);
            values.put("food_full_addon_info", aFullAddOnDetailStr);
            values.put("food_full_base_pack", aFullBasePackDetailStr);
            values.put("rest_name", aRestNameStr);
            myDataBase.insert("mycart_info", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps every cart row to a FoodListPojo using eleven columns. The row id, rest_id and the
     * addon, base-pack and instruction columns are not read, so callers that need them use
     * getMyCartInfo instead.
     */
    public ArrayList<FoodListPojo> getFoodListInfoDetails() {
        ArrayList<FoodListPojo> aFoodListPojos = new ArrayList<>();
        try {
            Log.d(TAG, "Get food list Info  from DB");
            String aQuery = "SELECT * FROM mycart_info";
            Cursor aCursor = myDataBase.rawQuery(aQuery, null);
            aCursor.moveToFirst();
            if (aCursor.getCount() > 0) {
                while (aCursor.isAfterLast() == false) {
                    FoodListPojo aFoodListPojo = new FoodListPojo();
                    aFoodListPojo.setFoodId(aCursor.getString(aCursor
                            .getColumnIndex("food_id")));
                    aFoodListPojo.setFoodName(aCursor.getString(aCursor
                            .getColumnIndex("food_name")));
                    aFoodListPojo.setFoodQty(aCursor.getString(aCursor
                            .getColumnIndex("food_qty")));
                    aFoodListPojo.setFoodPrice(aCursor.getString(aCursor
                            .getColumnIndex("food_price")));
                    aFoodListPojo.setFoodVisiblity(aCursor.getString(aCursor
                            .getColumnIndex("food_visiblity")));
                    aFoodListPojo.setFoodOfferStatus(aCursor.getString(aCursor
                            .getColumnIndex("food_offer")));
                    aFoodListPojo.setFoodOfferPercent(aCursor.getString(aCursor
                            .getColumnIndex("food_percent")));
                    aFoodListPojo.setFoodDescription(aCursor.getString(aCursor
                            .getColumnIndex("food_description")));
                    aFoodListPojo.setFoodImage(aCursor.getString(aCursor
                            .getColumnIndex("food_image")));
                    aFoodListPojo.setFoodMore(aCursor.getString(aCursor
                            .getColumnIndex("food_more_type")));
                    aFoodListPojo.setFoodTotalPrice(aCursor.getString(aCursor
                            .getColumnIndex("food_totalprice")));

                    aFoodListPojos.add(aFoodListPojo);
                    aCursor.moveToNext();
                }
            }
            // rawQuery does not return null here, because a failed query throws before this point.
            // The check therefore only guards the close.
            if (aCursor != null) {
                aCursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return aFoodListPojos;
    }

    /**
     * The only reader here that returns the id column. That value, stored as MyCartAutoId, is the
     * key insertPrice and deleteFoods expect, so callers must take row ids from this list.
     * getColumnIndex returns -1 for a column the table lacks, and getString then fails for that
     * index.
     */
    public ArrayList<MyCartPojo> getMyCartInfo() {
        ArrayList<MyCartPojo> aMyCartPojos = new ArrayList<>();
        try {
            Log.d(TAG, "Get food list Info  from DB");
            String aQuery = "SELECT * FROM mycart_info";
            Cursor aCursor = myDataBase.rawQuery(aQuery, null);
            aCursor.moveToFirst();
            if (aCursor.getCount() > 0) {
                while (aCursor.isAfterLast() == false) {
                    MyCartPojo aFoodListPojo = new MyCartPojo();
                    aFoodListPojo.setMyCartAutoId(aCursor.getString(aCursor
                            .getColumnIndex("id")));
                    aFoodListPojo.setMyCartFoodId(aCursor.getString(aCursor
                            .getColumnIndex("food_id")));
                    aFoodListPojo.setMyCartFoodName(aCursor.getString(aCursor
                            .getColumnIndex("food_name")));
                    aFoodListPojo.setMyCartFoodQty(aCursor.getString(aCursor
                            .getColumnIndex("food_qty")));
                    aFoodListPojo.setMycartFoodPrice(aCursor.getString(aCursor
                            .getColumnIndex("food_price")));
                    aFoodListPojo.setMycartFoodVisiblity(aCursor.getString(aCursor
                            .getColumnIndex("food_visiblity")));
                    aFoodListPojo.setMyCartFoodOffer(aCursor.getString(aCursor
                            .getColumnIndex("food_offer")));
                    aFoodListPojo.setMyCartFoodPercent(aCursor.getString(aCursor
                            .getColumnIndex("food_percent")));
                    aFoodListPojo.setMyCartFoodDescription(aCursor.getString(aCursor
                            .getColumnIndex("food_description")));
                    aFoodListPojo.setMyCartFoodImage(aCursor.getString(aCursor
                            .getColumnIndex("food_image")));
                    aFoodListPojo.setMyCartFoodMoreType(aCursor.getString(aCursor
                            .getColumnIndex("food_more_type")));
                    aFoodListPojo.setMycartFoodTotalPrice(aCursor.getString(aCursor
                            .getColumnIndex("food_totalprice")));
                    aFoodListPojo.setMyCartFoodMoreTotalPrice(aCursor.getString(aCursor
                            .getColumnIndex("food_more_totalprice")));
                    aFoodListPojo.setMyCartAddonsId(aCursor.getString(aCursor
                            .getColumnIndex("food_addonlist")));
                    aFoodListPojo.setMyCartBasePackId(aCursor.getString(aCursor
                            .getColumnIndex("food_basepacklist")));
                    aFoodListPojo.setMyCartRestId(aCursor.getString(aCursor
                            .getColumnIndex("rest_id")));
                    aFoodListPojo.setMycartAddonsName(aCursor.getString(aCursor
                            .getColumnIndex("food_addons_name")));
                    aFoodListPojo.setMycartFullAddon(aCursor.getString(aCursor
                            .getColumnIndex("food_full_addon_info")));
                    aFoodListPojo.setMycartFullBasePack(aCursor.getString(aCursor
                            .getColumnIndex("food_full_base_pack")));
                    aFoodListPojo.setMyCartInstuction(aCursor.getString(aCursor
                            .getColumnIndex("instruction")));
                    aFoodListPojo.setMyCartActualPrice(aCursor.getString(aCursor
                            .getColumnIndex("food_actual_price")));
                    aMyCartPojos.add(aFoodListPojo);
                    aCursor.moveToNext();
                }
            }
            aCursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return aMyCartPojos;
    }


    /**
     * Looks up a cart row by food_id and fills a pojo from the first match only. If the same food
     * was added twice, the second row is ignored. When nothing matches, the new pojo is returned
     * with no setters called. There is no try block.
     */
    public FoodListPojo getSaveFoodDetails(final String aFoodIdStr) {
        FoodListPojo aFinalFoodListpojo = new FoodListPojo();
        String aQuery = "SELECT * FROM mycart_info WHERE food_id = ?";
        // String.valueOf on a String returns it unchanged for non-null input. A null aFoodIdStr
        // becomes the text "null", so the query then looks for a food_id equal to that text.
        Cursor aCursor = myDataBase.rawQuery(aQuery, new String[]{String.valueOf(aFoodIdStr)});
        if (aCursor.getCount() > 0) {
            if (aCursor.moveToFirst()) {
                aFinalFoodListpojo.setFoodId(aCursor.getString(aCursor
                        .getColumnIndex("food_id")));
                aFinalFoodListpojo.setFoodName(aCursor.getString(aCursor
                        .getColumnIndex("food_name")));
                aFinalFoodListpojo.setFoodQty(aCursor.getString(aCursor
                        .getColumnIndex("food_qty")));
                aFinalFoodListpojo.setFoodPrice(aCursor.getString(aCursor
                        .getColumnIndex("food_price")));
                aFinalFoodListpojo.setFoodVisiblity(aCursor.getString(aCursor
                        .getColumnIndex("food_visiblity")));
                aFinalFoodListpojo.setFoodOfferStatus(aCursor.getString(aCursor
                        .getColumnIndex("food_offer")));
                aFinalFoodListpojo.setFoodOfferPercent(aCursor.getString(aCursor
                        .getColumnIndex("food_percent")));
                aFinalFoodListpojo.setFoodDescription(aCursor.getString(aCursor
                        .getColumnIndex("food_description")));
                aFinalFoodListpojo.setFoodImage(aCursor.getString(aCursor
                        .getColumnIndex("food_image")));
                aFinalFoodListpojo.setFoodMore(aCursor.getString(aCursor
                        .getColumnIndex("food_more_type")));
                aFinalFoodListpojo.setFoodTotalPrice(aCursor.getString(aCursor
                        .getColumnIndex("food_totalprice")));
                aFinalFoodListpojo.setFoodMoreTotalPrice(aCursor.getString(aCursor
                        .getColumnIndex("food_more_totalprice")));
                aFinalFoodListpojo.setFoodAddonName(aCursor.getString(aCursor
                        .getColumnIndex("food_addons_name")));
            }
        }
        aCursor.close();
        return aFinalFoodListpojo;
    }

    /**
     * Updates an existing cart row rather than inserting one. It sets the new total price and
     * quantity on the row whose id matches, and when no id matches zero rows change and nothing is
     * reported.
     */
    public void insertPrice(String aSelectIDStr, String aPrice, String aQtyStr) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("food_totalprice", aPrice);
            cv.put("food_qty", aQtyStr);
            // The filter is the row id, not food_id, so aSelectIDStr must be a MyCartAutoId value
            // from getMyCartInfo.
            myDataBase.update("mycart_info", cv, "id=?", new String[]{aSelectIDStr});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the parameter name, the match is on the row id column, so only the single cart row
     * with that id is removed, not every row of a food. An unknown id deletes nothing and raises
     * no error.
     */
    public void deleteFoods(final String aFoodId) {
        try {
            String aQuery = "DELETE FROM mycart_info WHERE id = ?";
            myDataBase.execSQL(aQuery, new Object[]{aFoodId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
