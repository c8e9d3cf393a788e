package com.velnebex.smartcashier.model.api;

import com.velnebex.smartcashier.model.api.responseEntity.StoreListEntity;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

/**
 * Retrofit interface that fetches two files: the store list, parsed into a StoreListEntity, and
 * the terms page, returned as a raw ResponseBody.
 */
public interface S3APIService {

    /**
     * 店舗一覧取得
     */
    @GET("store_list.json")
    Single<StoreListEntity> getStoreList();

    /**
     * 利用規約テキスト取得
     * S3上にある利用規約のURLのデータ部分を取得
     * @return レスポンス
     */
    @GET("terms.html")
    Single<ResponseBody> getTerms();
}
