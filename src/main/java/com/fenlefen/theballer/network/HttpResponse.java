/*
 * Result of one request; httpMessage holds an error text until HttpClient stores the real status
 * message.
 */
package com.fenlefen.theballer.network;

/**
 * 服务器返回结果
 */
public class HttpResponse {
    public String message;
    public String response;
    public String access_token;
    public int code;
    public int httpCode;
    public String httpMessage = "网络错误，请稍后重试";
}
