/*
 * Shows a photo-guidance dialog in one of two styles, each with its own titles, labels and sample
 * images, and offers two actions: take a photo or pick one from the album. Each action checks its
 * permission through the shared XPermissionManager. If the permission is held, the dialog notifies
 * the listener and dismisses itself. If it is missing, the dialog requests it from the host
 * Activity found behind its context, or asks the listener to handle the request when no Activity
 * can be found. Two public result handlers let the host report a picked image or a taken photo,
 * and each one notifies the listener again.
 */
package com.norrarix.hyshow.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norrarix.hyshow.ad.AdLogger;
import com.norrarix.hyshow.utils.GlideUtil;
import com.norrarix.hyshow.utils.LogUtils;
import com.norrarix.hyshow.utils.UmengEventTracker;
import com.norrarix.hyshow.utils.XPermissionManager;
import com.miberen.mmps.R;

import java.io.File;
import java.util.List;

/**
 * 照片选择对话框
 */
public class PhotoSelectionDialog extends Dialog {

    /**
     * Log tag used by every LogUtils call and passed to AdLogger.logResult.
     */
    private static final String TAG = "PhotoSelectionDialog";

    
    /**
     * Callbacks the host implements. The two request-permission methods fire only when no Activity
     * is reachable from the dialog context. onTakePhoto and onStartCreate fire once the matching
     * permission is held, and again from the result handlers.
     */
    public interface OnPhotoSelectionListener {
        void onRequestStoragePermission();

        void onTakePhoto();

        void onRequestCameraPermission();

        void onStartCreate();
    }
    
    /**
     * Stays null until setOnPhotoSelectionListener is called. Every call site checks for null, so
     * a click before that still runs the permission flow and dismisses, but nobody is notified.
     */
    private OnPhotoSelectionListener listener;

    private XPermissionManager permissionManager;
    /**
     * Read only by handleTakePhotoResult, which logs and notifies only while this is non-null and
     * the file exists on disk.
     */
    private File currentPhotoFile;
    
    /**
     * setupStyle tests for STYLE_FACE while loadSampleImages tests for STYLE_NORMAL. A value such
     * as 3 therefore gets the normal texts but the second image set.
     */
    public static final int STYLE_NORMAL = 1;
    public static final int STYLE_FACE = 2;
    private int dialogStyle = STYLE_NORMAL;

    /**
     * The style can only be set here, because no setter exists and onCreate reads it once. The
     * permission manager comes from a companion singleton, so all instances share it.
     */
    public PhotoSelectionDialog(@NonNull Context context, int style) {
        super(context);
        this.dialogStyle = style;
        this.permissionManager = XPermissionManager.Companion.getInstance();
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The content is set only after requestWindowFeature, because the platform rejects window
        // features requested once content has been added.
        setContentView(R.layout.dialog_photo_selection);
        
        // Set dialog size
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 96% of the screen width, truncated by the int cast: on a 1080 px
            // screen, 1036.8 becomes 1036. The transparent background that follows removes the
            // default dialog frame so only the layout's own background shows.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.96);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        
        // Both steps need the views created by setContentView. initView wires the buttons and
        // loads images, then setupStyle overwrites the title and label texts.
        initView();
        setupStyle();

        // 统计引导页展示
        if (dialogStyle == STYLE_FACE) {
            // A page view is reported only in face style; normal style sends no event.
            UmengEventTracker.INSTANCE.trackProcessPage(getContext(), "face_guide");
        }
    }
    
    private void setupStyle() {
        // These lookups assume the layout defines every id; a missing view would make the later
        // setText calls throw.
        View alternativeLayout = findViewById(R.id.layoutAlternativePhotos);
        TextView tvMainTitle = findViewById(R.id.tvMainTitle);
        TextView tvSecondaryTitle = findViewById(R.id.tvSecondaryTitle);
        
        // Find all alternative label TextViews
        TextView tvAltLabel1 = findViewById(R.id.tvAltLabel1);
        TextView tvAltLabel2 = findViewById(R.id.tvAltLabel2);
        TextView tvAltLabel3 = findViewById(R.id.tvAltLabel3);
        
        // Only STYLE_FACE takes this branch; every other value gets the second set of texts.
        if (dialogStyle == STYLE_FACE) {
            // Face Style Configuration (STYLE_FACE)
            tvMainTitle.setText("请上传一张清晰的照片");
            tvSecondaryTitle.setText("也可以选择这些照片");
            
            // Update labels for STYLE_FACE
            tvAltLabel1.setText("风景照");
            tvAltLabel2.setText("建筑物");
            tvAltLabel3.setText("宠物");
        } else {
            // Normal Style Configuration (STYLE_NORMAL)
            tvMainTitle.setText("请上传一张清晰的正脸照片");
            tvSecondaryTitle.setText("请不需要选择这些照片");
            
            // Update labels for STYLE_NORMAL
            tvAltLabel1.setText("侧脸拍照");
            tvAltLabel2.setText("面部遮挡");
            tvAltLabel3.setText("过于模糊");
        }
    }
    
    private void initView() {
        // Set click listeners for buttons
        TextView btnTakePhoto = findViewById(R.id.btnTakePhoto);
        TextView btnStartCreate = findViewById(R.id.btnStartCreate);
        
        // The buttons forward to the public click methods, which record tracking before starting
        // the permission flow.
        btnTakePhoto.setOnClickListener(v -> onTakePhotoClick(v));
        btnStartCreate.setOnClickListener(v -> onStartCreateClick(v));
        
        // Load sample images into the ImageViews
        loadSampleImages();
    }
    

    

    
    /**
     * Has three outcomes. With the permission held, it notifies the listener and dismisses.
     * Without it, it either requests the permission through the Activity or falls back to the
     * listener, and in both of those cases the dialog stays open.
     */
    private void handleTakePhoto() {
        LogUtils.d(TAG, "=== 检查相机权限 ===");
        LogUtils.d(TAG, "Context类型: " + getContext().getClass().getSimpleName());
        
        // 尝试转换 Context 为 Activity
        Activity activity = getActivityFromContext(getContext());
        LogUtils.d(TAG, "获取到的Activity: " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        
        // AdLogger.logResult only records the boolean. The branch below depends on the value
        // returned here, not on the log.
        boolean hasCameraPermission = permissionManager.hasCameraPermission(getContext());
        AdLogger.logResult("相机权限检查结果: ", hasCameraPermission, TAG);
        
        if (!hasCameraPermission) {
            LogUtils.d(TAG, "请求相机权限");
            
            if (activity != null) {
                LogUtils.d(TAG, "开始请求相机权限...");
                // The result arrives asynchronously in this callback. If onGranted reports all as
                // false, it only logs a warning and leaves the dialog open.
                permissionManager.requestCameraPermission(activity, new com.hjq.permissions.OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        LogUtils.d(TAG, "相机权限获取成功: " + all);
                        LogUtils.d(TAG, "获取的权限: " + permissions);
                        if (all) {
                            LogUtils.d(TAG, "权限获取成功，通知Activity打开相机");
                            if (listener != null) {
                                listener.onTakePhoto();
                            }
                            // 延迟150ms关闭弹窗
                            new Handler(Looper.getMainLooper()).postDelayed(() -> dismiss(), 150);
                        } else {
                            LogUtils.w(TAG, "部分权限获取失败");
                        }
                    }
                    
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        LogUtils.w(TAG, "相机权限被拒绝: doNotAskAgain=" + never);
                        LogUtils.w(TAG, "被拒绝的权限: " + permissions);
                        // never marks a denial the user asked not to be prompted about again, so a
                        // long toast points to the settings. Otherwise a short toast repeats that
                        // the permission is needed.
                        if (never) {
                            Toast.makeText(getContext(), "请在设置中手动授予相机权限", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Without an Activity the dialog cannot request the permission itself. It hands
                // the request to the listener, shows a toast and stays open.
                LogUtils.w(TAG, "没有找到Activity，调用回调让Activity处理");
                if (listener != null) {
                    listener.onRequestCameraPermission();
                }
                Toast.makeText(getContext(), "请授予相机权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            LogUtils.d(TAG, "相机权限已获取，通知Activity打开相机");
            if (listener != null) {
                listener.onTakePhoto();
            }
            // 延迟150ms关闭弹窗
            new Handler(Looper.getMainLooper()).postDelayed(() -> dismiss(), 150);
        }
    }
    
    /**
     * Mirrors handleTakePhoto for the storage permission, with two differences: the dialog
     * dismisses immediately instead of after a delay, and a denial that is not permanent shows no
     * toast.
     */
    private void handleStartCreate() {
        LogUtils.d(TAG, "=== 检查存储权限 ===");
        LogUtils.d(TAG, "Context类型: " + getContext().getClass().getSimpleName());
        
        // 尝试转换 Context 为 Activity
        Activity activity = getActivityFromContext(getContext());
        LogUtils.d(TAG, "获取到的Activity: " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        
        // The branch below depends on this value, not on the logged result.
        boolean hasStoragePermission = permissionManager.hasStoragePermission(getContext());
        AdLogger.logResult("存储权限检查结果: ", hasStoragePermission, TAG);
        
        if (!hasStoragePermission) {
            LogUtils.d(TAG, "请求存储权限");
            
            if (activity != null) {
                LogUtils.d(TAG, "开始请求存储权限...");
                permissionManager.requestStoragePermission(activity, new com.hjq.permissions.OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        LogUtils.d(TAG, "存储权限获取成功: " + all);
                        LogUtils.d(TAG, "获取的权限: " + permissions);
                        if (all) {
                            LogUtils.d(TAG, "权限获取成功，通知Activity打开相册");
                            if (listener != null) {
                                listener.onStartCreate();
                            }
                            // 权限请求成功，关闭弹窗
                            dismiss();
                        } else {
                            LogUtils.w(TAG, "部分权限获取失败");
                        }
                    }
                    
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        LogUtils.w(TAG, "存储权限被拒绝: doNotAskAgain=" + never);
                        LogUtils.w(TAG, "被拒绝的权限: " + permissions);
                        // Only a permanent denial gets feedback here; any other denial just logs.
                        if (never) {
                            Toast.makeText(getContext(), "请在设置中手动授予存储权限", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                LogUtils.w(TAG, "没有找到Activity，调用回调让Activity处理");
                if (listener != null) {
                    listener.onRequestStoragePermission();
                }
                Toast.makeText(getContext(), "请授予存储权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            LogUtils.d(TAG, "存储权限已获取，通知Activity打开相册");
            if (listener != null) {
                listener.onStartCreate();
            }
            // 关闭弹窗
            dismiss();
        }
    }

    /**
     * The face_guide_camera event is sent only in face style. The permission flow runs for every
     * style.
     */
    public void onTakePhotoClick(View view) {
        LogUtils.d(TAG, "=== 去拍照按钮点击 ===");
        if (dialogStyle == STYLE_FACE) {
            UmengEventTracker.INSTANCE.trackProcessClick(getContext(), "face_guide_camera");
        }
        handleTakePhoto();
    }

    /**
     * The face_guide_album event is sent only in face style, then the storage permission flow
     * runs.
     */
    public void onStartCreateClick(View view) {
        LogUtils.d(TAG, "=== 开始制作按钮点击 ===");
        if (dialogStyle == STYLE_FACE) {
            UmengEventTracker.INSTANCE.trackProcessClick(getContext(), "face_guide_album");
        }
        handleStartCreate();
    }

    /**
     * Both branches fill the same eight ImageView ids: four sample photos and four marker icons
     * drawn over them. The marker is icon_error_3 for STYLE_NORMAL and icon_ok_3 for every other
     * style.
     */
    private void loadSampleImages() {
        if (dialogStyle == STYLE_NORMAL) {
            // 使用圆形加载主照片
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_1, findViewById(R.id.ivMainPhoto));

            // 使用圆形加载备选照片
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_2, findViewById(R.id.ivAltPhoto1));
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_3, findViewById(R.id.ivAltPhoto2));
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_4, findViewById(R.id.ivAltPhoto3));


            GlideUtil.loadCircle(getContext(), R.mipmap.icon_error_3, findViewById(R.id.ivMainPhotoSel));
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_error_3, findViewById(R.id.ivAltPhoto1Sel));
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_error_3, findViewById(R.id.ivAltPhoto2Sel));
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_error_3, findViewById(R.id.ivAltPhoto3Sel));
            
        } else {

            GlideUtil.loadCircle(getContext(), R.mipmap.icon_1_2, findViewById(R.id.ivMainPhoto));

            // 使用圆形加载备选照片
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_2_2, findViewById(R.id.ivAltPhoto1));
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_3_2, findViewById(R.id.ivAltPhoto2));
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_4_2, findViewById(R.id.ivAltPhoto3));

            GlideUtil.loadCircle(getContext(), R.mipmap.icon_ok_3, findViewById(R.id.ivMainPhotoSel));
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_ok_3, findViewById(R.id.ivAltPhoto1Sel));
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_ok_3, findViewById(R.id.ivAltPhoto2Sel));
            GlideUtil.loadCircle(getContext(), R.mipmap.icon_ok_3, findViewById(R.id.ivAltPhoto3Sel));
        }
        

    }
    
    /**
     * The reference is read when a click or permission callback fires, so setting it any time
     * before the user acts is enough.
     */
    public void setOnPhotoSelectionListener(OnPhotoSelectionListener listener) {
        this.listener = listener;
    }

    
    /**
     * 从Context中获取Activity实例
     * 支持Activity和ContextThemeWrapper
     */
    private Activity getActivityFromContext(Context context) {
        // Activity extends ContextThemeWrapper, so this check must come first, or an Activity
        // context would be unwrapped to its base context. Only one wrapper layer is removed. An
        // application context, or a doubly wrapped one, yields null and leads to the listener
        // fallback.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }
    
    /**
     * 处理相册选择结果（用于外部调用）
     */
    public void handlePickImageResult(Uri imageUri) {
        // A null URI only logs a warning; the listener is not notified.
        if (imageUri != null) {
            // The resolved path is only logged; it is neither stored nor passed to the listener.
            String selectedImagePath = permissionManager.getImagePath(getContext(), imageUri);
            LogUtils.d(TAG, "=== 相册选择完成 ===");
            LogUtils.d(TAG, "图片URI: " + imageUri.toString());
            LogUtils.d(TAG, "图片路径: " + selectedImagePath);
            LogUtils.d(TAG, "=== 相册选择完成结束 ===");
            
            // 通知监听器
            if (listener != null) {
                // The host receives the same onStartCreate callback as after a granted storage
                // permission, so it cannot tell the two cases apart from the call alone.
                listener.onStartCreate();
            }
        } else {
            LogUtils.w(TAG, "选择图片失败");
        }
    }
    
    /**
     * 处理拍照结果（用于外部调用）
     */
    public void handleTakePhotoResult() {
        // Both checks are needed. A null file is skipped before exists() is called, and a file
        // that was never written gives only a warning and no onTakePhoto call.
        if (currentPhotoFile != null && currentPhotoFile.exists()) {
            String photoPath = currentPhotoFile.getAbsolutePath();
            LogUtils.d(TAG, "=== 拍照完成 ===");
            LogUtils.d(TAG, "照片路径: " + photoPath);
            LogUtils.d(TAG, "照片大小: " + currentPhotoFile.length() + " bytes");
            LogUtils.d(TAG, "=== 拍照完成结束 ===");
            
            // 通知监听器
            if (listener != null) {
                listener.onTakePhoto();
            }
        } else {
            LogUtils.w(TAG, "拍照失败，文件不存在");
        }
    }
}
