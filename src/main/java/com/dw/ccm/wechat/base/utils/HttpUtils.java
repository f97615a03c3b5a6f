/*
 * Posts a UTF-8 body and returns the reply body decoded as UTF-8. The client is either a default
 * one or one that presents a client certificate from a PKCS12 file. Each public method builds a
 * fresh client per call and hands it to the private post, which closes it afterwards. Any failure
 * surfaces as a RuntimeException naming the URL or the certificate path.
 */
package com.dw.ccm.wechat.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 请求工具
 */
public class HttpUtils {

    /**
     * POST 请求
     *
     * @param url  请求地址
     * @param body 请求内容，按 UTF-8 发送
     * @return 返回内容
     */
    public static String post(String url, String body) {
        return post(HttpClients.createDefault(), url, body);
    }

    /**
     * 使用商户证书的 POST 请求
     *
     * @param url      请求地址
     * @param body     请求内容，按 UTF-8 发送
     * @param certPath PKCS12 证书文件路径
     * @param password 证书密码
     * @return 返回内容
     */
    public static String postWithSSL(String url, String body, String certPath, String password) {
        SSLConnectionSocketFactory socketFactory;
        // The certificate file is opened, read and closed before any request, so a wrong path or
        // password fails here rather than at send time.
        try (InputStream in = new FileInputStream(certPath)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // One password both opens the keystore and unlocks the key inside it. PayExample uses
            // the merchant number for it.
            keyStore.load(in, password.toCharArray());
            socketFactory = new SSLConnectionSocketFactory(
                    SSLContexts.custom().loadKeyMaterial(keyStore, password.toCharArray()).build());
        } catch (Exception e) {
            throw new RuntimeException("加载证书失败：" + certPath, e);
        }
        return post(HttpClients.custom().setSSLSocketFactory(socketFactory).build(), url, body);
    }

    private static String post(CloseableHttpClient client, String url, String body) {
        // Try-with-resources takes over the passed client and closes it even on failure, so a
        // client given to this method cannot be used again.
        try (CloseableHttpClient httpClient = client) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
            // The reply body is read in full and decoded as UTF-8 whatever the HTTP status.
            return EntityUtils.toString(httpClient.execute(post).getEntity(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Checked I/O and protocol errors become unchecked, with the URL in the message.
            throw new RuntimeException("请求失败：" + url, e);
        }
    }
}
