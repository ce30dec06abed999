/*
 * Drives playback and drawing of a composition. An AnimationController update listener turns the
 * animator's progress into a time position, passes it to the SegmentSequencer for preloading, and
 * passes the progress to the CompositionLayer for rendering. draw() then scales that layer to fit
 * the canvas. setComposition rebuilds the layer tree, binds the image asset store to the
 * sequencer, resets the frame, and runs any setFrame or setProgressFrame calls that were queued
 * while no composition was present.
 */
package com.rd.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.rd.animation.ImageAssetStore;
import com.rd.animation.builder.LayerBuilder;
import com.rd.animation.model.layer.CompositionLayer;
import com.rd.animation.utils.AnimationController;
import com.rd.animation.utils.MathUtils;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Matrix;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.utils.segment.ImageSegment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AnimationDrawable2 {
    /**
     * Static, so the constructor's assignment replaces the tag for every instance.
     */
    private static  String TAG = "int";
    private final Matrix matrix = new Matrix();
    private final AnimationController animator = new AnimationController();
    private float scale = 1f;
    private boolean mergePaths;
    private CompositionLayer compositionLayer;
    private ImageAssetStore imageAssetStore;
    private String imageAssetFolder;
    private SegmentSequencer segmentSequencer;

    private interface CompositionLoadedListener {
        void onCompositionLoaded(Composition composition);
    }

    private Context context;
    private final Set<Object> acknowledged = new HashSet<>();

    public AnimationDrawable2(Context context) {
        this.context = context;
        this.TAG = "LottieDrawable";
        segmentSequencer = new SegmentSequencer();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (compositionLayer != null) {
                    final float progress = animator.getProgress();
                    // The duration is in milliseconds, so a 5000 ms animation at progress 0.4
                    // gives position 2000 for the sequencer.
                    final float position = progress * animation.getDuration();

                    setProgress(position);
                    compositionLayer.setProgress(progress);
                }
            }
        });
        // No composition exists yet, so on KitKat and above this only sets the flag and skips
        // rebuildLayer.
        setMergePaths(true /* enableMergePathsForKitKatAndAbove */);
    }

    public void resetSegments() {
        if (null != segmentSequencer)
            this.segmentSequencer.reset();
    }

    public void setProgress(float currentPosition) {
        // A static call, so it reaches CompositionLayer as a class rather than this instance's
        // layer.
        CompositionLayer.onProgressUpdate();
        this.segmentSequencer.checkTrigger(currentPosition);
    }

    public void updateSegments(List<ImageSegment> segments, List<ImageSegment> junctions, AEFragmentInfo fragmentInfo) {
        this.segmentSequencer.updateSegments(segments, junctions, fragmentInfo);
    }

    public boolean isMergePaths() {
        return mergePaths;
    }

    /**
     * Enable this to get merge path support for devices running KitKat (19) and above.
     */
    public void setMergePaths(boolean enable) {
        // Below KitKat the flag keeps its current value and the layer is not rebuilt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.w(TAG, "Merge paths are not supported pre-Kit Kat.");
            return;
        }
        mergePaths = enable;
        // rebuildLayer dereferences composition, so a rebuild is only possible once one is set.
        if (composition != null) {
            rebuildLayer();
        }
    }

    public void setImageAssetFolder(String imageAssetFolder) {
        this.imageAssetFolder = imageAssetFolder;
    }

    public void recycleImageAssets() {
        if (imageAssetStore != null) {
            this.imageAssetStore.recycle();
        }
    }

    private Composition composition;

    public boolean setComposition(Composition composition) {
        // Passing the current instance again returns false and resets nothing.
        if (this.composition == composition) {
            return false;
        }
        // Clearing first recycles the old images, cancels a running animator, and drops the old
        // layer and store before the new ones are built.
        clearComposition();
        this.composition = composition;
        rebuildLayer();
        animator.setComposition(composition);
        // The animator already holds the new composition, so its current fraction maps to a frame
        // between the new start and end frames.
        setProgressFrame(animator.getAnimatedFraction());
        setScale(scale);
        applyScale();

        // The loop runs over a copy, and each callback re-enters setFrame or setProgressFrame,
        // which now find a composition and apply directly instead of queuing again.
        Iterator<CompositionLoadedListener> it = new ArrayList<>(pendingListeners).iterator();
        while (it.hasNext()) {
            CompositionLoadedListener l = it.next();
            l.onCompositionLoaded(composition);
            it.remove();
        }
        pendingListeners.clear();

        composition.setPerformanceTrackingEnabled(performanceTracking);
        return true;
    }

    private boolean performanceTracking;

    /**
     * Needs a non-null composition, both for the layer and for the image store, which is built
     * from composition.getImages().
     */
    private void rebuildLayer() {
        compositionLayer = new CompositionLayer(this, LayerBuilder.build(composition),
                composition.getLayers(), composition);
        this.segmentSequencer.setImageAsset(getImageAssetStore());
    }

    /**
     * Queued pending listeners survive this call and run on the next setComposition.
     */
    public void clearComposition() {
        recycleImageAssets();
        if (animator.isRunning()) {
            animator.cancel();
        }
        composition = null;
        compositionLayer = null;
        imageAssetStore = null;
        animator.clearComposition();
    }

    public void draw(Canvas canvas) {
        if (compositionLayer == null) {
            return;
        }
        // The effective scale is the user scale times the fit factor: for bounds of 1000x500 on a
        // 500x500 canvas the factor is min(0.5, 1.0) = 0.5.
        float scale = this.scale;

        float extraScale = getCanvasScale(canvas);
        scale *= extraScale;

        matrix.reset();
        matrix.preScale(scale, scale);
        // Alpha stays at its initial 255 because nothing in this class changes it.
        this.compositionLayer.draw(canvas, matrix, alpha);

    }

    public void setFrame(final int frame) {
        if (composition == null) {
            // With no composition the frame cannot be resolved, so the call is queued and replayed
            // by setComposition.
            pendingListeners.add(new CompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(Composition composition) {
                    setFrame(frame);
                }
            });
            return;
        }

        animator.setFrame(frame);
    }

    public void setProgressFrame(final float progress) {
        if (composition == null) {
            pendingListeners.add(new CompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(Composition composition) {
                    setProgressFrame(progress);
                }
            });
            return;
        }
        // MathUtils.lerp maps progress onto the start-to-end frame span, and the int cast
        // truncates the result, so 25.9 becomes frame 25.
        setFrame((int) MathUtils.lerp(composition.getStartFrame(), composition.getEndFrame(), progress));
    }

    public void setScale(float scale) {
        this.scale = scale;
        applyScale();
    }

    private AssetDelegate assetDelegate;

    public void setAssetDelegate(AssetDelegate assetDelegate) {
        this.assetDelegate = assetDelegate;
        // An existing store gets the delegate here; a store created later receives it through its
        // constructor.
        if (imageAssetStore != null) {
            imageAssetStore.setDelegate(assetDelegate);
        }
    }

    public float getScale() {
        return scale;
    }

    public Composition getComposition() {
        return this.composition;
    }

    private void applyScale() {
        if (composition == null) {
            return;
        }
        getScale();
    }

    private int alpha = 255;

    /**
     * Returns the image asset for the given id.
     */
    public AssetDelegate.AssetLayer getImageAsset(String id) {
        ImageAssetStore store = getImageAssetStore();
        if (null != store) {
            return store.getAsset(id);
        } else {
            Log.e(TAG, "getImageAsset: is null " + id);
            return null;
        }

    }

    /**
     * Returns the image asset store, recreating it when the context no longer matches.
     */
    private ImageAssetStore getImageAssetStore() {
        // A store bound to another context is recycled and then rebuilt below with the current
        // one.
        if (imageAssetStore != null && !imageAssetStore.hasSameContext(getContext())) {
            imageAssetStore.recycle();
            imageAssetStore = null;
        }
        if (imageAssetStore == null) {
            imageAssetStore =
                    new ImageAssetStore(context, assetDelegate, composition.getImages());
        }
        // The folder is reapplied on every lookup, so a later setImageAssetFolder call takes
        // effect on the next access.
        imageAssetStore.setImagesFolder(imageAssetFolder);
        return imageAssetStore;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Takes the smaller of the width and height ratios so the whole composition bounds fit inside
     * the canvas.
     */
    private float getCanvasScale(Canvas canvas) {
        return Math.min((float) canvas.getWidth() /
                composition.getBounds().width(), (float) canvas.getHeight()
                / composition.getBounds().height());
    }

    /**
     * Filled only while composition is null, and drained and cleared by setComposition.
     */
    private final ArrayList<CompositionLoadedListener> pendingListeners = new ArrayList<>();

}
