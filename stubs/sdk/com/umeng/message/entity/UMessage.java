// Stand-in for the Umeng push SDK's message: only its extras are read.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;
}
