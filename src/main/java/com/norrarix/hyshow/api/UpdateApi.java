package com.norrarix.hyshow.api;

import com.norrarix.hyshow.model.UpdateRequest;
import com.norrarix.hyshow.model.UpdateResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app-update API.
 */
public interface UpdateApi {
    /**
     * The request is sent as a JSON body. The report call below is form-encoded instead.
     */
    @POST("app-api/system/update/check")
    Call<UpdateResponse> checkUpdate(@Body UpdateRequest request);

    @FormUrlEncoded
    @POST("app-api/system/update/report")
    Call<Void> reportUpdateStatus(@Field("status") int status, @Field("errorMsg") String errorMsg,
                                  @Field("errorCode") String errorCode, @Field("errorInfo") String errorInfo);
}
