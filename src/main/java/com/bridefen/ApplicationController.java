/*
 * On process start, subscribes this install to the fixed FCM topic so that topic-wide push
 * messages reach it.
 */
package com.bridefen;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessaging;

public class ApplicationController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.getInstance().subscribeToTopic(Constant.FCM_NOTIFICATION_TOPIC);
    }
}
