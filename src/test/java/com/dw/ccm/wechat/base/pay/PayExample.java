/*
 * Runs each pay job once against the URL in the system property wechat.pay.url and prints the
 * replies. The jobs are an APP and a JSAPI unified order, then a query, a close and a refund for
 * one order number. order and helper build the fixtures that PayJobsTest reuses, so changing a
 * constant here changes what those tests send and expect.
 */
package com.dw.ccm.wechat.base.pay;

import com.dw.ccm.wechat.base.pay.response.OrderResponse;
import com.dw.ccm.wechat.base.pay.response.UnifiedorderResponse;

import java.math.BigDecimal;

/**
 * Example: an APP and a JSAPI order, then a query, a close and a refund, against the pay server
 * that the system property wechat.pay.url names (the stand-in in stubs/, see the README). Its
 * order and helper serve the tests too.
 */
public class PayExample {

    /**
     * 商户号，也是 stubs/merchant.p12 的密码
     */
    static final String MCH_ID = "1900000109";
    static final String APP_ID = "wxd930ea5d5a258f4f";
    /**
     * The signing key given to both the order and the helper. PayJobsTest signs with it to check
     * the returned signatures.
     */
    static final String KEY = "192006250b4c09247ec02edce69f6a2d";
    /**
     * A relative path, resolved against the working directory, whose password is MCH_ID.
     */
    static final String CERT_PATH = "stubs/merchant.p12";
    /**
     * Every job names this same order number.
     */
    static final String OUT_TRADE_NO = "20261212000001";

    public static void main(String[] args) {
        UnifiedorderPay pay = new UnifiedorderPay();
        print("APP", pay.create(order("APP")));
        print("JSAPI", pay.create(order("JSAPI")));

        WeChatPayHelper helper = helper();
        // The first argument goes in as null and the order number identifies the order.
        // PayJobsTest shows an empty order number is refused.
        print("getOrder", helper.getOrder(null, OUT_TRADE_NO, CommonUtils.CreateNonceStr(30)));
        print("closeOrder", helper.closeOrder(OUT_TRADE_NO, CommonUtils.CreateNonceStr(30)));
        // The refund number is "R" plus the order number, here R20261212000001.
        print("refund", helper.refund(null, OUT_TRADE_NO, "R" + OUT_TRADE_NO, 1, 1));
    }

    /**
     * Builds a fresh request on each call, so a test can change one field without affecting
     * another test.
     */
    static UnifiedorderRequest order(String tradeType) {
        UnifiedorderRequest request = new UnifiedorderRequest();
        request.setAppId(APP_ID);
        request.setMchId(MCH_ID);
        request.setAppKey(KEY);
        request.setCertPath(CERT_PATH);
        request.setPrice(new BigDecimal("0.01"));
        request.setExpired(1800);
        request.setBody("example");
        request.setOutTradeNo(OUT_TRADE_NO);
        request.setSpbillCreateIp("127.0.0.1");
        request.setNotifyUrl("http://localhost/notify");
        request.setTradeType(tradeType);
        request.setOpenid("oUpF8uMuAJO_M2pxb1Q9zNjWeS6o");
        return request;
    }

    /**
     * Returns a new helper bound to the certificate path, with app id, merchant number and key set
     * through setters.
     */
    static WeChatPayHelper helper() {
        WeChatPayHelper helper = new WeChatPayHelper(CERT_PATH);
        helper.setAppId(APP_ID);
        helper.setMchId(MCH_ID);
        helper.setKey(KEY);
        return helper;
    }

    /**
     * The overload is chosen by argument type: this one prints the payment package.
     */
    private static void print(String tradeType, UnifiedorderResponse pack) {
        System.out.println(tradeType + ": appId=" + pack.getAppId() + " partnerId=" + pack.getPartnerId()
                + " prepayId=" + pack.getPrepayId() + " timeStamp=" + pack.getTimeStamp()
                + " nonceStr=" + pack.getNonceStr() + " signType=" + pack.getSignType()
                + " paySign=" + pack.getPaySign());
    }

    /**
     * Prints the codes and error description of a query, close or refund reply.
     */
    private static void print(String job, OrderResponse response) {
        System.out.println(job + ": return_code=" + response.getReturnCode() + " result_code="
                + response.getResultCode() + " err_code_des=" + response.getErrCodeDes());
    }
}
