package com.dw.ccm.wechat.base.message.response.qy;

import com.dw.ccm.wechat.base.message.response.BaseResponse;

/**
 * Extends BaseResponse with one invalidlist string, kept unparsed as a single value and exposed as
 * a public field and through accessors.
 */
public class TagUsersDeleteResponse extends BaseResponse {

    /**
     * 非法的用户ID
     */
    public String invalidlist;

    public String getInvalidlist() {
        return invalidlist;
    }

    public void setInvalidlist(String invalidlist) {
        this.invalidlist = invalidlist;
    }

}
