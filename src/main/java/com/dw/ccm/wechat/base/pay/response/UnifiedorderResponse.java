/*
 * Carries what a client needs to start paying for an order: app id, merchant number, prepay id,
 * timestamp, nonce and the signature over them. PayJobsTest rebuilds that signature. For APP it
 * covers appid, noncestr, package=Sign=WXPay, partnerid, prepayid and timestamp. For JSAPI it
 * covers appId, nonceStr, package, signType=MD5 and timeStamp. In both cases the pairs are sorted
 * and keyed as in CommonUtils.getSign.
 */
package com.dw.ccm.wechat.base.pay.response;

/**
 * 微信支付 -- 统一下单后再次签名的支付参数
 */
public class UnifiedorderResponse {

    /**
     * 微信应用ID
     */
    private String appId;

    /**
     * 商户号
     */
    private String partnerId;

    /**
     * 预支付交易单号；JSAPI 支付时为 prepay_id=...
     */
    private String prepayId;

    /**
     * 时间戳，单位为秒
     */
    private String timeStamp;

    /**
     * 随机字符串
     */
    private String nonceStr;

    /**
     * 签名
     */
    private String paySign;

    /**
     * 签名方式
     */
    private String signType;

    /**
     * 统一下单的错误描述
     */
    private String errMsg;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * For JSAPI the whole "prepay_id=..." string is the value signed as package.
     */
    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    /**
     * Kept as a String of seconds, so it enters the signed text exactly as returned.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
