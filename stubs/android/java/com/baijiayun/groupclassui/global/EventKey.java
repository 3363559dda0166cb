/* Stand-in for the live-class SDK's router event keys: the ones the group-class copies use. */
package com.baijiayun.groupclassui.global;

public enum EventKey {
    DisplayChat
}
