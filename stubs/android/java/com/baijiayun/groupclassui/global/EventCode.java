package com.baijiayun.groupclassui.global;

/** Stand-in for the live-class SDK's router event codes: the ones the group-class copies use. */
public enum EventCode {
    AttachVideo, AttachAudio
}
