/*
 * Maps a flat XML reply onto a plain object by reflection. It parses the text, walks the child
 * elements of the root, turns each snake_case name into camelCase and writes the element's text
 * into the declared field of that name. Since the text is set as a String, only String fields can
 * take it. Any parse or reflection failure becomes one RuntimeException that carries the whole
 * XML.
 */
package com.dw.ccm.wechat.base.utils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML 工具
 */
public class XMLUtils {

    /**
     * 将微信返回的XML读入对象：根节点下的每个元素写入同名字段（如 return_code 写入 returnCode），
     * 没有对应字段的元素跳过
     *
     * @param xml   XML文本
     * @param clazz 对象类型
     * @param <T>   对象类型
     * @return 对象
     */
    public static <T> T fromXML(String xml, Class<T> clazz) {
        try {
            // Needs an accessible no-argument constructor, such as the default one the response
            // classes have.
            T result = clazz.getDeclaredConstructor().newInstance();
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                // Whitespace text between elements and comment nodes are skipped.
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Field field;
                try {
                    // getDeclaredField looks only at the class itself, so fields declared in a
                    // superclass are never filled.
                    field = clazz.getDeclaredField(toFieldName(node.getNodeName()));
                } catch (NoSuchFieldException e) {
                    continue;
                }
                field.setAccessible(true);
                // The text content strips the CDATA wrapper, e.g.
                // <return_code><![CDATA[SUCCESS]]></return_code> sets "SUCCESS".
                field.set(result, node.getTextContent());
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("解析XML失败：" + xml, e);
        }
    }

    /**
     * 下划线名转为驼峰名，如 err_code_des 转为 errCodeDes
     */
    private static String toFieldName(String name) {
        StringBuilder fieldName = new StringBuilder();
        for (String part : name.split("_")) {
            // Only the first part keeps its case, so "err_code_des" splits into err, code, des and
            // becomes "errCodeDes".
            fieldName.append(fieldName.length() == 0 ? part : StringUtils.capitalize(part));
        }
        return fieldName.toString();
    }
}
