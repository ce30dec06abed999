/*
 * Stand-in for the RuiDong editor SDK's ExportUtils (the SDK is not served). Joining media is an
 * export like VirtualVideo.export, and ends the same way.
 */
package com.rd.vecore.utils;

import android.content.Context;

import com.rd.vecore.VirtualVideo;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.VideoConfig;

import java.util.List;

public class ExportUtils {
    public static void fastSave(Context context, List<MediaObject> mediaObjects, String path,
                                ExportListener listener) {
        Scene scene = VirtualVideo.createScene();
        for (MediaObject mediaObject : mediaObjects) {
            scene.addMedia(mediaObject);
        }
        VirtualVideo video = new VirtualVideo();
        video.addScene(scene);
        video.export(context, path, new VideoConfig(), listener);
    }
}
