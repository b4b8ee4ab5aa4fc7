/*
 * Preference key names used with SessionManager. TOKEN holds the FCM device token sent at
 * registration. IS_FIRST_TIME is read with a default of true and picks the registration or main
 * screen at startup.
 */
package com.bridefen.SessionManager;

public interface SessionManagerKey {
    String IS_FIRST_TIME = "isFirstTime";
    String TOKEN = "token";
    String KEY_FROM_OTR = "key_from_otr";
    String ADDRESS = "address";
    String CONTACT_NO_1 = "contact_no_1";
    String CONTACT_NO_2 = "contact_no_2";
    String CONTACT_NO_3 = "contact_no_3";
    String BOOKING_NO_1 = "booking_no_1";
    String BOOKING_NO_2 = "booking_no_2";
    String BOOKING_NO_3 = "booking_no_3";
    String BOOKING_NO_4 = "booking_no_4";
    String BOOKING_NO_5 = "booking_no_5";
    String EMAIL_1 = "email_1";
    String EMAIL_2 = "email_2";
    String HIGH__LOW = "high__low";
    /**
     * This key string ends with a space, so it only matches values saved through this same
     * constant.
     */
    String HIGH__LOW_VALUE = "high__low_value ";
    String PRODUCTS = "products";
    String PRODUCTS_VALUE = "products_value";
    String MARQUEE = "marquee";
    String BUY = "BUY";
    String BUY_VALUE = "BUY_value";
    String SELL = "SELL";
    String SELL_VALUE = "SELL_value";

}
