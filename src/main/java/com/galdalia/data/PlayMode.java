/*
 * Gives each player status a fixed int code through static methods, from 0 for idle up to 4 for
 * completed; the default is the idle code.
 */
package com.galdalia.data;

/**
 * The player's states, as kept in PlayerState.status.
 */
public final class PlayMode {
    public static int getDefault() {
        return idle();
    }

    public static int idle() {
        return 0;
    }

    public static int ready() {
        return 1;
    }

    public static int playing() {
        return 2;
    }

    public static int paused() {
        return 3;
    }

    public static int completed() {
        return 4;
    }
}
