package com.dw.ccm.wechat.base.message.response;

/**
 * Base of the enterprise API's replies: the fields it puts in every reply.
 */
public class BaseResponse {

    /**
     * 返回码，0 表示成功
     */
    private Integer errcode;

    /**
     * 返回码说明
     */
    private String errmsg;

    /**
     * An Integer, so it may be null; compare it with 0 through equals rather than ==.
     */
    public Integer getErrcode() {
        return errcode;
    }

    public void setErrcode(Integer errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
