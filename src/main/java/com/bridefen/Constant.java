/*
 * Shared names for the SOAP web service calls, the websocket address and the FCM topic.
 */
package com.bridefen;

public interface Constant {
    /**
     * Used as the SOAP namespace, the first argument to every SoapObject these tasks build.
     */
    String ACTION_URL = "http://tempuri.org/";
    String FILTER_INTERNET = "INTERNET_AVAIBILITY_FILTER";
    String API_CLIENT_REGISTRATION_DETAILS = "ClientRegistrationDetails";
    String API_AUTO_REGISTRATION_DETAILS = "AutoRegistrationDetails";
    String END_POINT_CONTACT_DETAIL = "GetMarquee";
    String END_POINT_UPDATE_DETAIL = "UpdateDetail";
    String END_POINT_BANK_DETAIL = "BankDetail";
    String END_POINT_INSERT_FEEDBACK_DETAIL = "InsertFeedbackDetail";
    String GETVERSION_URL = "GetVersion";
    String BASE_URL_FOR_IMAGE_LOADING = "http://rates-server.example/ShopApp/";
    /**
     * The service endpoint is the image base URL plus the ASMX path, so changing the host there
     * moves both.
     */
    String BASE_URL = BASE_URL_FOR_IMAGE_LOADING+"webservice/ShopAppwebservice.asmx";
    String MAIN_PRODUCT_SOCKET_URL = "ws://rates-server.example:1082";
    String FCM_NOTIFICATION_TOPIC = "RVJewellers_Android";
}
