package com.norrarix.hyshow.base;

/**
 * The server's answer envelope: {"code": 0, "msg": "...", "data": ...}; code 0 is success.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * This is the same success rule that BaseRepository.request applies.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
