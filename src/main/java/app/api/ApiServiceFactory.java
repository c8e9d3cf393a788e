package app.api;

import android.content.Context;

import com.velnebex.smartcashier.model.api.MujiAPIService;
import com.velnebex.smartcashier.model.api.S3APIService;
import com.velnebex.smartcashier.model.api.VeriTransAPIService;

import okhttp3.OkHttpClient;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * All services share the one client passed in. Each create call builds a new Retrofit instance.
 * The system property smartcashier.server (a base URL ending in "/"), when set, replaces the base
 * URL of all three services.
 */
public final class ApiServiceFactory {
    private final OkHttpClient httpClient;
    // The request bodies and entities written in Kotlin need the Kotlin adapter.
    private final Moshi moshi = new Moshi.Builder().addLast(new KotlinJsonAdapterFactory()).build();

    public ApiServiceFactory(Context context, OkHttpClient client) {
        httpClient = client;
    }

    public final MujiAPIService createMujiApi() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit requires the base URL to end in "/", otherwise build throws
        // IllegalArgumentException; relative endpoint paths resolve against it. The Moshi
        // converter and RxJava2 adapter limit which body and return types the service interface
        // may declare.
        Retrofit retrofit = builder.baseUrl(System.getProperty("smartcashier.server", "https://api.store.example/")).client(httpClient).addConverterFactory(MoshiConverterFactory.create(moshi)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        Object service = retrofit.create(MujiAPIService.class);
        return (MujiAPIService) service;
    }

    public final S3APIService createS3Api() {
        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit retrofit = builder.baseUrl(System.getProperty("smartcashier.server", "https://cdn.store.example/")).client(httpClient).addConverterFactory(MoshiConverterFactory.create(moshi)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        Object service = retrofit.create(S3APIService.class);
        return (S3APIService) service;
    }

    public final VeriTransAPIService createVeriTransApi() {
        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit retrofit = builder.baseUrl(System.getProperty("smartcashier.server", "https://api.veritrans.co.jp/")).client(httpClient).addConverterFactory(MoshiConverterFactory.create(moshi)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        Object service = retrofit.create(VeriTransAPIService.class);
        return (VeriTransAPIService) service;
    }
}
