/*
 * Turns a UnifiedorderRequest into signed parameters that a client uses to start a payment. create
 * checks the request and loads a new WeChatPayHelper with the order fields, including the amount
 * converted from yuan to fen and a start and expiry time. It calls the unified order API only when
 * the request carries no prepayid. That prepayid is then signed again with the merchant key, as an
 * APP or a JSAPI parameter set, and any other trade type yields null. Each call builds its own
 * helper, so calls share no state.
 */
package com.dw.ccm.wechat.base.pay;

import com.dw.ccm.wechat.base.pay.response.OrderResponse;
import com.dw.ccm.wechat.base.pay.response.UnifiedorderResponse;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.http.util.Asserts;

/**
 * 微信支付 -- 统一下单
 *
 * @see UnifiedorderRequest
 */
public class UnifiedorderPay {
    /**
     * 统一下单，生成预支付交易单
     *
     * @param unifiedorderRequest 统一下单请求参数
     * @return 统一预支付交易单
     */
    public UnifiedorderResponse create(UnifiedorderRequest unifiedorderRequest) {
        Calendar expire;
        Date stimeStart = new Date();
        // The expiry is the start time plus getExpired() seconds: a start of 10:00:00 with 1800
        // gives 10:30:00, later formatted as time_expire.
        expire = Calendar.getInstance();
        expire.setTime(stimeStart);
        expire.add(Calendar.SECOND, unifiedorderRequest.getExpired());

        //参数校验
        Asserts.notBlank(unifiedorderRequest.getAppId(), "AppId参数不能为空");
        Asserts.notBlank(unifiedorderRequest.getMchId(), "MchId参数不能为空");
        // Price must be non-null here, because it is turned into a string for this check and
        // multiplied below.
        Asserts.notBlank(unifiedorderRequest.getPrice().toString(), "Price参数不能为空");

        String nonceStr = CommonUtils.CreateNonceStr(30);

        // The certificate path is used only when the helper posts the order. setAppId and setMchId
        // also put appid and mch_id into the signed parameter map, while the key is kept only for
        // signing.
        WeChatPayHelper weChatPayHelper = new WeChatPayHelper(unifiedorderRequest.getCertPath());
        weChatPayHelper.setAppId(unifiedorderRequest.getAppId());
        weChatPayHelper.setMchId(unifiedorderRequest.getMchId());
        weChatPayHelper.setKey(unifiedorderRequest.getAppKey());
        weChatPayHelper.setParameter("device_info", unifiedorderRequest.getDeviceInfo());
        weChatPayHelper.setParameter("nonce_str", nonceStr);
        weChatPayHelper.setParameter("body", unifiedorderRequest.getBody());
        weChatPayHelper.setParameter("detail", unifiedorderRequest.getDetail());
        // The amount on the next line is converted from yuan to fen by multiplying by 100 and
        // rounding half up to a whole number: 12.345 becomes 1234.5 and is sent as "1235".
        weChatPayHelper.setParameter("out_trade_no", unifiedorderRequest.getOutTradeNo());
        //商家是元，微信是分，单位转化
        weChatPayHelper.setParameter("total_fee", unifiedorderRequest.getPrice().multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
        weChatPayHelper.setParameter("spbill_create_ip", unifiedorderRequest.getSpbillCreateIp());
        // Both times use the yyyyMMddHHmmss pattern in the JVM's default time zone.
        weChatPayHelper.setParameter("time_start", DateFormatUtils.format(stimeStart, "yyyyMMddHHmmss"));
        weChatPayHelper.setParameter("time_expire", DateFormatUtils.format(expire.getTime(), "yyyyMMddHHmmss"));

        // notify_url is set only when non-blank. verifyParameters requires it, so a blank URL
        // makes unifiedOrder throw whenever a prepayid still has to be created.
        if (StringUtils.isNotBlank(unifiedorderRequest.getNotifyUrl())) {
            weChatPayHelper.setParameter("notify_url", unifiedorderRequest.getNotifyUrl());
        }

        weChatPayHelper.setParameter("trade_type", unifiedorderRequest.getTradeType());
        // openid and attach may be null; the helper stores them, and getSign leaves empty values
        // out of the signature.
        weChatPayHelper.setParameter("openid", unifiedorderRequest.getOpenid());
        weChatPayHelper.setParameter("attach", unifiedorderRequest.getAttach());

        //微信统一下单 生成prepayid
        String prepayid = unifiedorderRequest.getPrepayid();
        OrderResponse orderResponse = null;
        // A prepayid supplied by the caller skips the remote order entirely, and orderResponse
        // then stays null.
        if (StringUtils.isBlank(prepayid)) {
            orderResponse = weChatPayHelper.unifiedOrder();
            // This Asserts comes from the HTTP library and throws IllegalStateException when the
            // reply has no prepayid.
            Asserts.notBlank(orderResponse.getPrepayId(), "统一订单prepayid不能为空");
            prepayid = orderResponse.getPrepayId();
        }

        //再次组装获取到的prepayid 并签名
        if ("APP".equals(unifiedorderRequest.getTradeType())) {
            return createAppBizPackage(unifiedorderRequest.getAppId(), unifiedorderRequest.getMchId(), unifiedorderRequest.getAppKey(), prepayid);
        } else if ("JSAPI".equals(unifiedorderRequest.getTradeType())) {
            UnifiedorderResponse unifiedorderResponse = createJSApiBizPackage(unifiedorderRequest.getAppId(), unifiedorderRequest.getAppKey(), prepayid);
            // The error text comes from the order reply's errCodeDes. It is empty when the caller
            // supplied the prepayid and no order call was made.
            unifiedorderResponse.setErrMsg(null != orderResponse ? orderResponse.getErrCodeDes() : "");
            return unifiedorderResponse;
        } else {
            // Any other trade type returns null, even if the unified order call above has already
            // run.
            return null;
        }
    }

    /**
     * 进行APP支付时，创建签名包
     *
     * @param appId  微信应用ID
     * @param mchId  商户ID
     * @param appKey 商户支付密钥
     * @param prepayid 下单产生prepayid
     * @return 再次签名后的支付参数
     */
    private UnifiedorderResponse createAppBizPackage(String appId, String mchId, String appKey, String prepayid) {
        Asserts.notBlank(prepayid, "统一订单prepayid不能为空");

        // Field names in this map are the lowercase APP names, and all six entries below are
        // signed.
        UnifiedorderResponse unifiedorderResponse = new UnifiedorderResponse();

        //拼接参数到map
        Map<String, String> param = new HashMap<String, String>();
        param.put("appid", appId);
        param.put("partnerid", mchId);
        param.put("prepayid", prepayid);
        // Epoch seconds come from integer division of milliseconds: 1700000000999 ms gives
        // "1700000000".
        param.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        param.put("noncestr", CommonUtils.CreateNonceStr(30));
        param.put("package", "Sign=WXPay");

        // The sign is computed after every other entry is in place, so any entry put in afterwards
        // would not be covered by it.
        param.put("sign", CommonUtils.getSign(param, appKey));


        // Each response field is read back from the signed map, so the values returned match
        // exactly what was signed.
        unifiedorderResponse.setAppId(param.get("appid"));
        unifiedorderResponse.setPartnerId(param.get("partnerid"));
        unifiedorderResponse.setPrepayId(param.get("prepayid"));
        unifiedorderResponse.setTimeStamp(param.get("timestamp"));
        unifiedorderResponse.setPaySign(param.get("sign"));
        unifiedorderResponse.setNonceStr(param.get("noncestr"));
        // signType is reported as MD5 but is not among the signed APP fields.
        unifiedorderResponse.setSignType("MD5");


        return unifiedorderResponse;
    }

    /**
     * 进行JSAPI支付时，创建签名包
     *
     * @param appId    微信应用ID
     * @param appKey   商户支付密钥
     * @param prepayid 下单产生prepayid
     * @return 再次签名后的支付参数
     */
    private UnifiedorderResponse createJSApiBizPackage(String appId, String appKey, String prepayid) {
        Asserts.notBlank(prepayid, "统一订单prepayid不能为空");
        UnifiedorderResponse unifiedorderResponse = new UnifiedorderResponse();

        // The JSAPI field names are camelCase, unlike the APP names, and these exact names are
        // what gets signed.
        Map<String, String> param = new HashMap<String, String>();
        param.put("appId", appId);
        param.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        param.put("nonceStr", CommonUtils.CreateNonceStr(30));
        // Here signType is part of the signed set, unlike in the APP package.
        param.put("signType", "MD5");
        // For a prepayid of "abc", package becomes "prepay_id=abc".
        param.put("package", "prepay_id=" + prepayid);

        param.put("paySign", CommonUtils.getSign(param, appKey));

        unifiedorderResponse.setAppId(param.get("appId"));
        unifiedorderResponse.setTimeStamp(param.get("timeStamp"));
        unifiedorderResponse.setPaySign(param.get("paySign"));
        unifiedorderResponse.setNonceStr(param.get("nonceStr"));
        // The prepayId field receives the whole package string, prefix included.
        unifiedorderResponse.setPrepayId(param.get("package"));
        unifiedorderResponse.setSignType("MD5");


        return unifiedorderResponse;
    }

}
