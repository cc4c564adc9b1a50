/*
 * Serializable data holder for one comment; its fields are public and unvalidated, so any string
 * may be null.
 */
package com.fenlefen.theballer.entities;

import java.io.Serializable;

public class ArticleCommentEntity implements Serializable {
    public String comment_id;
    public String to_comment_id;
    public String content;
    public int light;
    public int is_light;
    public String nickname;
    public String to_nickname;
    public String avatar;
    public String create_time;
}
