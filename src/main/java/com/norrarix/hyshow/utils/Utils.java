/*
 * Static UI helpers: density-based dp and px conversion, showing the soft keyboard now or after a
 * delay, turning a five-digit version number into a "V" string, finding a dialog's focused view,
 * and reading the primary system language.
 */
package com.norrarix.hyshow.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    private static String _TAG="Utils";


    public static int dpToPx(Context context, int dp) {
        // Scales by display density and rounds. For example, at density 2.75, 16 dp becomes 44 px,
        // and pxToDp turns 44 px back into 16 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale); // dp转px
    }
    public static int pxToDp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(px / scale); // px转dp
    }

    /**
     * 显示软键盘（延迟任务回调）
     */

    private static void showSoftInput(Context context, View editText) {
        // Does nothing when the input method service or the view is null; SHOW_IMPLICIT marks the
        // request as not made explicitly by the user.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    /**
     * 延迟显示软键盘
     */
    public static void showSoftInputWithDelay(Context context, View editText, long delay) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        new Handler().postDelayed(() -> showSoftInput(context, editText), delay);
    }

    /**
     * 立即显示软键盘（供其他类调用）
     */
    public static void showSoftInputNow(Context context, View editText) {
        showSoftInput(context, editText);
    }
    
    /**
     * 格式化版本号
     * 将数字补齐为5位ABBCC，转换为V+A.BB[.CC]格式
     * @param downloadType 版本数字
     * @return 格式化后的版本号字符串
     */
    @SuppressLint("DefaultLocale")
    public static String formatVersion(long downloadType) {
        // 将数字转换为字符串并补齐到5位
        String typeStr = String.format("%05d", downloadType);
        
        // 提取A（主版本）、BB（次版本）、CC（小版本）
        int majorVersion = Integer.parseInt(typeStr.substring(0, 1));
        // Worked examples: 10203 stays "10203" and splits into 1, 02 and 03, giving "V1.02.03".
        // 10200 gives "V1.02". 203 is padded to "00203" and gives "V0.02.03". The split fits
        // inputs from 0 to 99999.
        int minorVersion = Integer.parseInt(typeStr.substring(1, 3));
        int patchVersion = Integer.parseInt(typeStr.substring(3, 5));

        // 格式化为V+A.BB[.CC]格式
        if (patchVersion == 0) {
            // 如果CC为00，则不显示小版本号
            return String.format("V%d.%02d", majorVersion, minorVersion);
        } else {
            // 否则显示完整版本号
            return String.format("V%d.%02d.%02d", majorVersion, minorVersion, patchVersion);
        }
    }

    /**
     * 获取Dialog中当前聚焦的View
     *
     * @param dialog  Dialog实例
     * @param editRes EditText的资源ID
     * @return 当前聚焦的View，没有时返回editRes对应的View（可能为null）
     */
    public static View getDialogFocusView(Dialog dialog, int editRes) {
        // Falls back to the view with id editRes when nothing has focus; the result is still null
        // if the dialog has no such view.
        View currentFocus = dialog.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = dialog.findViewById(editRes);
        }
        return currentFocus;
    }

    /**
     * 获取系统当前语言
     *
     * @return 首选语言环境的语言代码
     */
    public static String getCurrentSystemLanguage(Context context) {
        // Android 7.0+ (API 24+) 使用 LocaleList
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

}
