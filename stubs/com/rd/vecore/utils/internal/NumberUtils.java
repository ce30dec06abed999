/*
 * Stand-in for the RuiDong editor SDK's NumberUtils (the SDK is not served).
 */
package com.rd.vecore.utils.internal;

import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.VisualFilterConfig;
import com.rd.xpk.editor.modal.ImageObject;

import java.math.BigDecimal;
import java.util.List;

public class NumberUtils {
    /**
     * Rounds half up to the given number of decimals; NaN and infinities stay as they are.
     */
    public static float round(float value, int scale) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Hands the media's filters to the engine object it is bound to, if any.
     */
    public static void bindFilters(ImageObject imageObject, MediaObject mediaObject, float aspectRatio) {
        List<VisualFilterConfig> filters = mediaObject.getFilterList();
        if (imageObject == null || filters == null) {
            return;
        }
        boolean first = true;
        for (VisualFilterConfig filter : filters) {
            imageObject.addFilterType(filter.getId(), filter.build(), first);
            first = false;
        }
        imageObject.addFilterTypeFinished();
    }
}
