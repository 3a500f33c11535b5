package com.seldanor.movieneed.VideoPlay.Playme_VideoPlayer;

/**
 * What PlayerGestureListener drives: a tap toggles the controls, a horizontal swipe seeks, a
 * vertical swipe adjusts brightness (side 1, left half) or volume (side 2, right half).
 */
public interface PlayerControls {

    void toggleControls();

    void seek(boolean forward);

    void adjust(float amount, int side);
}
