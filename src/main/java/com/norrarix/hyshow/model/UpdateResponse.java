/*
 * Maps the outer update-check response: a code, a message and a nested data object holding the
 * has-update flag and an UpdateInfo. hasUpdate and getUpdateInfo read through data with null
 * checks. Callers can therefore query a response whose data key was missing without guarding it
 * themselves.
 */
package com.norrarix.hyshow.model;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {
    
    @SerializedName("code")
    private int code;
    
    @SerializedName("msg")
    private String msg;
    
    @SerializedName("data")
    private UpdateData data;
    
    // 构造函数
    public UpdateResponse() {
    }
    
    /**
     * Static so Gson can create it without an enclosing UpdateResponse instance.
     */
    public static class UpdateData {
        @SerializedName("has_update")
        private boolean hasUpdate;
        
        @SerializedName("update_info")
        private UpdateInfo updateInfo;
        
        // Getters and Setters
        public boolean isHasUpdate() {
            return hasUpdate;
        }
        
        public void setHasUpdate(boolean hasUpdate) {
            this.hasUpdate = hasUpdate;
        }
        
        public UpdateInfo getUpdateInfo() {
            return updateInfo;
        }
        
        public void setUpdateInfo(UpdateInfo updateInfo) {
            this.updateInfo = updateInfo;
        }
        
        @Override
        public String toString() {
            return "UpdateData{" +
                    "hasUpdate=" + hasUpdate +
                    ", updateInfo=" + updateInfo +
                    '}';
        }
    }
    
    // Getters and Setters
    public int getCode() {
        return code;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public String getMsg() {
        return msg;
    }
    
    public void setMsg(String msg) {
        this.msg = msg;
    }
    
    public UpdateData getData() {
        return data;
    }
    
    public void setData(UpdateData data) {
        this.data = data;
    }
    
    /**
     * 是否有更新版本
     */
    public boolean hasUpdate() {
        // False when data is null, and also when the flag is false or absent, since a missing
        // boolean stays false.
        return data != null && data.isHasUpdate();
    }
    
    /**
     * 获取更新信息
     */
    public UpdateInfo getUpdateInfo() {
        // Null when either data or its update_info is missing, so the result still needs a null
        // check before use.
        return data != null ? data.getUpdateInfo() : null;
    }
    
    /**
     * 是否请求成功
     */
    public boolean isSuccess() {
        // Only code 0 counts as success; because code is an int, a body with no code key also
        // reads as 0 and so as success.
        return code == 0;
    }
    
    @Override
    public String toString() {
        return "UpdateResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
