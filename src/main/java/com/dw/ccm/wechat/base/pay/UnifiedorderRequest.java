/*
 * Holds one unified order: the merchant's credentials (app id, merchant number, signing key,
 * certificate path) and the order's own fields, read and written through plain accessors.
 * PayExample.order fills every field except deviceInfo, detail, attach and prepayid. PayJobsTest
 * shows create refusing a request without notifyUrl or with a blank key, and returning a given
 * prepayid as it stands.
 */
package com.dw.ccm.wechat.base.pay;

import java.math.BigDecimal;

/**
 * 微信支付 -- 统一下单请求参数
 */
public class UnifiedorderRequest {

    /**
     * 微信应用ID
     */
    private String appId;

    /**
     * 商户号
     */
    private String mchId;

    /**
     * 商户支付密钥
     */
    private String appKey;

    /**
     * 商户证书(PKCS12)路径
     */
    private String certPath;

    /**
     * 金额，单位为元
     */
    private BigDecimal price;

    /**
     * 订单有效时长，单位为秒
     */
    private int expired;

    /**
     * 设备号
     */
    private String deviceInfo;

    /**
     * 商品描述
     */
    private String body;

    /**
     * 商品详情
     */
    private String detail;

    /**
     * 商家订单号
     */
    private String outTradeNo;

    /**
     * 终端IP
     */
    private String spbillCreateIp;

    /**
     * 通知地址
     */
    private String notifyUrl;

    /**
     * 交易类型：APP 或 JSAPI
     */
    private String tradeType;

    /**
     * 用户标识
     */
    private String openid;

    /**
     * 商家数据包
     */
    private String attach;

    /**
     * 已有的预支付交易单号，给出时不再下单
     */
    private String prepayid;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * A blank key, even a single space, makes create throw "商户支付密钥为空！", as PayJobsTest checks.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCertPath() {
        return certPath;
    }

    /**
     * Points to a PKCS12 file of the kind HttpUtils.postWithSSL loads with a password.
     */
    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * The amount is in yuan as an exact BigDecimal, e.g. 0.01 in PayExample.
     */
    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getExpired() {
        return expired;
    }

    /**
     * The lifetime is in seconds, e.g. 1800 is half an hour. As an int field it is 0 when never
     * set.
     */
    public void setExpired(int expired) {
        this.expired = expired;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getSpbillCreateIp() {
        return spbillCreateIp;
    }

    public void setSpbillCreateIp(String spbillCreateIp) {
        this.spbillCreateIp = spbillCreateIp;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * Required: without it create throws "缺少统一支付接口必填参数 [notify_url]".
     */
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getTradeType() {
        return tradeType;
    }

    /**
     * PayJobsTest shows the effect: "APP" yields a bare prepay id, and "JSAPI" yields one prefixed
     * with "prepay_id=" and a package signed under camelCase names.
     */
    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getPrepayid() {
        return prepayid;
    }

    /**
     * When set, create returns this id even with notifyUrl null, so the required-field checks that
     * would refuse the order are not reached.
     */
    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }
}
