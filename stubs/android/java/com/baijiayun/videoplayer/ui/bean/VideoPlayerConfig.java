// Stand-in for the playback SDK's VideoPlayerConfig: the player settings handed to a playback room;
// the app keeps the SDK's defaults.
package com.baijiayun.videoplayer.ui.bean;

public class VideoPlayerConfig {
}
