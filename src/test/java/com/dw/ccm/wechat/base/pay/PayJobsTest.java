/*
 * Starts PayServerStub on a free local port before any test and points wechat.pay.url at it. It
 * then runs each pay job through PayExample's fixtures and checks the replies and the signatures.
 * The server keeps no orders: a query reports NOTPAY and close succeeds, while every refund fails
 * as unpaid. sign rebuilds the expected signatures with commons-codec, apart from CommonUtils.
 */
package com.dw.ccm.wechat.base.pay;

import static com.dw.ccm.wechat.base.pay.PayExample.APP_ID;
import static com.dw.ccm.wechat.base.pay.PayExample.KEY;
import static com.dw.ccm.wechat.base.pay.PayExample.MCH_ID;
import static com.dw.ccm.wechat.base.pay.PayExample.OUT_TRADE_NO;
import static com.dw.ccm.wechat.base.pay.PayExample.helper;
import static com.dw.ccm.wechat.base.pay.PayExample.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dw.ccm.wechat.base.pay.response.OrderResponse;
import com.dw.ccm.wechat.base.pay.response.UnifiedorderResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.PayServerStub;

/**
 * The pay jobs against the pay server stand-in, and the rules they rest on.
 */
public class PayJobsTest {

    private static HttpServer server;

    @BeforeClass
    public static void startStandIn() throws IOException {
        // Port 0 has the system choose a free port, read back from the server's address on the
        // next line.
        server = PayServerStub.start(0);
        // The property is JVM-wide and set before any test runs, and stopping the server does not
        // clear it.
        System.setProperty("wechat.pay.url", "http://localhost:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopStandIn() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static String sign(String text) {
        // The caller passes pairs already sorted and joined, and this appends the key, e.g.
        // "a=1&b=2" is hashed as "a=1&b=2&key=" + KEY and uppercased.
        return DigestUtils.md5Hex(text + "&key=" + KEY).toUpperCase();
    }

    @Test
    public void createAppSignsThePackageOfTheNewOrder() {
        UnifiedorderResponse pack = new UnifiedorderPay().create(order("APP"));
        // The local server builds prepay ids as "wx" plus a random UUID without dashes.
        assertTrue(pack.getPrepayId().startsWith("wx"));
        assertEquals(MCH_ID, pack.getPartnerId());
        // The lowercase names are listed in sorted order, and package is the fixed text
        // Sign=WXPay.
        assertEquals(sign("appid=" + APP_ID + "&noncestr=" + pack.getNonceStr() + "&package=Sign=WXPay&partnerid="
                + MCH_ID + "&prepayid=" + pack.getPrepayId() + "&timestamp=" + pack.getTimeStamp()), pack.getPaySign());
    }

    @Test
    public void createJsapiSignsTheCamelCaseNames() {
        UnifiedorderResponse pack = new UnifiedorderPay().create(order("JSAPI"));
        assertTrue(pack.getPrepayId().startsWith("prepay_id=wx"));
        // The camelCase names still sort by first letter (a, n, p, s, t), and signType=MD5 is part
        // of the signed text.
        assertEquals(sign("appId=" + APP_ID + "&nonceStr=" + pack.getNonceStr() + "&package=" + pack.getPrepayId()
                + "&signType=MD5&timeStamp=" + pack.getTimeStamp()), pack.getPaySign());
    }

    @Test
    public void createWithPrepayidPostsNoOrder() {
        UnifiedorderRequest request = order("APP");
        // A posted order would be refused for the missing notify_url.
        request.setNotifyUrl(null);
        // The same id coming back shows that the refused order was never posted.
        request.setPrepayid("wx201412101630");
        assertEquals("wx201412101630", new UnifiedorderPay().create(request).getPrepayId());
    }

    @Test
    public void getOrderReadsTheReply() {
        OrderResponse response = helper().getOrder(null, OUT_TRADE_NO, CommonUtils.CreateNonceStr(30));
        assertEquals("SUCCESS", response.getReturnCode());
        assertEquals("SUCCESS", response.getResultCode());
    }

    @Test
    public void closeOrderReadsTheReply() {
        OrderResponse response = helper().closeOrder(OUT_TRADE_NO, CommonUtils.CreateNonceStr(30));
        assertEquals("SUCCESS", response.getReturnCode());
        assertEquals("SUCCESS", response.getResultCode());
    }

    @Test
    public void refundOfAnUnpaidOrderFails() {
        // The local server answers every refund with result FAIL and "order is unpaid".
        OrderResponse response = helper().refund(null, OUT_TRADE_NO, "R" + OUT_TRADE_NO, 1, 1);
        assertEquals("SUCCESS", response.getReturnCode());
        assertEquals("FAIL", response.getResultCode());
        assertEquals("order is unpaid", response.getErrCodeDes());
    }

    @Test
    public void helperRefusesUnknownNamesAndQueriesWithoutOrderNumber() {
        // "fee" is expected to be refused as a parameter name the helper does not accept.
        assertThrows(IllegalArgumentException.class, () -> helper().setParameter("fee", "1"));
        assertThrows(IllegalArgumentException.class, () -> helper().getOrder(null, "", "nonce"));
    }

    @Test
    public void createRefusesIncompleteOrders() {
        UnifiedorderRequest noNotifyUrl = order("APP");
        noNotifyUrl.setNotifyUrl(null);
        // The expected message names the absent field in brackets.
        assertEquals("缺少统一支付接口必填参数 [notify_url]",
                assertThrows(RuntimeException.class, () -> new UnifiedorderPay().create(noNotifyUrl)).getMessage());
        UnifiedorderRequest noKey = order("APP");
        // A single space counts as blank.
        noKey.setAppKey(" ");
        assertEquals("商户支付密钥为空！",
                assertThrows(RuntimeException.class, () -> new UnifiedorderPay().create(noKey)).getMessage());
    }
}
