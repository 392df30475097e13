/*
 * Wraps the app's Retrofit endpoints for login, user info, module lists, face images, orders, pay
 * pop-ups, redeeming codes and reporting. Most endpoints come in two forms that share the
 * inherited apiService: one returns an unexecuted Call for the caller to run, the other hands that
 * Call to the inherited request or requestWithObjectResponse helper together with an
 * OnResponseListener. Short overloads fill in defaults, such as the DeviceUtils device id, channel
 * 0 or fixed operation codes, then delegate to the fuller overload. infoReport enqueues its own
 * Call and maps business codes, HTTP statuses and network exceptions to listener errors itself.
 * The goods getters make no request and read from the PayPopManager singleton instead.
 */
package com.norrarix.hyshow.repository;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.DeviceUtils;
import com.norrarix.hyshow.base.BaseRepository;
import com.norrarix.hyshow.base.BaseResponse;
import com.norrarix.hyshow.model.AppAuthLoginRespVO;
import com.norrarix.hyshow.model.AppLoginReqVO;
import com.norrarix.hyshow.model.CreateOrderRequest;
import com.norrarix.hyshow.model.MakeModuleRequest;
import com.norrarix.hyshow.model.MakeModuleWithImgIdsRequest;
import com.norrarix.hyshow.model.ModuleListReqVO;
import com.norrarix.hyshow.model.PayPopGoodsVO;
import com.norrarix.hyshow.model.SzkjAppRenewRespVO;
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO;
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO;
import com.norrarix.hyshow.model.SzkjMakeModuleRespAPPVO;
import com.norrarix.hyshow.model.SzkjModuleBannerRespAPPVO;
import com.norrarix.hyshow.model.SzkjModuleCategoryRespAPPVO;
import com.norrarix.hyshow.model.SzkjModuleRespAPPVO;
import com.norrarix.hyshow.model.SzkjUserImgRespAPPVO;
import com.norrarix.hyshow.model.SzkjUserOpusRespAPPVO;
import com.norrarix.hyshow.model.SzkjUserRespAPPVO;
import com.norrarix.hyshow.model.UserImgReqVO;
import com.norrarix.hyshow.model.UserTelRequest;
import com.norrarix.hyshow.utils.LogUtils;
import com.norrarix.hyshow.utils.PayPopManager;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公共数据仓库
 * 负责处理来自API的数据，提供Call对象和便捷的回调方法
 */
public class PublicRepository extends BaseRepository {
    
    // ==================== Call 类型方法 ====================
    
    /**
     * 检查应用版本更新
     */
    public Call<BaseResponse<SzkjAppRenewRespVO>> checkAppUpdate() {
        LogUtils.d("PublicRepository", "=== 检查应用版本更新 ===");
        // Only builds the Call and sends nothing. A Retrofit Call runs once, so a caller that
        // wants to retry needs a clone or a fresh call from this method.
        return apiService.checkAppUpdate();
    }
    
    /**
     * 检查登录状态
     */
    public Call<BaseResponse<SzkjUserRespAPPVO>> checkLogin(Map<String, String> params) {
        // 使用getUserInfo替代checkLogin
        return apiService.getUserInfo();
    }
    
    /**
     * 敏感词检测
     */
    public void checkSensitiveWord(String title, OnResponseListener<Boolean> listener) {
        android.util.Log.d("PublicRepository", "调用敏感词检测API（回调版本），文本: " + title);
        // Every callback method here passes 0 as the third argument to request or
        // requestWithObjectResponse. The helper executes the call and drives the listener.
        Call<BaseResponse<Boolean>> call = apiService.checkSensitiveWord(title);
        request(call, listener, 0);
    }
    
    /**
     * 创建订单
     * @param payType 支付类型
     * @param productId 商品ID
     * @param deviceId 设备ID
     */
    public Call<BaseResponse<String>> createOrder(int payType, long productId, String deviceId) {
        LogUtils.d("PublicRepository", "=== 创建订单 ===");
        LogUtils.d("PublicRepository", "支付类型: " + payType);
        LogUtils.d("PublicRepository", "商品ID: " + productId);
        LogUtils.d("PublicRepository", "设备ID: " + deviceId);
        
        // The three-argument request carries no type. The overloads further down that take type
        // use the four-argument constructor instead.
        CreateOrderRequest request = new CreateOrderRequest(payType, productId, deviceId);
        return apiService.createOrder(request);
    }
    
    /**
     * 获取Banner列表
     * @param moduleId Tab ID
     */
    public Call<BaseResponse<List<SzkjModuleBannerRespAPPVO>>> getBannerList(long moduleId) {
        LogUtils.d("PublicRepository", "=== 获取banner列表 ===");
        LogUtils.d("PublicRepository", "tabId: " + moduleId);
        LogUtils.d("PublicRepository", "注意：areaCode会通过HttpHeadersManager自动添加到请求头中");
        
        // The moduleId argument is passed straight through as the only query value. Any area code
        // travels separately, as the log line above notes.
        return apiService.getBannerList(moduleId);
    }
    
    /**
     * 获取人脸库列表
     */
    public Call<BaseResponse<List<SzkjUserImgRespAPPVO>>> getFaceLibraryList() {
        // Uses the same endpoint as getUserImgList, so both methods return identical calls.
        return apiService.getUserImgList();
    }
    
    /**
     * 获取模块列表
     */
    public Call<BaseResponse<List<SzkjModuleRespAPPVO>>> getModuleList(ModuleListReqVO reqVO) {
        // The caller builds the request object. The paged callback overload further down builds
        // one from page, size, tabId and moduleId.
        return apiService.getModuleList(reqVO);
    }
    
    /**
     * 获取付费弹窗列表（使用Map包装的响应格式）
     */
    public Call<BaseResponse<SzkjGoodsPayPopRespMapVO>> getPayPopList(Integer channelId, String distinctId) {
        LogUtils.d("PublicRepository", "=== 获取付费弹窗列表 ===");
        LogUtils.d("PublicRepository", "渠道ID: " + channelId);
        android.util.Log.d("PublicRepository", "设备ID: " + distinctId);
        // The channel and device id are sent as given, with no defaults. The callback overload
        // without arguments supplies 0 and the DeviceUtils id.
        return apiService.getPayPopList(channelId, distinctId);
    }
    
    /**
     * 获取用户人脸库列表
     */
    public Call<BaseResponse<List<SzkjUserImgRespAPPVO>>> getUserImgList() {
        return apiService.getUserImgList();
    }
    
    /**
     * 获取用户信息
     */
    public Call<BaseResponse<SzkjUserRespAPPVO>> getUserInfo() {
        // The same getUserInfo call also serves as the login check in all three checkLogin
        // variants.
        return apiService.getUserInfo();
    }
    
    /**
     * 获取用户模块列表（分页）
     */
    public Call<BaseResponse<List<SzkjModuleRespAPPVO>>> getUserModuleList(int pageNo, int pageSize) {
        // Page number and size pass through unchecked; paging rules are whatever the server
        // applies.
        return apiService.getUserModuleList(pageNo, pageSize);
    }
    
    /**
     * 获取用户作品集列表（分页）
     */
    public Call<BaseResponse<List<SzkjUserOpusRespAPPVO>>> getUserOpusList(int pageNo, int pageSize) {
        LogUtils.d("PublicRepository", "=== 获取用户作品集列表 ===");
        LogUtils.d("PublicRepository", "页码: " + pageNo);
        android.util.Log.d("PublicRepository", "每页条数: " + pageSize);
        // Returns the call only; the logs above run when the call is built, not when it is sent.
        return apiService.getUserOpusList(pageNo, pageSize);
    }
    
    /**
     * 独立登录方法
     */
    public Call<BaseResponse<AppAuthLoginRespVO>> login(AppLoginReqVO reqVO) {
        // The caller supplies the whole login request. The listener-only login overload builds one
        // from the device id.
        return apiService.login(reqVO);
    }
    
    /**
     * 登出
     */
    public Call<BaseResponse<Boolean>> logout() {
        // Logout result arrives as a Boolean payload when the caller runs this call.
        return apiService.logout();
    }
    
    /**
     * 文件上传制作模块（使用@Part参数）
     * @param moduleId 模块ID
     * @param type 类型
     * @param text 文本内容
     * @param imagePath 图片文件路径
     * @return 文件不存在时返回null
     */
    public Call<BaseResponse<SzkjMakeModuleRespAPPVO>> makeFileModule(long moduleId, int type, String text, String imagePath) {
        // The text and the raw path are logged before any check, so a null path also shows up here
        // as "null".
        LogUtils.d("PublicRepository", "=== 开始文件上传制作 ===");
        LogUtils.d("PublicRepository", "接收到的参数:");
        LogUtils.d("PublicRepository", "  moduleId: " + moduleId);
        LogUtils.d("PublicRepository", "  type: " + type);
        LogUtils.d("PublicRepository", "  text: '" + text + "'");
        LogUtils.d("PublicRepository", "  imageUrl: " + imagePath);
        LogUtils.d("PublicRepository", "=== 参数接收完成 ===");
        
        // 直接创建文件对象
        File file = createFileFromUrl(imagePath);
        
        // createFileFromUrl already returns null for a missing file. This second exists() check
        // only repeats that test at the moment of upload.
        if (file != null && file.exists()) {
            LogUtils.d("PublicRepository", "文件创建成功，准备上传");
            LogUtils.d("PublicRepository", "文件名: " + file.getName());
            LogUtils.d("PublicRepository", "文件大小: " + file.length() + " bytes");
            // 创建图片文件的RequestBody和表单Part
            RequestBody textPart = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("file", file.getName(), textPart);
            LogUtils.d("PublicRepository", "MultipartBody.Part 创建成功");
            
            // 调用API时也输出参数
            LogUtils.d("PublicRepository", "=== 文件上传制作准备完成 ===");
            LogUtils.d("PublicRepository", "调用API接口，发送参数:");
            LogUtils.d("PublicRepository", "  @Part(\"moduleId\"): " + moduleId);
            LogUtils.d("PublicRepository", "  @Part(\"type\"): " + type);
            LogUtils.d("PublicRepository", "  @Part(\"text\"): '" + text + "'");
            LogUtils.d("PublicRepository", "  @Part MultipartBody.Part file: " + file.getName());
            
            // moduleId, type and text go as separate values next to the image part in one
            // multipart request.
            return apiService.makeFileModule(
                moduleId,
                type,
                text,
                imagePart
            );
        } else {
            android.util.Log.e("PublicRepository", "无法从路径创建文件: " + imagePath);
            // Returns null instead of throwing, so direct callers must null-check. The callback
            // overload turns this null into onError(404, …).
            return null;
        }
    }
    
    /**
     * 制作模块
     */
    public Call<BaseResponse<SzkjMakeModuleRespAPPVO>> makeModule(long moduleId, int type, String text) {
        MakeModuleRequest request = new MakeModuleRequest(moduleId, type, text);
        // Sends moduleId, type and text as one request body with no file. makeFileModule is the
        // upload variant and makeModuleWithImgIds the face-id variant.
        return apiService.makeModule(request);
    }
    
    /**
     * 新增编辑人脸
     */
    public Call<BaseResponse<Boolean>> operateUserImg(UserImgReqVO reqVO) {
        // Returns the Boolean-typed call. The callback version below uses a different endpoint
        // method.
        return apiService.operateUserImg(reqVO);
    }
    
    /**
     * 新增编辑人脸（回调版本）
     */
    public void operateUserImg(UserImgReqVO reqVO, OnResponseListener<Boolean> listener) {
        // Runs operateUserImgWithObject through requestWithObjectResponse rather than the Boolean
        // call above. addUserImg, deleteUserImg and updateUserImg take the same route.
        requestWithObjectResponse(apiService.operateUserImgWithObject(reqVO), listener, 0);
    }
    
    /**
     * 兑换码兑换会员（回调版本）
     * @param code 兑换码
     * @param listener 响应监听器
     */
    public void redeemCode(String code, OnResponseListener<Boolean> listener) {
        android.util.Log.d("PublicRepository", "调用兑换码API（回调版本），兑换码: " + code);
        Call<BaseResponse<Boolean>> call = apiService.redeemCode(code);
        // The code is sent exactly as typed, with no trimming or empty check; validation is left
        // to the server's answer.
        request(call, listener, 0);
    }
    
    /**
     * 切换收藏状态（收藏/取消收藏模块）
     */
    public Call<BaseResponse<Integer>> toggleFavorite(long moduleId, int operationType) {
        // operationType passes through unchanged. The callback overload documents 1 and 2, and
        // addFavorite and removeFavorite fix them.
        return apiService.toggleFavorite(moduleId, operationType);
    }
    
    /**
     * 用户电话操作 - 绑定手机账号
     */
    public Call<BaseResponse<Object>> userTel(UserTelRequest reqVO) {
        // Returns the raw Object-typed response. The callback overload below turns any success
        // into true.
        return apiService.userTel(reqVO);
    }
    
    // ==================== OnResponseListener 回调方法 ====================
    
    /**
     * 检查登录状态（回调版本）
     */
    public void checkLogin(Map<String, String> params, OnResponseListener<SzkjUserRespAPPVO> listener) {
        // params is ignored. Fetching user info is the whole check, and on success the listener
        // receives the user object itself.
        request(apiService.getUserInfo(), listener, 0);
    }
    
    /**
     * 检查应用更新（回调版本）
     */
    public void checkAppUpdate(OnResponseListener<SzkjAppRenewRespVO> listener) {
        LogUtils.d("PublicRepository", "调用应用版本更新检查API（回调版本）");
        Call<BaseResponse<SzkjAppRenewRespVO>> call = apiService.checkAppUpdate();
        // Same endpoint as the Call-returning checkAppUpdate; here the inherited helper runs it
        // and reports to the listener.
        request(call, listener, 0);
    }
    
    /**
     * 获取用户人脸库列表（回调版本）
     */
    public void getFaceLibraryList(OnResponseListener<List<SzkjUserImgRespAPPVO>> listener) {
        // Same endpoint as getUserImgList(listener) below; the two are interchangeable.
        request(apiService.getUserImgList(), listener, 0);
    }
    
    /**
     * 获取模块列表（回调版本）
     */
    public void getModuleList(ModuleListReqVO reqVO, OnResponseListener<List<SzkjModuleRespAPPVO>> listener) {
        // The other getModuleList callback overload funnels into this one after building the
        // request.
        request(apiService.getModuleList(reqVO), listener, 0);
    }
    
    /**
     * 获取用户人脸库列表（回调版本）
     */
    public void getUserImgList(OnResponseListener<List<SzkjUserImgRespAPPVO>> listener) {
        request(apiService.getUserImgList(), listener, 0);
    }
    
    /**
     * 获取用户信息（回调版本）
     */
    public void getUserInfo(OnResponseListener<SzkjUserRespAPPVO> listener) {
        // Identical to the checkLogin overload that takes an OnResponseListener, apart from the
        // unused params map there.
        request(apiService.getUserInfo(), listener, 0);
    }
    
    /**
     * 获取用户模块列表（分页，回调版本）
     */
    public void getUserModuleList(int pageNo, int pageSize, OnResponseListener<List<SzkjModuleRespAPPVO>> listener) {
        // Page values pass through without range checks.
        request(apiService.getUserModuleList(pageNo, pageSize), listener, 0);
    }
    
    /**
     * 获取Banner列表（回调版本）
     * areaCode会通过HttpHeadersManager自动添加到请求头中
     */
    public void getBannerList(long moduleId, OnResponseListener<List<SzkjModuleBannerRespAPPVO>> listener) {
        LogUtils.d("PublicRepository", "调用获取banner列表API（回调版本）");
        LogUtils.d("PublicRepository", "tabId: " + moduleId);
        Call<BaseResponse<List<SzkjModuleBannerRespAPPVO>>> call = apiService.getBannerList(moduleId);
        // Same request as the Call-returning getBannerList, with the helper driving the listener.
        request(call, listener, 0);
    }
    
    /**
     * 登录方法（回调版本）
     */
    public void login(AppLoginReqVO reqVO, OnResponseListener<AppAuthLoginRespVO> listener) {
        // The login(listener) overload delegates here after building its request.
        request(apiService.login(reqVO), listener, 0);
    }
    
    /**
     * 登录方法重载 - 使用获取到的UUID
     */
    public void login(OnResponseListener<AppAuthLoginRespVO> listener) {
        // The request always carries 0 as its first field and the DeviceUtils unique device id as
        // its second.
        AppLoginReqVO reqVO = new AppLoginReqVO(0, getDeviceId());
        // Reuses the explicit-request overload so both login paths share one request path.
        login(reqVO, listener);
    }
    
    /**
     * 检查Token有效性（回调版本）
     */
    public void checkLogin(Map<String, String> params, TokenValidationCallback callback) {
        // 使用getUserInfo来验证token有效性
        request(apiService.getUserInfo(), new OnResponseListener<SzkjUserRespAPPVO>() {
            // The user payload is discarded; reaching onSuccess alone counts as a valid token.
            @Override
            public void onSuccess(SzkjUserRespAPPVO response) {
                // 如果能成功获取用户信息，说明token有效
                callback.onResult(true);
            }
            
            // Every error the helper reports becomes false, whatever its code or message. Through
            // this callback a caller cannot tell a rejected token from any other failure.
            @Override
            public void onError(int code, String message) {
                // 如果请求失败，说明token可能无效
                callback.onResult(false);
            }
        }, 0);
    }
    
    /**
     * 登出（回调版本）
     */
    public void logout(OnResponseListener<Boolean> listener) {
        // Logout outcome is forwarded unchanged to the listener.
        request(apiService.logout(), listener, 0);
    }
    
    /**
     * 用户电话操作（回调版本），成功时回调true
     */
    public void userTel(UserTelRequest reqVO, OnResponseListener<Boolean> listener) {
        // userTel's response is Object-typed, so it goes through requestWithObjectResponse.
        // sendVerificationCode and bindPhoneNumber both end up here.
        requestWithObjectResponse(apiService.userTel(reqVO), new OnResponseListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // The server's data is ignored and true is always reported, so the listener learns
                // only that the call succeeded.
                listener.onSuccess(true);
            }

            @Override
            public void onError(int code, String message) {
                // Errors pass through with their original code and message.
                listener.onError(code, message);
            }
        }, 0);
    }
    
    /**
     * 制作模块（回调版本）
     */
    public void makeModule(long moduleId, int type, String text, OnResponseListener<SzkjMakeModuleRespAPPVO> listener) {
        MakeModuleRequest request = new MakeModuleRequest(moduleId, type, text);
        Call<BaseResponse<SzkjMakeModuleRespAPPVO>> call = apiService.makeModule(request);
        // Same request as the Call-returning makeModule, with the helper running it.
        request(call, listener, 0);
    }
    
    
    /**
     * 获取用户作品集列表（回调版本）
     * @param pageNo 页码
     * @param pageSize 每页条数
     */
    public void getUserOpusList(int pageNo, int pageSize, OnResponseListener<List<SzkjUserOpusRespAPPVO>> listener) {
        LogUtils.d("PublicRepository", "调用获取用户作品集列表API（回调版本）");
        Call<BaseResponse<List<SzkjUserOpusRespAPPVO>>> call = apiService.getUserOpusList(pageNo, pageSize);
        // The page values reach the endpoint unchanged.
        request(call, listener, 0);
    }
    
    /**
     * 获取模块列表（分页，回调版本）
     */
    public void getModuleList(int pageNo, int pageSize, long tabId, long moduleId, OnResponseListener<List<SzkjModuleRespAPPVO>> listener) {
        // Packs the four values into the request object in this order, then reuses the
        // request-object overload, e.g. (1, 20, tabId, moduleId).
        ModuleListReqVO reqVO = new ModuleListReqVO(pageNo, pageSize, tabId, moduleId);
        getModuleList(reqVO, listener);
    }
    
    /**
     * 创建订单（回调版本）
     */
    public void createOrder(int payType, long productId, String deviceId, OnResponseListener<String> listener) {
        // Uses the three-argument request without type. The type-taking overloads go through the
        // four-argument constructor.
        LogUtils.d("PublicRepository", "调用创建订单API（回调版本）");
        CreateOrderRequest request = new CreateOrderRequest(payType, productId, deviceId);
        Call<BaseResponse<String>> call = apiService.createOrder(request);
        request(call, listener, 0);
    }
    
    /**
     * 获取付费弹窗列表（回调版本）
     */
    public void getPayPopList(OnResponseListener<SzkjGoodsPayPopRespMapVO> listener) {
        // Delegates to the full overload with channelId 0 and the DeviceUtils device id.
        LogUtils.d("PublicRepository", "调用获取付费弹窗列表API（简化版本）");
        // 使用默认的渠道ID和获取到的设备UUID
        getPayPopList(0, getDeviceId(), listener);
    }
    
    /**
     * 获取付费弹窗列表（回调版本）
     * @param channelId 渠道ID
     * @param distinctId 设备ID
     * @param listener 响应监听器
     */
    public void getPayPopList(Integer channelId, String distinctId, OnResponseListener<SzkjGoodsPayPopRespMapVO> listener) {
        LogUtils.d("PublicRepository", "调用获取付费弹窗列表API（回调版本）");
        LogUtils.d("PublicRepository", "请求参数 - channelId: " + channelId + ", distinctId: " + distinctId);
        LogUtils.d("PublicRepository", "请求URL: /app-api/product/szkjApp/category/payPopList");
        Call<BaseResponse<SzkjGoodsPayPopRespMapVO>> call = apiService.getPayPopList(channelId, distinctId);
        // Wraps the caller's listener so the response can be logged before it is forwarded
        // unchanged.
        request(call, new OnResponseListener<SzkjGoodsPayPopRespMapVO>() {
            @Override
            public void onSuccess(SzkjGoodsPayPopRespMapVO data) {
                LogUtils.d("PublicRepository", "=== payPopList API 响应成功 ===");
                LogUtils.d("PublicRepository", "响应数据: " + (data != null ? "非空" : "空"));
                
                // A null response or null list skips the logging but still falls through to
                // onSuccess below.
                if (data != null && data.getList() != null) {
                    LogUtils.d("PublicRepository", "配置数量: " + data.getList().size());
                    
                    for (int i = 0; i < data.getList().size(); i++) {
                        SzkjGoodsPayPopRespVO config = data.getList().get(i);
                        // Assumes each list entry is non-null; a null entry would throw here
                        // before the listener is called.
                        LogUtils.d("PublicRepository", "配置" + i + " - 名称: " + config.getName() + ", 类型: " + config.getType() + ", ID: " + config.getId());
                        
                        // 打印挽留弹窗信息
                        if (config.getRetentionId() > 0 || config.getRetentionType() > 0 || 
                            (config.getRetentionName() != null && !config.getRetentionName().isEmpty()) || 
                            (config.getRetentionUrl() != null && !config.getRetentionUrl().isEmpty())) {
                            // Runs only when at least one retention field is set: a positive id or
                            // type, or a non-empty name or URL.
                            LogUtils.d("PublicRepository", "=== [挽留弹窗] retentionId: " + config.getRetentionId() + 
                                ", retentionType: " + config.getRetentionType() + 
                                ", retentionName: " + config.getRetentionName() + 
                                ", retentionUrl: " + config.getRetentionUrl());
                        }
                        
                        // A config with a null goods list is skipped without an error.
                        if (config.getList() != null) {
                            for (int j = 0; j < config.getList().size(); j++) {
                                PayPopGoodsVO goods = config.getList().get(j);
                                LogUtils.d("PublicRepository", "  商品" + j + " - ID: " + goods.getId() + ", 名称: " + goods.getName());
                                
                                // 特别关注ID=131的商品
                                if (goods.getId() == 131) {
                                    // The detailed field dump runs only for goods whose id equals
                                    // 131; every other goods item gets just the one summary line
                                    // above.
                                    LogUtils.d("PublicRepository", "=== 找到ID=131的商品，开始打印详细信息 ===");
                                    LogUtils.d("PublicRepository", "商品ID: " + goods.getId());
                                    LogUtils.d("PublicRepository", "商品名称: " + goods.getName());
                                    LogUtils.d("PublicRepository", "商品描述: " + goods.getDescription());
                                    LogUtils.d("PublicRepository", "商品价格: " + goods.getPrice());
                                    LogUtils.d("PublicRepository", "原价: " + goods.getOtPrice());
                                    LogUtils.d("PublicRepository", "单位: " + goods.getUnit());
                                    LogUtils.d("PublicRepository", "周期: " + goods.getPeriod());
                                    LogUtils.d("PublicRepository", "支付类型: " + goods.getPayType());
                                    LogUtils.d("PublicRepository", "续费: " + goods.getRenew());
                                    LogUtils.d("PublicRepository", "热门: " + goods.getHot());
                                    LogUtils.d("PublicRepository", "积分: " + goods.getPoints());
                                    LogUtils.d("PublicRepository", "等级: " + goods.getLevel());
                                    LogUtils.d("PublicRepository", "人格数量: " + goods.getPersonaNum());
                                    LogUtils.d("PublicRepository", "对象数量: " + goods.getObjectNum());
                                    LogUtils.d("PublicRepository", "纵队文案: " + goods.getConent());
                                    LogUtils.d("PublicRepository", "横队文案: " + goods.getConent1());
                                    LogUtils.d("PublicRepository", "单价格文案: " + goods.getConent2());
                                    LogUtils.d("PublicRepository", "弹窗文案: " + goods.getConent3());
                                    LogUtils.d("PublicRepository", "商品完整数据: " + goods.toString());
                                    LogUtils.d("PublicRepository", "=== ID=131商品详细信息打印结束 ===");
                                }
                            }
                        }
                    }
                }
                // Forwards data exactly as received, including null, after the loops finish.
                listener.onSuccess(data);
            }
            
            @Override
            public void onError(int code, String message) {
                LogUtils.e("PublicRepository", "=== payPopList API 响应失败 ===");
                LogUtils.e("PublicRepository", "错误信息: " + message);
                // The code and message pass through unchanged after logging.
                listener.onError(code, message);
            }
        }, 0);
    }
    
    /**
     * 敏感词检测
     * @param title 检测文本
     */
    public Call<BaseResponse<Boolean>> checkSensitiveWord(String title) {
        LogUtils.d("PublicRepository", "=== 敏感词检测 ===");
        LogUtils.d("PublicRepository", "检测文本: " + title);
        // Builds the call only. The callback overload earlier sends the same request and reports a
        // Boolean.
        return apiService.checkSensitiveWord(title);
    }
    
    /**
     * 兑换码兑换会员
     * @param code 兑换码
     */
    public Call<BaseResponse<Boolean>> redeemCode(String code) {
        LogUtils.d("PublicRepository", "=== 兑换码兑换会员 ===");
        LogUtils.d("PublicRepository", "兑换码: " + code);
        // The code is only logged and passed on; nothing checks it before the call is built.
        return apiService.redeemCode(code);
    }
    
    /**
     * 创建订单（支持type参数）
     * @param payType 支付类型
     * @param productId 商品ID
     * @param deviceId 设备ID
     * @param type 类型
     */
    public Call<BaseResponse<String>> createOrder(int payType, long productId, String deviceId, int type) {
        LogUtils.d("PublicRepository", "=== 创建订单（支持type参数） ===");
        LogUtils.d("PublicRepository", "支付类型: " + payType);
        LogUtils.d("PublicRepository", "商品ID: " + productId);
        LogUtils.d("PublicRepository", "设备ID: " + deviceId);
        LogUtils.d("PublicRepository", "类型: " + type);
        
        // The four-argument constructor adds type; otherwise this matches the three-argument
        // createOrder.
        CreateOrderRequest request = new CreateOrderRequest(payType, productId, deviceId, type);
        return apiService.createOrder(request);
    }
    
    /**
     * 创建订单（回调版本，支持type参数）
     * @param payType 支付类型
     * @param productId 商品ID
     * @param deviceId 设备ID
     * @param type 类型
     * @param listener 响应监听器
     */
    public void createOrder(int payType, long productId, String deviceId, int type, OnResponseListener<String> listener) {
        LogUtils.d("PublicRepository", "调用创建订单API（回调版本，支持type参数）");
        CreateOrderRequest request = new CreateOrderRequest(payType, productId, deviceId, type);
        Call<BaseResponse<String>> call = apiService.createOrder(request);
        // The helper runs the order call; the listener receives the String payload the server
        // returns.
        request(call, listener, 0);
    }
    
    /**
     * 创建订单（使用默认设备ID）
     * @param payType 支付类型
     * @param productId 商品ID
     * @param listener 响应监听器
     */
    public void createOrder(int payType, long productId, OnResponseListener<String> listener) {
        LogUtils.d("PublicRepository", "调用创建订单API（使用默认设备ID）");
        // Fills in the DeviceUtils device id, then takes the three-value callback path without
        // type.
        createOrder(payType, productId, getDeviceId(), listener);
    }
    
    /**
     * 创建订单（使用默认设备ID，支持type参数）
     * @param payType 支付类型
     * @param productId 商品ID
     * @param type 类型
     * @param listener 响应监听器
     */
    public void createOrder(int payType, long productId, int type, OnResponseListener<String> listener) {
        LogUtils.d("PublicRepository", "调用创建订单API（使用默认设备ID，支持type参数）");
        // Same as the overload above but keeps type, routing to the four-argument request.
        createOrder(payType, productId, getDeviceId(), type, listener);
    }
    
    /**
     * 文件上传制作模块（回调版本）
     * @param moduleId 模块ID
     * @param type 类型
     * @param text 文本内容
     * @param imagePath 图片文件路径
     * @param listener 响应监听器
     */
    public void makeFileModule(long moduleId, int type, String text, String imagePath, OnResponseListener<SzkjMakeModuleRespAPPVO> listener) {
        LogUtils.d("PublicRepository", "调用文件上传制作API（回调版本）");
        
        // 获取Call对象并执行
        Call<BaseResponse<SzkjMakeModuleRespAPPVO>> call = makeFileModule(moduleId, type, text, imagePath);
        
        // A null call means the path was missing, not a file, or threw while being resolved.
        if (call != null) {
            LogUtils.d("PublicRepository", "API调用创建成功，开始请求");
            // Sends the multipart call through the same helper as the other callback methods.
            request(call, listener, 0);
        } else {
            LogUtils.e("PublicRepository", "API调用创建失败");
            // Reported at once on the calling thread, before any network activity. The 404 is
            // chosen here, not returned by a server.
            listener.onError(404, "无法创建文件上传请求");
        }
    }
    
    /**
     * 从路径创建文件对象
     */
    private File createFileFromUrl(String imagePath) {
        // Treats the argument purely as a local file path; nothing is downloaded.
        try {
            LogUtils.d("PublicRepository", "从本地路径创建文件: " + imagePath);
            // A null path makes new File throw NullPointerException, which the catch below turns
            // into a null return.
            File file = new File(imagePath);
            if (file.exists()) {
                LogUtils.d("PublicRepository", "文件存在，大小: " + file.length() + " bytes");
                return file;
            } else {
                LogUtils.e("PublicRepository", "文件不存在: " + imagePath);
                // A path that does not exist returns null; the caller then reports the failure.
                return null;
            }
        } catch (Exception e) {
            LogUtils.e("PublicRepository", "创建文件失败", e);
            return null;
        }
    }
    
    /**
     * 获取设备标识符
     */
    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        // getUniqueDeviceId is called twice, once for the log and once for the returned value.
        LogUtils.d("UUID:"+ DeviceUtils.getUniqueDeviceId());
        return DeviceUtils.getUniqueDeviceId();
    }
    
    /**
     * Callback for the token check in checkLogin: true when user info loads, false on any reported
     * error.
     */
    public interface TokenValidationCallback {
        void onResult(boolean isValid);
    }
    
    /**
     * Reports an event with a numeric type and an optional string. It skips the shared request
     * helper and decodes the response itself, so its error messages and codes follow the rules
     * below rather than the helper's.
     */
    public void infoReport(int type, String param, OnResponseListener<Boolean> listener) {
        LogUtils.d("PublicRepository", "=== 信息上报 ===");
        LogUtils.d("PublicRepository", "类型: " + type);
        LogUtils.d("PublicRepository", "参数: " + param);
        
        // 构建请求体
        HashMap<String, Object> reportData = new HashMap<>();
        // type is always put in the body map.
        reportData.put("type", type);
        // Both null and "" leave out the param key entirely, so the server cannot tell them apart.
        if (param != null && !param.isEmpty()) {
            reportData.put("param", param);
        }
        
        // 直接发送请求，不使用统一的request方法
        Call<BaseResponse<Boolean>> call = apiService.infoReport(reportData);
        // Runs asynchronously. On Android, Retrofit's default executor calls back on the main
        // thread.
        call.enqueue(new Callback<BaseResponse<Boolean>>() {
            @Override
            public void onResponse(Call<BaseResponse<Boolean>> call, Response<BaseResponse<Boolean>> response) {
                // Success needs both a 2xx status and a parsed body. A 2xx with an empty body
                // falls to the HTTP-error branch.
                if (response.isSuccessful() && response.body() != null) {
                    int code = response.body().getCode();
                    // Only business code 0 counts as success, and the listener gets true whatever
                    // data the body holds.
                    if (code == 0) {
                        // 成功
                        listener.onSuccess(true);
                    } else {
                        // 业务错误
                        String message = response.body().getMsg();
                        if (message == null || message.isEmpty()) {
                            // Fallback for a blank message. For code 1001 the listener receives
                            // "CODE:1001:错误代码: 1001".
                            message = "错误代码: " + code;
                        }
                        listener.onError(code, "CODE:" + code + ":" + message);
                    }
                } else {
                    // HTTP错误
                    String errorMsg = "请求失败";
                    // 502 is checked before the general >= 500 test so it keeps its own message. A
                    // 2xx without a body matches none of these tests and keeps the default
                    // message.
                    if (response.code() == 502) {
                        errorMsg = "服务器网关错误，请稍后重试";
                    } else if (response.code() >= 500) {
                        errorMsg = "服务器内部错误，请稍后重试";
                    } else if (response.code() >= 400) {
                        errorMsg = "请求错误，请检查网络连接";
                    }
                    // The listener gets the HTTP status itself, e.g. 503, as the error code.
                    listener.onError(response.code(), errorMsg);
                }
            }
            
            @Override
            public void onFailure(Call<BaseResponse<Boolean>> call, Throwable throwable) {
                String errorMsg = "网络请求失败";
                // Known network exception types get fixed messages. Any other exception uses its
                // own message, or the default if that is null.
                if (throwable instanceof SocketTimeoutException) {
                    errorMsg = "网络连接超时，请检查网络";
                } else if (throwable instanceof UnknownHostException) {
                    errorMsg = "无法连接到服务器，请检查网络";
                } else if (throwable instanceof ConnectException) {
                    errorMsg = "连接服务器失败，请稍后重试";
                } else if (throwable.getMessage() != null) {
                    errorMsg = throwable.getMessage();
                }
                // Every transport failure uses code 404. An HTTP 404 from onResponse arrives with
                // the same number, so the code alone does not tell them apart.
                listener.onError(404, errorMsg);
            }
        });
    }
    
    // ==================== 商品信息相关方法 ====================
    
    /**
     * 获取商品信息列表
     * @return 商品列表
     */
    public List<PayPopGoodsVO> getGoodsList() {
        LogUtils.d("PublicRepository", "=== 获取商品信息列表 ===");
        // Makes no request and returns whatever the PayPopManager singleton holds at this moment.
        return PayPopManager.getInstance().getGoodsList();
    }
    
    /**
     * 根据商品ID获取商品信息
     * @param goodsId 商品ID
     * @return 商品信息
     */
    public PayPopGoodsVO getGoodsById(long goodsId) {
        LogUtils.d("PublicRepository", "=== 根据商品ID获取商品信息 ===");
        LogUtils.d("PublicRepository", "商品ID: " + goodsId);
        // Looked up in PayPopManager's stored goods, not on the server.
        return PayPopManager.getInstance().getGoodsById(goodsId);
    }
    
    /**
     * 根据支付类型获取商品列表
     * @param payType 支付类型
     * @return 匹配的商品列表
     */
    public List<PayPopGoodsVO> getGoodsByPayType(int payType) {
        LogUtils.d("PublicRepository", "=== 根据支付类型获取商品列表 ===");
        LogUtils.d("PublicRepository", "支付类型: " + payType);
        // Filtering by pay type happens inside PayPopManager.
        return PayPopManager.getInstance().getGoodsByPayType(payType);
    }
    
    /**
     * 获取商品数量
     * @return 商品总数
     */
    public int getGoodsCount() {
        LogUtils.d("PublicRepository", "=== 获取商品数量 ===");
        int count = PayPopManager.getInstance().getGoodsCount();
        android.util.Log.d("PublicRepository", "商品总数: " + count);
        // The count comes from PayPopManager's stored goods, so it reflects what was loaded there.
        return count;
    }
    
    /**
     * 获取热门商品
     * @return 热门商品列表
     */
    public List<PayPopGoodsVO> getHotGoodsList() {
        LogUtils.d("PublicRepository", "=== 获取热门商品列表 ===");
        // Which goods count as hot is decided inside PayPopManager.
        return PayPopManager.getInstance().getHotGoodsList();
    }
    
    /**
     * 获取单个模块信息
     */
    public void getModuleInfo(long moduleId, OnResponseListener<SzkjModuleRespAPPVO> listener) {
        Call<BaseResponse<SzkjModuleRespAPPVO>> call = apiService.getModuleInfo(moduleId);
        // Fetches one module by id through the shared helper.
        request(call, listener, 0);
    }
    
    /**
     * 添加收藏
     */
    public void addFavorite(long moduleId, OnResponseListener<Integer> listener) {
        // Fixed operation code 1. removeFavorite sends 2 to the same endpoint.
        toggleFavorite(moduleId, 1, listener);
    }
    
    /**
     * 移除收藏
     */
    public void removeFavorite(long moduleId, OnResponseListener<Integer> listener) {
        // Reuses toggleFavorite; only the operation code differs.
        toggleFavorite(moduleId, 2, listener);
    }
    
    /**
     * 切换收藏状态（使用回调版本）
     * @param moduleId 模块ID
     * @param operateType 操作类型：1=收藏，2=取消收藏
     * @param listener 回调监听器
     */
    public void toggleFavorite(long moduleId, int operateType, OnResponseListener<Integer> listener) {
        Call<BaseResponse<Integer>> call = apiService.toggleFavorite(moduleId, operateType);
        // The listener receives the Integer the server returns for the toggle.
        request(call, listener, 0);
    }
    
    /**
     * 添加用户人脸
     * @param imgName 人脸名称
     * @param aliossImg 图片地址
     * @param listener 回调监听器
     */
    public void addUserImg(String imgName, String aliossImg, OnResponseListener<Boolean> listener) {
        // Operation code 1 with a name and image address. Delete uses 2 with only an id, and
        // update uses 3 with a name and image; all go through the same endpoint.
        UserImgReqVO reqVO = new UserImgReqVO(1, imgName, aliossImg);
        requestWithObjectResponse(apiService.operateUserImgWithObject(reqVO), listener, 0);
    }
    
    /**
     * 删除用户人脸
     * @param imgId 人脸ID
     * @param listener 回调监听器
     */
    public void deleteUserImg(Long imgId, OnResponseListener<Boolean> listener) {
        // Only the id is sent for removal, using the two-argument constructor.
        UserImgReqVO reqVO = new UserImgReqVO(2, imgId);
        requestWithObjectResponse(apiService.operateUserImgWithObject(reqVO), listener, 0);
    }
    
    /**
     * 更新用户人脸
     * @param imgName 人脸名称
     * @param aliossImg 图片地址
     * @param listener 回调监听器
     */
    public void updateUserImg(String imgName, String aliossImg, OnResponseListener<Boolean> listener) {
        // No image id is passed, only the name and image address with code 3.
        UserImgReqVO reqVO = new UserImgReqVO(3, imgName, aliossImg);
        requestWithObjectResponse(apiService.operateUserImgWithObject(reqVO), listener, 0);
    }
    
    /**
     * 发送验证码
     * @param telPhone 手机号
     * @param listener 回调监听器
     */
    public void sendVerificationCode(String telPhone, OnResponseListener<Boolean> listener) {
        // Operation 1 with only the phone number. Through userTel(listener), success always
        // arrives as true.
        userTel(new UserTelRequest(1, telPhone), listener);
    }
    
    /**
     * 绑定手机验证码
     * @param telPhone 手机号
     * @param verifyCode 验证码
     * @param listener 回调监听器
     */
    public void bindPhoneNumber(String telPhone, String verifyCode, OnResponseListener<Boolean> listener) {
        // Operation 2 adds the verification code to the same phone request.
        userTel(new UserTelRequest(2, telPhone, verifyCode), listener);
    }
    
    /**
     * 获取Tab列表
     * @param listener 回调监听器
     */
    public void getTabList(OnResponseListener<List<SzkjModuleCategoryRespAPPVO>> listener) {
        Call<BaseResponse<List<SzkjModuleCategoryRespAPPVO>>> call = apiService.getTabList();
        // The tab list needs no parameters.
        request(call, listener, 0);
    }
    
    /**
     * 获取分类列表
     * @param tabId 分类ID
     * @param listener 回调监听器
     */
    public void getCategoryList(long tabId, OnResponseListener<List<SzkjModuleCategoryRespAPPVO>> listener) {
        Call<BaseResponse<List<SzkjModuleCategoryRespAPPVO>>> call = apiService.getCategoryList(tabId);
        // tabId selects the parent whose categories are returned.
        request(call, listener, 0);
    }
    
    /**
     * 使用人脸ID列表制作模板
     * @param moduleId 模块ID
     * @param type 类型
     * @param imgIds 人脸ID列表
     * @param listener 回调监听器
     */
    public void makeModuleWithImgIds(long moduleId, int type, List<Long> imgIds, OnResponseListener<SzkjMakeModuleRespAPPVO> listener) {
        // The constructor takes (moduleId, imgIds, type), an order different from this method's
        // (moduleId, type, imgIds).
        MakeModuleWithImgIdsRequest request = new MakeModuleWithImgIdsRequest(moduleId, imgIds, type);
        
        // 打印请求参数
        LogUtils.d("PublicRepository", "=== 使用人脸ID数组制作模板 ===");
        LogUtils.d("PublicRepository", "模块ID: " + moduleId);
        LogUtils.d("PublicRepository", "类型: " + type);
        // A null imgIds throws NullPointerException here, before any call is made.
        LogUtils.d("PublicRepository", "人脸ID数组: " + imgIds.toString());
        
        Call<BaseResponse<SzkjMakeModuleRespAPPVO>> call = apiService.makeModuleWithImgIds(request);
        // Same response type as the other make calls, so the same listener type handles all three.
        request(call, listener, 0);
    }
    
    /**
     * 查询模板制作结果
     * @param requestId 请求ID
     * @param listener 回调监听器
     */
    public void queryMakeModule(String requestId, OnResponseListener<SzkjMakeModuleRespAPPVO> listener) {
        // 打印请求参数
        LogUtils.d("PublicRepository", "=== 查询模板制作结果 ===");
        LogUtils.d("PublicRepository", "请求ID: " + requestId);
        
        Call<BaseResponse<SzkjMakeModuleRespAPPVO>> call = apiService.queryMakeModule(requestId);
        // Looks up a make result by its request id string through the shared helper.
        request(call, listener, 0);
    }
    
} // PublicRepository类定义结束
