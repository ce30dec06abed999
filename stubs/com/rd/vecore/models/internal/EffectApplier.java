/*
 * Stand-in for the RuiDong editor SDK's EffectApplier (the SDK is not served): it takes a media's
 * effects over. The stand-in engine renders no effects on the bound picture.
 */
package com.rd.vecore.models.internal;

import com.rd.vecore.models.EffectInfo;
import com.rd.vecore.models.MediaObject;
import com.rd.xpk.editor.modal.ImageObject;

import java.util.ArrayList;

public class EffectApplier {
    public EffectApplier(MediaObject mediaObject) {
    }

    public void applyEffectInfos(ArrayList<EffectInfo> effects, ArrayList<EffectInfo> target,
                                 ImageObject bound) {
        if (effects != null) {
            target.addAll(effects);
        }
    }
}
