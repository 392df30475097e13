/*
 * Request body for an image operation: a type code with either an id or an old and a new url,
 * depending on which constructor builds it. Fields a constructor does not take stay null.
 */
package com.norrarix.hyshow.model;

public class UserImgReqVO {

    private Integer type;

    private Long id;

    private String oldUrl;

    private String url;

    public UserImgReqVO() {
    }

    /**
     * Sets the old and new url but leaves id null.
     */
    public UserImgReqVO(Integer type, String oldUrl, String url) {
        this.type = type;
        this.oldUrl = oldUrl;
        this.url = url;
    }

    /**
     * Only type is set; id and both urls stay null.
     */
    public UserImgReqVO(Integer type) {
        this.type = type;
    }

    /**
     * Sets type and id; both urls stay null.
     */
    public UserImgReqVO(Integer type, Long id) {
        this.type = type;
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UserImgReqVO{" +
                "type=" + type +
                ", id=" + id +
                ", oldUrl='" + oldUrl + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
