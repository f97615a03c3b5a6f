/*
 * Builds signed XML requests for the merchant payment API and parses each XML reply into an
 * OrderResponse. Unified ordering keeps state on the instance. Callers first set appId, mchId, the
 * key and allowed parameters. unifiedOrder then checks the required fields, signs the sorted map
 * with MD5 and the key, and posts it with the certificate path. getOrder, closeOrder and refund
 * instead build one-off maps from appId, mchId and key and sign them through CommonUtils.getSign,
 * so values given to setParameter never reach them. The base URL is read once, when the class
 * loads, from the wechat.pay.url system property.
 */
package com.dw.ccm.wechat.base.pay;

import com.dw.ccm.wechat.base.pay.response.OrderResponse;
import com.dw.ccm.wechat.base.utils.Asserts;
import com.dw.ccm.wechat.base.utils.HttpUtils;
import com.dw.ccm.wechat.base.utils.XMLUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信支付帮助类
 */
public class WeChatPayHelper {

    /**
     * 微信支付服务器地址，可由系统属性 wechat.pay.url 指定
     */
    private static final String PAY_URL = System.getProperty("wechat.pay.url", "https://api.mch.weixin.qq.com");
    /**
     * 统一下单请求URL
     */
    private static final String UNIFIED_ORDER_URL = PAY_URL + "/pay/unifiedorder";
    /**
     * 查询订单请求URL
     */
    private static final String QUERY_ORDER_URL = PAY_URL + "/pay/orderquery";
    /**
     * 关闭订单请求URL
     */
    private static final String CLOSE_ORDER_URL = PAY_URL + "/pay/closeorder";
    /**
     * 申请退款请求RUL
     */
    private static final String REFUND_URL = PAY_URL + "/secapi/pay/refund";

    /**
     * 日志记录
     */
    private static final Logger logger = LoggerFactory.getLogger(WeChatPayHelper.class);

    /**
     * 允许设置的请求参数名列表
     */
    private List<String> keyList = new ArrayList<String>(Arrays.asList(
            "device_info",//设备号
            "nonce_str",//随机字符串
            "sign",//签名
            "body", "detail",    //商品描述
            "attach",            //商家数据包
            "out_trade_no",      //商家订单号
            "total_fee",         //总金额
            "spbill_create_ip",  //终端IP
            "time_start",        //交易起始时间
            "time_expire", "goods_tag",
            "notify_url",        //通知地址
            "trade_type",        //交易类型
            "openid",            //用户标识
            "product_id",        //商品ID
            "scene_info"     //场景信息
    ));

    /**
     * Holds the unified order fields, including appid and mch_id from the setters and the sign
     * that toXML writes in.
     */
    private Map<String, String> parameters = new HashMap<String, String>();
    /**
     * 商户支付密钥
     */
    private String key;
    /**
     * 微信公众号
     */
    private String appId;
    /**
     * 商户号
     */
    private String mchId;

    /**
     * 从微信指定地址下载的证书路径
     */
    private String cert;

    /**
     * 构造函数
     *
     * @param cert 微信证书文件路径
     */
    public WeChatPayHelper(String cert) {
        // The certificate path is passed only to postWithSSL.
        this.cert = cert;
    }

    /**
     * 设置请求参数值
     *
     * @param key   参数名
     * @param value 参数值
     */
    public void setParameter(String key, String value) {
        // Only names in keyList are accepted, so appid and mch_id can enter the map only through
        // setAppId and setMchId.
        Asserts.hasText(key, "参数名不能为空");
        Asserts.isTrue(keyList.contains(key), "未知参数名：[ " + key + " ]");
        // Null or empty values are stored as given; getSign skips them later.
        parameters.put(key, value);
    }

    /**
     * 返回请求参数值
     *
     * @param key 参数名
     * @return 参数值
     */
    public String getParameter(String key) {
        return parameters.get(key);
    }

    /**
     * 生成签名
     *
     * @return 签名
     */
    public String getSign() {
        // Required fields are checked first, so a missing field throws before any signing work is
        // done.
        verifyParameters();

        // Entries are sorted by name with String.compareTo, so "appid" comes before "body", which
        // comes before "mch_id".
        List<HashMap.Entry<String, String>> infoIds =
                new ArrayList<HashMap.Entry<String, String>>(parameters.entrySet());
        // 对所有传入参数按照字段名的 ASCII 码从小到大排序（字典序）
        Collections.sort(infoIds,
                new Comparator<Map.Entry<String, String>>() {
                    public int compare(Map.Entry<String, String> o1,
                                       Map.Entry<String, String> o2) {
                        return (o1.getKey().compareTo(o2.getKey()));
                    }
                });
        String buff = "";
        for (int i = 0; i < infoIds.size(); i++) {
            HashMap.Entry<String, String> item = infoIds.get(i);
            // Entries whose name or value is null or empty are left out of the signed string
            // entirely.
            if (StringUtils.isNotEmpty(item.getKey())
                    && StringUtils.isNotEmpty(item.getValue())) {
                String key = item.getKey();
                String val = item.getValue();
                // Names are lowercased, but values are appended raw without encoding. For example,
                // appid=wx1 and body=Tea give "appid=wx1&body=Tea&".
                buff += key.toLowerCase() + "=" + val + "&";
            }
        }
        // The key is checked only after the string is built, and a blank key throws a
        // RuntimeException.
        if (StringUtils.isBlank(key)) {
            throw new RuntimeException("商户支付密钥为空！");
        }
        // The key always comes last, so the example string becomes "appid=wx1&body=Tea&key=K"
        // before hashing.
        buff += "key=" + key;
        return MD5Utils.md5(buff).toUpperCase();
    }

    /**
     * 封装参数
     *
     * @return 参数XML
     */
    public String toXML() {
        // The sign goes into the map before serialising, so it is sent as one of the XML fields.
        parameters.put("sign", getSign());
        return CommonUtils.toXML(parameters);
    }

    /**
     * 验证参数是否合法
     */
    public void verifyParameters() {
        // 验证参数
        StringBuilder missingParamBuilder = new StringBuilder(50);
        // appid and mch_id are checked through the fields, not through the map.
        if (StringUtils.isBlank(appId)) {
            missingParamBuilder.append("appid, ");
        }
        if (StringUtils.isBlank(mchId)) {
            missingParamBuilder.append("mch_id, ");
        }
        if (StringUtils.isBlank(parameters.get("nonce_str"))) {
            missingParamBuilder.append("nonce_str, ");
        }
        if (StringUtils.isBlank(parameters.get("body"))) {
            missingParamBuilder.append("body, ");
        }
        if (StringUtils.isBlank(parameters.get("out_trade_no"))) {
            missingParamBuilder.append("out_trade_no, ");
        }
        if (StringUtils.isBlank(parameters.get("total_fee"))) {
            missingParamBuilder.append("total_fee, ");
        }
        if (StringUtils.isBlank(parameters.get("spbill_create_ip"))) {
            missingParamBuilder.append("spbill_create_ip, ");
        }
        if (StringUtils.isBlank(parameters.get("notify_url"))) {
            missingParamBuilder.append("notify_url, ");
        }
        if (StringUtils.isBlank(parameters.get("trade_type"))) {
            missingParamBuilder.append("trade_type, ");
        }

        // Each missing name is appended with ", ", and the substring drops the trailing two
        // characters: "body, total_fee, " becomes "body, total_fee".
        int length = missingParamBuilder.length();
        if (length > 0) {
            throw new RuntimeException("缺少统一支付接口必填参数 [" + missingParamBuilder.substring(0, length - 2) + "]");
        }
    }

    /**
     * 统一下单
     *
     * @return 订单信息
     */
    public OrderResponse unifiedOrder() {
        OrderResponse response = null;
        // Building the XML can throw, because of missing fields or a blank key, before any request
        // is sent.
        String xml = this.toXML();

        logger.debug("创建统一下单XML：" + xml);
        String returnXML = HttpUtils.postWithSSL(UNIFIED_ORDER_URL, xml, cert, mchId);
        logger.debug("支付返回XML:" + returnXML);

        response = XMLUtils.fromXML(returnXML, OrderResponse.class);

        // Success needs both return_code and result_code to equal SUCCESS, ignoring case. This
        // only chooses the log message, and the reply is returned either way.
        if ("SUCCESS".equalsIgnoreCase(response.getReturnCode()) && "SUCCESS".equalsIgnoreCase(response.getResultCode())) {
            logger.debug("微信支付：统一下单请求成功!");
        } else {
            logger.debug("微信支付：统一下单失败！ \n XML信息： \n" + returnXML);
        }

        return response;
    }

    /**
     * 查询订单
     *
     * @param transactionId 微信订单号
     * @param outTradeNo    商家订单号
     * @return 订单信息
     */
    public OrderResponse getOrder(String transactionId, String outTradeNo, String nonceStr) {
        // A nonce is required, plus at least one of the two order numbers; the other one may be
        // empty and is still put into the map.
        Asserts.hasText(nonceStr, "随机字符串不能为空");
        Asserts.isTrue((!StringUtils.isEmpty(transactionId)
                        || !StringUtils.isEmpty(outTradeNo)),
                "微信订单号和商户订单号不能同时为空");

        OrderResponse response = null;
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("appid", appId);
        parameter.put("mch_id", mchId);
        parameter.put("transaction_id", transactionId);
        parameter.put("out_trade_no", outTradeNo);
        parameter.put("nonce_str", nonceStr);
        // The sign is added last, so it covers the five entries above it.
        parameter.put("sign", CommonUtils.getSign(parameter, key));
        String xml = CommonUtils.toXML(parameter);

        String responseXML = HttpUtils.postWithSSL(QUERY_ORDER_URL, xml, cert, mchId);
        response = XMLUtils.fromXML(responseXML, OrderResponse.class);


        return response;
    }

    /**
     * 关闭订单
     *
     * @param outTradeNo 商家订单号
     * @return 订单信息
     */
    public OrderResponse closeOrder(String outTradeNo, String nonceStr) {
        Asserts.hasText(outTradeNo, "订单号不能为空");
        Asserts.hasText(nonceStr, "随机字符串不能为空");

        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("appid", appId);
        parameter.put("mch_id", mchId);
        parameter.put("out_trade_no", outTradeNo);
        parameter.put("nonce_str", nonceStr);
        parameter.put("sign", CommonUtils.getSign(parameter, key));
        String xml = CommonUtils.toXML(parameter);

        // Unlike the order, query and refund calls, closing uses a plain post without the
        // certificate.
        String responseXML = HttpUtils.post(CLOSE_ORDER_URL, xml);
        OrderResponse response = XMLUtils.fromXML(responseXML, OrderResponse.class);
        return response;
    }

    /**
     * 申请退款
     *
     * @param transactionId 微信订单号
     * @param outTradeNo    商家订单号
     * @param outRefundNo   商家退货单号
     * @param totalFee      订单金额(商家订单总金额,单位为分)
     * @param refundFee     退款金额(退款总金额,订单总金额,单位为分,只能为整数)
     * @return 申请退款返回
     */
    public OrderResponse refund(String transactionId,
                                String outTradeNo,
                                String outRefundNo,
                                Integer totalFee,
                                Integer refundFee) {

        // Only the order numbers are checked. outRefundNo is not checked, and totalFee must be
        // non-null for the toString call below.
        Asserts.isTrue((!StringUtils.isEmpty(transactionId) || !StringUtils.isEmpty(outTradeNo)),
                "微信订单号和商户订单号不能同时为空");

        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("appid", appId);
        parameter.put("mch_id", mchId);
        // The nonce is generated here rather than supplied by the caller.
        parameter.put("nonce_str", CommonUtils.CreateNonceStr(30));
        parameter.put("transaction_id", transactionId);
        parameter.put("out_trade_no", outTradeNo);
        parameter.put("out_refund_no", outRefundNo);
        parameter.put("total_fee", totalFee.toString());
        parameter.put("refund_fee", String.valueOf(refundFee));
        // The operator ID is always the merchant number.
        parameter.put("op_user_id", mchId);//操作员ID
        parameter.put("sign", CommonUtils.getSign(parameter, key));

        String xml = CommonUtils.toXML(parameter);
        String responseXML = HttpUtils.postWithSSL(REFUND_URL, xml, cert, mchId);
        OrderResponse response = XMLUtils.fromXML(responseXML, OrderResponse.class);
        return response;
    }

    /**
     * 设置商户支付密钥
     *
     * @param key 支付密钥
     */
    public void setKey(String key) {
        // The key is only kept for signing. It is never put into parameters, so it is never
        // serialised.
        this.key = key;
    }

    /**
     * 设置微信公众号ID
     *
     * @param appId 微信公众号ID
     */
    public void setAppId(String appId) {
        // The value is stored twice: the field is what verifyParameters and the one-off requests
        // read, and the map entry is what gets signed and sent.
        this.appId = appId;
        parameters.put("appid", appId);
    }

    /**
     * 设置商户号
     *
     * @param mchId 商户号
     */
    public void setMchId(String mchId) {
        // Stored as both a field and a map entry for the same reasons as appId. The field is also
        // passed to postWithSSL along with the certificate.
        this.mchId = mchId;
        parameters.put("mch_id", mchId);
    }

}
