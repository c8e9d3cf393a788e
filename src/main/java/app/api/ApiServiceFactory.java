package app.api;

import android.content.Context;

import com.velnebex.smartcashier.model.api.MujiAPIService;
import com.velnebex.smartcashier.model.api.S3APIService;
import com.velnebex.smartcashier.model.api.VeriTransAPIService;

import o8.b0_2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * All services share the one client passed in. Each create call builds a new Retrofit instance.
 */
public final class ApiServiceFactory {
    private final b0_2 httpClient;

    public ApiServiceFactory(Context context, b0_2 client) {
        httpClient = client;
    }

    public final MujiAPIService createMujiApi() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit requires the base URL to end in "/", otherwise build throws
        // IllegalArgumentException; relative endpoint paths resolve against it. The Moshi
        // converter and RxJava2 adapter limit which body and return types the service interface
        // may declare.
        Retrofit retrofit = builder.baseUrl("https://api.store.example/").client(httpClient).addConverterFactory(MoshiConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        Object service = retrofit.create(MujiAPIService.class);
        return (MujiAPIService) service;
    }

    public final S3APIService createS3Api() {
        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit retrofit = builder.baseUrl("https://cdn.store.example/").client(httpClient).addConverterFactory(MoshiConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        Object service = retrofit.create(S3APIService.class);
        return (S3APIService) service;
    }

    public final VeriTransAPIService createVeriTransApi() {
        Retrofit.Builder builder = new Retrofit.Builder();
        Retrofit retrofit = builder.baseUrl("https://api.veritrans.co.jp/").client(httpClient).addConverterFactory(MoshiConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        Object service = retrofit.create(VeriTransAPIService.class);
        return (VeriTransAPIService) service;
    }
}
