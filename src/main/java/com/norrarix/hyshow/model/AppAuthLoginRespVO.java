package com.norrarix.hyshow.model;

/**
 * Login answer: the user's access token and id, and telnumType (0: the user must bind a phone).
 */
public class AppAuthLoginRespVO {
    private String accessToken;
    private Long userId;
    /**
     * Boxed, so it may be null. Compare with equals rather than unboxing it.
     */
    private Integer telnumType;

    public String getAccessToken() {
        return accessToken;
    }

    public Long getUserId() {
        return userId;
    }

    public Integer getTelnumType() {
        return telnumType;
    }
}
