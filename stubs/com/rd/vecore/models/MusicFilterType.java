/*
 * Stand-in for the RuiDong editor SDK's MusicFilterType (the SDK is not served). There is one
 * sound effect for each effect id the app's sound panel offers (0 to 10, in that order), then the
 * custom (pitch) filter. The stand-in engine renders none of them.
 */
package com.rd.vecore.models;

public enum MusicFilterType {
    MUSIC_FILTER_NORMAL,
    MUSIC_FILTER_ECHO_SMALL,
    MUSIC_FILTER_ECHO_STANDARD,
    MUSIC_FILTER_ECHO_LARGE,
    MUSIC_FILTER_PLANE,
    MUSIC_FILTER_MEETING_ROOM,
    MUSIC_FILTER_FACTORY,
    MUSIC_FILTER_LIVING_ROOM,
    MUSIC_FILTER_HALL,
    MUSIC_FILTER_STAGE,
    MUSIC_FILTER_BATHROOM,
    MUSIC_FILTER_CUSTOM;

    /**
     * The filter with that effect id; an unknown id gives MUSIC_FILTER_NORMAL.
     */
    public static MusicFilterType valueOf(int id) {
        MusicFilterType[] values = values();
        return id >= 0 && id < values.length ? values[id] : MUSIC_FILTER_NORMAL;
    }
}
