/*
 * Adds no members and carries only the state inherited from BaseResponse.
 */
package com.dw.ccm.wechat.base.message.response.qy;

import com.dw.ccm.wechat.base.message.response.BaseResponse;

public class DepartUpdateResponse extends BaseResponse {
}
