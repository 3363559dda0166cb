package com.baijiayun.groupclassui.global;

/** Stand-in for the live-class SDK's router event keys: the ones the group-class copies use. */
public enum EventKey {
    DisplayChat
}
