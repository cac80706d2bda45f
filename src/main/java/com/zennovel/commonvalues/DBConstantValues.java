/*
 * Names the tables and columns of a local database: a recent-address table, a restaurant table and
 * a cart table, each table name followed by its column names. Queries built from these strings
 * must match the stored schema, so renaming a value changes which table or column is addressed.
 */
package com.zennovel.commonvalues;

/**
 * Defines several constants used between Database Table Information.
 * <p/>
 * That is holding keys to store/retrieve in a Table Information Database.
 */

public interface DBConstantValues {
    //----------Database Values for RECENTADDRESS Table---------
    String RECENT_ADDRES_TABLENAME="recent_address_info";
    String RECENTADDRESS_LATITUDE="latitude";
    String RECENTADDRESS_LONGITUDE="longitude";
    String RECENTADDRESS_ADDRESS="address";
    String RECENTADDRESS_LOCALITY="locality";

    //-----------Database Values for Restuarant Table-------
    String RESTUARANT_INFO_TABLENAME = "restuarant_info";
    String RESTUARANT_ID = "rest_id";
    String RESTUARANT_NAME = "rest_name";
    String RESTUARANT_IMAGE_URL = "rest_imageurl";
    String RESTUARANT_DELIVERY = "rest_delivery_time";

    //----------Database Values for Mycart Table
    String MYCART_TABLE_NAME = "mycart_info";
    /**
     * Only the cart table here declares a plain "id" column.
     */
    String MyCART_ID = "id";
    String MyCART_FOOD_ID = "food_id";
    String MyCART_FOOD_VISIBLITY = "food_visiblity";
    String MyCART_FOOD_NAME = "food_name";
    String MyCART_FOOD_IMAGE = "food_image";
    String MyCART_FOOD_PERCENT = "food_percent";
    String MyCART_FOOD_DESC = "food_description";
    String MyCART_FOOD_QTY = "food_qty";
    String MyCART_FOOD_OFFER = "food_offer";
    String MyCART_FOOD_PRICE = "food_price";
    String MyCART_FOOD_TOTAL_PRICE = "food_totalprice";
    String MyCART_FOOD_MORE_TYPE = "food_more_type";
    String MyCART_FOOD_ADDONS="food_addonlist";
    String MyCART_FOOD_BASEPACK="food_basepacklist";
    /**
     * Same "rest_id" string as RESTUARANT_ID, so the cart and restaurant tables name their
     * restaurant column identically.
     */
    String MYCART_REST_ID = "rest_id";
    String MYCART_REST_NAME = "rest_name";
    String MYCART_ADDONS_NAME="food_addons_name";
    String MYCART_FULL_ADDONS="food_full_addon_info";
    String MYCART_FULL_BASEPACK="food_full_base_pack";
    String MYCART_MORE_TOTALPRICE="food_more_totalprice";
    String MYCART_ACTUAL_PRICE = "food_actual_price";
    String MYCART_INSTRUCTION = "instruction";
}
