/*
 * Receives the fields that XMLUtils.fromXML copies from the pay server's XML reply; each
 * snake_case element fills the camelCase field of that name, and elements without a field are
 * dropped. returnCode reports whether the call went through and resultCode whether the job
 * succeeded. A refund of an unpaid order in PayJobsTest has SUCCESS then FAIL, with errCodeDes
 * set.
 */
package com.dw.ccm.wechat.base.pay.response;

/**
 * 微信支付服务器的返回
 */
public class OrderResponse {

    /**
     * 通信标识 return_code：SUCCESS 或 FAIL
     */
    private String returnCode;

    /**
     * 业务结果 result_code：SUCCESS 或 FAIL
     */
    private String resultCode;

    /**
     * 预支付交易单号 prepay_id
     */
    private String prepayId;

    /**
     * 错误描述 err_code_des
     */
    private String errCodeDes;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    /**
     * Null unless the reply carries an err_code_des element.
     */
    public String getErrCodeDes() {
        return errCodeDes;
    }

    public void setErrCodeDes(String errCodeDes) {
        this.errCodeDes = errCodeDes;
    }
}
