/*
 * Plain holder for the login result that HttpClient builds from a token response; toString prints
 * all three fields, the access token included.
 */
package com.fenlefen.theballer.entities;

/**
 * 登录、验证信息。
 */
public class AuthToken  {
    
    public String user_id;
    public String access_token;
    public int account_status;

    @Override
    public String toString() {
        return "AuthToken{" +
                "user_id='" + user_id + '\'' +
                ", access_token='" + access_token + '\'' +
                ", account_status=" + account_status +
                '}';
    }
}
