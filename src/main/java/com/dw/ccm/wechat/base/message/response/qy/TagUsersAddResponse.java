package com.dw.ccm.wechat.base.message.response.qy;

import com.dw.ccm.wechat.base.message.response.BaseResponse;

/**
 * Extends BaseResponse with one private invalidlist string, read and written only through its
 * getter and setter, kept unparsed.
 */
public class TagUsersAddResponse extends BaseResponse {
    private String invalidlist;

    public String getInvalidlist() {
        return invalidlist;
    }

    public void setInvalidlist(String invalidlist) {
        this.invalidlist = invalidlist;
    }
}
