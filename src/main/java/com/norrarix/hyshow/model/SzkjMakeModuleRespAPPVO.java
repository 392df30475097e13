/*
 * Holds a Gson-mapped response with a text result, a list of result strings, boxed type codes and
 * a status that three helpers classify.
 */
package com.norrarix.hyshow.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SzkjMakeModuleRespAPPVO {
    @SerializedName("result")
    private String result;

    @SerializedName("moduleType")
    private Integer moduleType;

    @SerializedName("type")
    private Integer type;

    /**
     * Boxed so a missing JSON key stays null; null, or any value other than -1, 1 and 2 such as 0,
     * makes all three helpers return false.
     */
    @SerializedName("status")
    private Integer status;

    @SerializedName("resultList")
    private List<String> resultList;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<String> getResultList() {
        return resultList;
    }

    public void setResultList(List<String> resultList) {
        this.resultList = resultList;
    }

    public boolean isFailed() {
        // The null check must come first: comparing a null Integer with an int unboxes it and
        // throws NullPointerException.
        return status != null && status == -1;
    }

    public boolean isProcessing() {
        return status != null && status == 1;
    }

    public boolean isSuccess() {
        return status != null && status == 2;
    }

}
