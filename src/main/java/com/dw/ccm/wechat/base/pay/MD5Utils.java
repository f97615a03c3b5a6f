/*
 * Turns UTF-8 text into a 32-character lowercase hex MD5 digest, which CommonUtils.getSign then
 * uppercases.
 */
package com.dw.ccm.wechat.base.pay;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具
 */
public class MD5Utils {

    /**
     * 计算MD5摘要
     *
     * @param text 原文，按 UTF-8 编码
     * @return 32位小写十六进制摘要
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x restores the leading zeros that
            // BigInteger drops, so the length is always 32.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
