/*
 * Serializable data holder for several list screens (followed articles, followed channels, own
 * comments, own posts). Every field is a string, so ids, coordinates and counts must be parsed by
 * the caller.
 */
package com.fenlefen.theballer.entities;

import java.io.Serializable;

/**
 * @describe: 我关注的文章，关注的频道，我的评论，我的发言 的实体类。
 */
public class CommentEntity implements Serializable {
    public String article_id;
    public String channel_id;
    public String image_url;
    public String message;
    public String latitude;
    public String longitude;
    public String address;
    /**
     * light is a string here, while ArticleEntity stores the same name as an int.
     */
    public String light;
    public String create_time;
    public String update_time;
    public String user_id;
    public String status;
    public String recommend;
    public String icon;
    public String channel_title;

    /**
     * Joins all fifteen fields into one debug string; a null field prints as null, and icon is
     * printed without quotes, unlike the other string fields.
     */
    @Override
    public String toString() {
        return "CommentEntity{" +
                "article_id='" + article_id + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", image_url='" + image_url + '\'' +
                ", message='" + message + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", address='" + address + '\'' +
                ", light='" + light + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", user_id='" + user_id + '\'' +
                ", status='" + status + '\'' +
                ", recommend='" + recommend + '\'' +
                ", icon=" + icon +
                ", channel_title='" + channel_title + '\'' +
                '}';
    }
}
