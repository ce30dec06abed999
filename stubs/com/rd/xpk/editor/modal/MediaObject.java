/*
 * Stand-in for the RuiDong editor engine's modal MediaObject (the SDK is not served): a media
 * file the engine mixes as sound.
 */
package com.rd.xpk.editor.modal;

public abstract class MediaObject extends M {
    protected MediaObject(String path, int intrinsicDurationMs) {
        super(path, intrinsicDurationMs);
    }
}
