package com.galvovo.student.im.view.videoplayer;

/**
 * Back-key handling of the players. The players here play only inside their screen, with no
 * full-screen or small window of their own to leave first, so back goes on to the screen.
 */
public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;

    /**
     * Created lazily on first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    /** True when a player took the back key for itself. */
    public boolean onBackPressd() {
        // Always false, so the screen's own back handling runs.
        return false;
    }
}
