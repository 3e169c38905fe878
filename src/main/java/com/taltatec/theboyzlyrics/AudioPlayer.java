/*
 * Holds the playback state type that the audio service reports.
 */
package com.taltatec.theboyzlyrics;

final class AudioPlayer {

    /**
     * The playback states that the audio service broadcasts.
     */
    enum PlaybackState {
        Playing,
        Paused,
        Preparing,
        Stopped
    }
}
