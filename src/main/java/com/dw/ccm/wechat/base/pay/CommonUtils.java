/*
 * Builds the pieces of a signed pay request: a random nonce, an uppercase MD5 signature over the
 * parameters and the merchant key, and the XML body. getSign hashes through MD5Utils.md5.
 */
package com.dw.ccm.wechat.base.pay;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 微信支付公共方法
 */
public class CommonUtils {

    /**
     * 生成随机字符串
     *
     * @param length 长度
     * @return 由字母和数字组成的随机字符串
     */
    public static String CreateNonceStr(int length) {
        // Draws letters and digits only. A length of 0 gives an empty string, and a negative
        // length throws.
        return RandomStringUtils.randomAlphanumeric(length);
    }

    /**
     * 生成签名: 参数按名排序，空值不参与，参数名保持原样
     *
     * @param parameters 参数
     * @param key        商户支付密钥
     * @return 大写MD5签名
     */
    public static String getSign(Map<String, String> parameters, String key) {
        StringBuilder buff = new StringBuilder();
        for (Map.Entry<String, String> item : new TreeMap<String, String>(parameters).entrySet()) {
            // Null and empty values are left out, so {c=3, a="", b=2} gives "b=2&c=3&" after
            // sorting.
            if (StringUtils.isNotEmpty(item.getValue())) {
                buff.append(item.getKey()).append("=").append(item.getValue()).append("&");
            }
        }
        // The key always comes last, after the trailing "&", so the hashed text is e.g.
        // "b=2&c=3&key=K".
        buff.append("key=").append(key);
        return MD5Utils.md5(buff.toString()).toUpperCase();
    }

    /**
     * 封装参数为XML，空值不写入
     *
     * @param parameters 参数
     * @return 参数XML
     */
    public static String toXML(Map<String, String> parameters) {
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> item : parameters.entrySet()) {
            // Unlike getSign, only null is skipped here, so an empty value is still written as an
            // empty CDATA element. Elements follow the map's own order.
            if (item.getValue() != null) {
                xml.append("<").append(item.getKey()).append("><![CDATA[").append(item.getValue())
                        .append("]]></").append(item.getKey()).append(">");
            }
        }
        return xml.append("</xml>").toString();
    }
}
