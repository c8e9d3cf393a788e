package com.velnebex.smartcashier.model.api;

import com.velnebex.smartcashier.model.api.requestBody.GetMdmTokenBody;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface with one JSON POST to the 4gtoken path, which turns a GetMdmTokenBody into an
 * MdmTokenEntity. The method fixes both headers itself and takes no Authorization parameter.
 */
public interface VeriTransAPIService {
    /**
     * Mdmトークン発行
     * @param body Mdmトークンリクエスト情報
     * @return レスポンス
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("4gtoken")
    Single<MdmTokenEntity> getMdmToken(
            @Body GetMdmTokenBody body
    );
}
