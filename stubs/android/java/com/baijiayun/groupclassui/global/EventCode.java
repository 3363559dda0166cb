/* Stand-in for the live-class SDK's router event codes: the ones the group-class copies use. */
package com.baijiayun.groupclassui.global;

public enum EventCode {
    AttachVideo, AttachAudio
}
