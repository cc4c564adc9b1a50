/*
 * Serializable data holder for a channel. Only type, article_count and is_focus are ints; every
 * other field, times and status included, is a string stored as it arrives.
 */
package com.fenlefen.theballer.entities;

import java.io.Serializable;

public class ChannelEntity implements Serializable {
    public String channel_id;
    public String user_id;
    public String nickname;
    public String channel_title;
    public String description;
    public String recommend;
    public int type;
    public String status;
    public String create_time;
    public String update_time;
    public String push_time;
    public String avatar;
    public String icon;
    public String title;
    public String from;
    public int article_count;
    public int is_focus;
    public String recommend_background;
}
