/*
 * Serializable user profile holder; all five fields are plain strings.
 */
package com.fenlefen.theballer.entities;

import java.io.Serializable;

public class UserEntity implements Serializable {
    public String user_id;
    public String phone;
    public String nickname;
    public String create_time;
    public String avatar;
}
