/*
 * Holds two int counts; fromJson parses them with a fresh Gson, and a key absent from the JSON
 * leaves its count at 0.
 */
package com.fenlefen.theballer.entities;

import com.google.gson.Gson;

import java.io.Serializable;

public class MessageEntity implements Serializable {
    public int user_message_count;
    public int system_message_count;

    public static MessageEntity fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, MessageEntity.class);
    }

}
