/*
 * Android application entry point; it initialises the shared MujiApiClient with the application
 * context when the process starts.
 */
package com.velnebex.smartcashier.model;

import android.app.Application;

import app.api.MujiApiClient;

public final class MUJIPayApplication extends Application {
    /**
     * アプリ起動時に MujiApiClient を初期化する
     */
    @Override
    public void onCreate() {
        super.onCreate();

        MujiApiClient.Companion.initialize(this.getApplicationContext());
    }
}
