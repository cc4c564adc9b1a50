/*
 * Signs request parameters by sorting them by key, joining them as k=v pairs with &, and returning
 * the MD5 of the UTF-8 bytes as lowercase hex.
 */
package com.fenlefen.theballer.utils.encode;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键排序，拼成 k=v&k=v 后取MD5（小写十六进制）
 */
public class SecretGenerator {

    public static String getSecretKey(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders the keys by natural string order, so the same parameters give the same
        // signature whatever the input map's order. A null key would throw here.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // a null value signs as an empty string
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from printing as long sign-extended
                // values, so each byte gives exactly two hex digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
