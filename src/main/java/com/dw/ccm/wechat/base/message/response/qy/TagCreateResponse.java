/*
 * Extends BaseResponse with one tagid string, reachable both as a public field and through its
 * getter and setter.
 */
package com.dw.ccm.wechat.base.message.response.qy;

import com.dw.ccm.wechat.base.message.response.BaseResponse;

public class TagCreateResponse extends BaseResponse {

    /**
     * 标签id
     */
    public String tagid;

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }
}
