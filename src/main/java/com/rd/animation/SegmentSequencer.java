/*
 * Preloads segment images ahead of the playback position. checkTrigger schedules a background task
 * that prepares every segment overlapping the next two windows. When that span reaches past the
 * last segment's end, the task also prepares the first window. nextTrigger limits how often work
 * starts, and the volatile scheduled flag allows only one task at a time. updateSegments must
 * supply the segments and setImageAsset the store before any preparation runs, while junction
 * images are preloaded as soon as they arrive.
 */
package com.rd.animation;

import com.rd.animation.ImageAssetStore;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.utils.segment.ImageSegment;

import java.util.ArrayList;
import java.util.List;

class SegmentSequencer {
    /**
     * Measured in the same units as the position passed to checkTrigger.
     */
    private final int windowSize = 2800;

    private List<ImageSegment> segments;
    private ImageAssetStore imageAsset;
    private float nextTrigger = 0;
    private volatile boolean scheduled = false;

    void updateSegments(List<ImageSegment> segments,
                        List<ImageSegment> junctions,
                        AEFragmentInfo fragmentInfo) {
        this.segments = segments;
        if (imageAsset != null) {
            // junctions is dereferenced here, so it must be non-null whenever a store is set.
            int len = junctions.size();
            if (len > 0) {
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < len; i++)
                    list.add(junctions.get(i).getPath());
                this.imageAsset.setJunctionPaths(list);
                // preload
                for (int i =0;i<len;i++) {
                    imageAsset.preload(list.get(i));
                }
            } else {
                // An empty junction list clears any junction paths from an earlier update.
                this.imageAsset.setJunctionPaths((ArrayList<String>) null);
            }
            this.imageAsset.setFragmentInfo(fragmentInfo);
        }
    }

    void setImageAsset(ImageAssetStore imageAsset) {
        this.imageAsset = imageAsset;
    }

    public void reset() {
        // Zeroing nextTrigger makes the following check pass, which requests a preload of
        // positions 0 to 5600.
        this.nextTrigger = 0;
        this.checkTrigger(0);
    }

    void checkTrigger(final float position) {
        // Example: at position 1000 with nextTrigger 0, 0 < 3800 holds, so nextTrigger becomes
        // 6600 and the task covers 1000 to 6600. The next trigger fires only once the position
        // passes 3800.
        if (nextTrigger < position + windowSize) {
            nextTrigger = position + windowSize * 2;
            // The trigger advances even when no task can start here, because a task is running or
            // the segments or store are missing.
            if (!scheduled && this.segments!=null && this.imageAsset != null) {
                scheduled = true;
                ThreadPoolUtils.executeEx(new Runnable() {
                    @Override
                    public void run() {
                        processRange(position, position + windowSize * 2);
                        // The size check guards an empty list. A span ending past the last
                        // segment's end also prepares 0 to 2800.
                        if (segments.size() - 1 >= 0 && (position + windowSize * 2) > segments.get(segments.size() - 1).getEnd()) {
                            processRange(0, windowSize);
                        }
                        // Cleared only after both ranges are processed, so checks made in the
                        // meantime start no second task.
                        scheduled = false;
                    }
                });
            }
        }
    }

    private void processRange(float start, float end) {
        List<ImageSegment> preloadSegments = getSegmentsInRange(start, end);
        int count = preloadSegments.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ImageSegment segment = preloadSegments.get(i);
                imageAsset.prepare(segment.getPath());
            }
            preloadSegments.clear();
        }
    }

    private List<ImageSegment> getSegmentsInRange(float start, float end) {
        List<ImageSegment> preloadSegments = new ArrayList<>();
        for (int i = 0, l = segments.size(); i < l; i++) {
            ImageSegment segment = segments.get(i);
            // The overlap test is inclusive: a segment from 5000 to 7000 falls in the range 1000
            // to 6600, and so does one whose end equals the range start.
            if (segment.getStart() <= end && segment.getEnd() >= start)
                preloadSegments.add(segment);
        }
        return preloadSegments;
    }
}
