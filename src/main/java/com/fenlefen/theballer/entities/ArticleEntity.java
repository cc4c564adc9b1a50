/*
 * Serializable data holder for an article. Coordinates are kept as strings, not numbers, while
 * light, is_light and comment_count are ints that stay 0 until set.
 */
package com.fenlefen.theballer.entities;

import java.io.Serializable;

public class ArticleEntity implements Serializable {
    public String message;
    public String image_url;
    public String status;
    public String channel_id;
    public String user_id;
    public String nickname;
    public String avatar;
    public String recommend;
    public String update_time;
    public String create_time;
    public String address;
    public String latitude;
    public String longitude;
    public int light;
    public String article_id;
    public int is_light;
    public int comment_count;
}
