/*
 * Adds no members of its own and carries only what BaseResponse defines.
 */
package com.dw.ccm.wechat.base.message.response.qy;

import com.dw.ccm.wechat.base.message.response.BaseResponse;

public class DepartDeleteResponse extends BaseResponse {

}
