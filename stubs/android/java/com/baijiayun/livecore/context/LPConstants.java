/* Stand-in for the live-class SDK's constants: the user and message types the group-class copies use. */
package com.baijiayun.livecore.context;

public class LPConstants {

    public enum LPUserType {
        Student, Teacher, Assistant
    }

    public enum MessageType {
        Text, Image
    }
}
