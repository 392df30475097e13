package com.norrarix.hyshow.network;

import com.norrarix.hyshow.base.BaseResponse;
import com.norrarix.hyshow.model.AppAuthLoginRespVO;
import com.norrarix.hyshow.model.AppLoginReqVO;
import com.norrarix.hyshow.model.CreateOrderRequest;
import com.norrarix.hyshow.model.MakeModuleRequest;
import com.norrarix.hyshow.model.MakeModuleWithImgIdsRequest;
import com.norrarix.hyshow.model.ModuleListReqVO;
import com.norrarix.hyshow.model.SzkjAppRenewRespVO;
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO;
import com.norrarix.hyshow.model.SzkjMakeModuleRespAPPVO;
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO;
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO;
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO;
import com.norrarix.hyshow.model.SzkjPointsChangeRespVO;
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO;
import com.norrarix.hyshow.model.SzkjUserOpusRespAPPVO;
import com.norrarix.hyshow.model.SzkjUserRespAPPVO;
import com.norrarix.hyshow.model.UserImgReqVO;
import com.norrarix.hyshow.model.UserTelRequest;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The app server's API.
 */
public interface ApiService {
    /**
     * Paths have no leading slash, so they resolve beneath the base URL's path rather than
     * replacing it.
     */
    @POST("app-api/member/szkjApp/auth/login")
    Call<BaseResponse<AppAuthLoginRespVO>> login(@Body AppLoginReqVO reqVO);

    /**
     * Takes no body. The token reaches the server only through the Authorization header added by
     * RetrofitManager.
     */
    @POST("app-api/member/szkjApp/auth/logout")
    Call<BaseResponse<Boolean>> logout();

    @GET("app-api/member/szkjApp/user/get")
    Call<BaseResponse<SzkjUserRespAPPVO>> getUserInfo();

    @POST("app-api/member/szkjApp/user/tel")
    Call<BaseResponse<Object>> userTel(@Body UserTelRequest reqVO);

    @GET("app-api/member/szkjApp/userImg/list")
    Call<BaseResponse<List<SzkjUserImgRespAPPVO>>> getUserImgList();

    @POST("app-api/member/szkjApp/userImg/operate")
    Call<BaseResponse<Boolean>> operateUserImg(@Body UserImgReqVO reqVO);

    /**
     * Same endpoint as operateUserImg. Object accepts any data shape instead of requiring a
     * boolean.
     */
    @POST("app-api/member/szkjApp/userImg/operate")
    Call<BaseResponse<Object>> operateUserImgWithObject(@Body UserImgReqVO reqVO);

    @GET("app-api/member/szkjApp/userOpus/page")
    Call<BaseResponse<List<SzkjUserOpusRespAPPVO>>> getUserOpusList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * pageIndex is sent under the query name pageNo, the same key getUserOpusList uses.
     */
    @GET("app-api/member/szkjApp/points/page")
    Call<BaseResponse<List<SzkjPointsChangeRespVO>>> getChangePointsList(@Query("pageNo") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * The code travels in the query string of a POST, not in a body.
     */
    @POST("app-api/member/szkjApp/redeem/use")
    Call<BaseResponse<Boolean>> redeemCode(@Query("code") String code);

    /**
     * The map is serialized as-is, so its keys are the JSON field names the server receives.
     */
    @POST("app-api/member/szkjApp/info/report")
    Call<BaseResponse<Boolean>> infoReport(@Body HashMap<String, Object> reportData);

    @GET("app-api/product/szkjApp/category/tabList")
    Call<BaseResponse<List<SzkjModuleCategoryRespAPPVO>>> getTabList();

    @GET("app-api/product/szkjApp/category/list")
    Call<BaseResponse<List<SzkjModuleCategoryRespAPPVO>>> getCategoryList(@Query("tabId") long tabId);

    @GET("app-api/product/szkjApp/category/payPopList")
    Call<BaseResponse<SzkjGoodsPayPopRespMapVO>> getPayPopList(@Query("channelId") Integer channelId, @Query("distinctId") String distinctId);

    @GET("app-api/product/szkjApp/banner/list")
    Call<BaseResponse<List<SzkjModuleBannerRespAPPVO>>> getBannerList(@Query("moduleId") long moduleId);

    /**
     * Unlike the other list calls, this is a POST whose paging and filters sit in the JSON body.
     */
    @POST("app-api/product/szkjApp/module/page")
    Call<BaseResponse<List<SzkjModuleRespAPPVO>>> getModuleList(@Body ModuleListReqVO reqVO);

    @GET("app-api/product/szkjApp/module/get")
    Call<BaseResponse<SzkjModuleRespAPPVO>> getModuleInfo(@Query("id") long moduleId);

    @GET("app-api/product/szkjApp/module/favoritePage")
    Call<BaseResponse<List<SzkjModuleRespAPPVO>>> getUserModuleList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Both the add and remove outcomes come from this one call, chosen by operateType.
     */
    @POST("app-api/product/szkjApp/module/favorite")
    Call<BaseResponse<Integer>> toggleFavorite(@Query("moduleId") long moduleId, @Query("operateType") int operateType);

    @POST("app-api/product/szkjApp/module/make")
    Call<BaseResponse<SzkjMakeModuleRespAPPVO>> makeModule(@Body MakeModuleRequest request);

    @POST("app-api/product/szkjApp/module/makeWithImgIds")
    Call<BaseResponse<SzkjMakeModuleRespAPPVO>> makeModuleWithImgIds(@Body MakeModuleWithImgIdsRequest request);

    @Multipart
    @POST("app-api/product/szkjApp/module/makeFile")
    Call<BaseResponse<SzkjMakeModuleRespAPPVO>> makeFileModule(@Part("moduleId") long moduleId, @Part("type") int type,
                                                               @Part("text") String text, @Part MultipartBody.Part file);

    /** Uploads an image; the body is the server's answer as it stands ({"code":0,"data":"<url>"}). */
    @Multipart
    @POST("app-api/infra/file/upload")
    Call<ResponseBody> uploadFile(@Part("storageType") String storageType, @Part MultipartBody.Part file);

    /**
     * The result has the same type as the make calls, looked up by the requestId text.
     */
    @GET("app-api/product/szkjApp/module/queryMake")
    Call<BaseResponse<SzkjMakeModuleRespAPPVO>> queryMakeModule(@Query("requestId") String requestId);

    @POST("app-api/trade/szkjApp/order/create")
    Call<BaseResponse<String>> createOrder(@Body CreateOrderRequest request);

    @GET("app-api/system/szkjApp/sensitiveWord/check")
    Call<BaseResponse<Boolean>> checkSensitiveWord(@Query("title") String title);

    @GET("app-api/system/szkjApp/renew/get")
    Call<BaseResponse<SzkjAppRenewRespVO>> checkAppUpdate();
}
