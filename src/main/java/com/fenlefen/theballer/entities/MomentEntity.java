/*
 * Serializable data holder for one message record; every field, ids, is_read and timestamps
 * included, is a string, so callers must parse any numbers themselves.
 */
package com.fenlefen.theballer.entities;

import java.io.Serializable;

public class MomentEntity implements Serializable{
    public String message_id;
    public String message;
    public String type;
    public String from_user_id;
    public String to_user_id;
    public String object_type;
    public String object_id;
    public String channel_id;
    public String is_read;
    public String create_time;
    public String update_time;
    public String avatar;
    public String nickname;
    public String image_url;
    public String content;
}
