/*
 * Maps the update-details object of a Gson response: a result code, a download url, a version
 * string, a title, lines of change notes and a force flag. isForceUpdate turns the int flag into a
 * boolean, and getUpdateContentString joins the notes into one display string. The rest are plain
 * accessors.
 */
package com.norrarix.hyshow.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 更新信息实体类
 */
public class UpdateInfo {
    
    @SerializedName("code")
    private int code;
    
    @SerializedName("download_url")
    private String downloadUrl;
    
    @SerializedName("curversion")
    private String curversion;
    
    @SerializedName("update_title")
    private String updateTitle;
    
    /**
     * May be null when the key is absent; getUpdateContentString handles that case.
     */
    @SerializedName("update_content")
    private List<String> updateContent;
    
    /**
     * An int, so a missing key leaves it 0, which isForceUpdate treats as not forced.
     */
    @SerializedName("isForce")
    private int isForce;
    
    // 构造函数
    public UpdateInfo() {
    }
    
    // Getters and Setters
    public int getCode() {
        return code;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public String getDownloadUrl() {
        return downloadUrl;
    }
    
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    
    public String getCurversion() {
        return curversion;
    }
    
    public void setCurversion(String curversion) {
        this.curversion = curversion;
    }
    
    public String getUpdateTitle() {
        return updateTitle;
    }
    
    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }
    
    public List<String> getUpdateContent() {
        return updateContent;
    }
    
    public void setUpdateContent(List<String> updateContent) {
        this.updateContent = updateContent;
    }
    
    public int getIsForce() {
        return isForce;
    }
    
    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }
    
    /**
     * 是否强制更新
     */
    public boolean isForceUpdate() {
        // Only the exact value 1 counts as forced; 0, 2 or -1 all give false.
        return isForce == 1;
    }
    
    /**
     * 获取更新内容字符串
     */
    public String getUpdateContentString() {
        // Null or empty content gives an empty string rather than null.
        if (updateContent == null || updateContent.isEmpty()) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        // The newline goes only between items. For the two items Fix A and Add B the result is Fix
        // A, a newline, then Add B, with no trailing newline. A single item is returned unchanged,
        // and a null element is appended as the text null.
        for (int i = 0; i < updateContent.size(); i++) {
            sb.append(updateContent.get(i));
            if (i < updateContent.size() - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }
    
    @Override
    public String toString() {
        // The notes list is printed through its own toString, in brackets, not joined with
        // newlines.
        return "UpdateInfo{" +
                "code=" + code +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", curversion='" + curversion + '\'' +
                ", updateTitle='" + updateTitle + '\'' +
                ", updateContent=" + updateContent +
                ", isForce=" + isForce +
                '}';
    }
}
