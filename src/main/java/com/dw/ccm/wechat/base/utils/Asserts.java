package com.dw.ccm.wechat.base.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * 参数断言
 */
public class Asserts {

    /**
     * 断言文本不为空白
     *
     * @param text    文本
     * @param message 不满足时的异常信息
     */
    public static void hasText(String text, String message) {
        // Null, empty and whitespace-only text such as " " all fail.
        isTrue(StringUtils.isNotBlank(text), message);
    }

    /**
     * 断言条件成立
     *
     * @param expression 条件
     * @param message    不满足时的异常信息
     */
    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            // Callers and tests rely on IllegalArgumentException specifically.
            throw new IllegalArgumentException(message);
        }
    }
}
