/*
 * Represents one image or video clip in an editing project. The constructor probes the file
 * through EnhanceVideoEditor to get its size, original rotation, duration and audio flag. The
 * object then stores the user's settings: trim and timeline ranges, speed, display rect or corner
 * points, crop, flip, alpha, blending, filters, effects, animations, mask and audio options.
 * Render objects are attached with bindImageObjectInternal or addBindedImageObjectInternal, and
 * filter, mix-factor, music-filter and effect setters push their values into whatever is bound at
 * that moment. Copies are made by a Parcel round trip, and readFromParcel accepts both the
 * versioned layout and older data that has no header.
 */
package com.rd.vecore.models;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.rd.lib.utils.FileUtils;
import com.rd.vecore.RdVECore;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.internal.EffectApplier;
import com.rd.vecore.utils.MiscUtils;
import com.rd.vecore.utils.internal.NumberUtils;
import com.rd.vecore.utils.internal.VolumeUtils;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.modal.VisualFilterHost;
import com.rd.xpk.editor.modal.VisualM;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MediaObject implements Parcelable, VisualFilterInterface,VisualFilterHost {

    private final String logTag = "MediaObject";


    /**
     * The names follow OpenGL blend factors. The chosen factors are only stored and returned by
     * the getters below.
     */
    public enum BlendFactorType {
        BLEND_GL_ZERO,
        BLEND_GL_ONE,
        BLEND_GL_SRC_ALPHA,
        BLEND_GL_ONE_MINUS_SRC_ALPHA,

    }

    public enum BlendEquationMode {
        EQUATION_GL_FUNC_ADD,
    }

    /**
     * Changed only through setMusicFilterType, which ignores images. Null means no filter and is
     * written to the Parcel as ordinal -1.
     */
    private MusicFilterType musicFilterType;

    /**
     * 变调
     */
    private float pitch = 0.5f;
  


    /**
     * 默认值：50
     */
    private int mixFactor = 50;
    /**
     * 播放速度(值越大，速度越快)
     * 默认值：1
     */
    private float speed = 1.0f;

    /**
     * 媒体内容自适应方式
     */
    private AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    /**
     * 媒体内容的旋转角度
     */
    private int angle = 0;
    /**
     * 媒体内容的原始旋转角度
     **/
    private int originalAngle = 0;
    /**
     * 媒体内容的镜像设置
     * <br/>
     * 默认值：{@link FlipType#FLIP_TYPE_NONE}
     */

    private FlipType flipType = FlipType.FLIP_TYPE_NONE;
    /**
     * 显示区域
     */
    private RectF showRectF = new RectF();
    /**
     * Corner points used when showByRectF is false. setShowPointFs keeps the caller's PointF
     * references, so later changes to those points show through here.
     */
    private PointF showLt, showRt, showLb, showRb;

    /**
     * 裁剪区域信息
     */
    private RectF clipRectF = new RectF();
    /**
     * 静音
     */
    private boolean audioMute = false;
    /**
     * 遮罩对象
     */
    private MaskObject maskObject;
    /**
     * 媒体ID
     **/
    private int id = 0;
    /**
     * 媒体文件路径
     */
    private String mediaPath;
    /**
     * 媒体类型
     */
    private MediaType mediaType;
    /**
     * 原始大小
     */
    private int intrinsicWidth, intrinsicHeight;
    /**
     * 时长,如果是图片，则为投影时长
     **/
    private float intrinsicDuration = 0;
    /**
     * 裁剪起点起点(媒体默认起点)
     */
    private float trimStart;
    /**
     * 裁剪终点(媒体默认终点)
     */
    private float trimEnd;

    /**
     * 标记对象
     */
    private Object tag = null;

    /**
     * 时间线起点(媒体合成时的起点时间)
     */
    private float timelineFrom = 0;
    /**
     * 时间线终点(媒体合成时的终点时间)
     */
    private float timelineTo = 0;
    /**
     * setAlpha clamps to [0,1], but readFromParcel restores the stored value without clamping.
     */
    private float alpha = 1f;
    /**
     * The constructor turns this on for paths ending in "png". This flag and the three blend
     * settings below are not written by writeToParcel, so a clone starts with the field defaults.
     */
    private boolean blendEnabled;
    private BlendFactorType blendSrcFactor = BlendFactorType.BLEND_GL_SRC_ALPHA;
    private BlendFactorType blendDstFactor = BlendFactorType.BLEND_GL_ONE_MINUS_SRC_ALPHA;
    private BlendEquationMode blendMode = BlendEquationMode.EQUATION_GL_FUNC_ADD;
    /**
     * 是否为显示区域
     */
    private boolean showByRectF = true;
    /**
     * 是否包含音频
     */
    private boolean hasAudio;
    /**
     * Assigned in every constructor. The Parcel constructor and the copy constructor assign it
     * before readFromParcel, because readFromParcel may call setEffectInfos, which uses it.
     */
    private final EffectApplier effectApplier;
    /**
     * Null until setEffectInfos runs or a versioned Parcel is read. getEffectInfos never returns
     * this list itself.
     */
    private ArrayList<EffectInfo> effectInfos = null;
    private boolean clearImageDefaultAnimation = false;
    /**
     * 是否循环播放，默认false
     */
    private boolean enableRepeat = false;

    /**
     * The default type is one of the two values setBackgroundFilterType accepts, and the default
     * param lies inside its [0,1] clamp.
     */
    private boolean backgroundVisiable = true;
    private int backgroundFilterType = 65548;
    private float backgroundFilterParam = 0.1f;
    /**
     * 是否强制使用软解码,默认false
     */
    private boolean forceSWDecoder = false;

    /**
     * Throws InvalidArgumentException when the editor returns nothing for the path or returns
     * something that is neither a video nor an image. The finally block recycles the probed object
     * on every path, including those exceptions. The duration is divided by 1000, so 5400 becomes
     * 5.4, and the trim range starts as the whole clip.
     */
    public MediaObject(Context context, String mediaPath) throws InvalidArgumentException {
        M media = EnhanceVideoEditor.createMediaObject(context, mediaPath);
        try {
            if (media == null)
                throw new InvalidArgumentException(mediaPath + " is not image or video");
            // A case-sensitive suffix test, so "a.png" enables blending and "a.PNG" does not.
            if (mediaPath.endsWith("png")) {
                setBlendEnabled(true);
            }
            this.id = media.getId();
            this.intrinsicDuration = media.getIntrinsicDuration() / 1000f;
            this.trimStart = 0;
            this.trimEnd = intrinsicDuration;
            if (media instanceof VideoObject) {
                mediaType = MediaType.MEDIA_VIDEO_TYPE;
                hasAudio = ((VideoObject) media).isHasAudio();
            } else if (media instanceof ImageObject) {
                mediaType = MediaType.MEDIA_IMAGE_TYPE;
            } else {
                throw new InvalidArgumentException(mediaPath + " is not image or video");
            }
            originalAngle = ((ImageObject) media).getAngle();
            intrinsicWidth = ((ImageObject) media).getIntrinsicWidth();
            intrinsicHeight = ((ImageObject) media).getIntrinsicHeight();
        } finally {
            if (media != null) {
                media.recycle();
            }
        }
        // Reached only when probing succeeded, so a failed construction never leaves a half-filled
        // object.
        this.mediaPath = mediaPath;
        effectApplier = new EffectApplier(this);
    }

    /**
     * 构造指定文件路径的媒体对象
     *
     * @param mediaPath 视频或者图片路径
     */
    public MediaObject(String mediaPath) throws InvalidArgumentException {
        this(null, mediaPath);
    }

    /**
     * Used by CREATOR. effectApplier must exist before readFromParcel, which may apply effects.
     */
    private MediaObject(Parcel in) {
        effectApplier = new EffectApplier(this);
        readFromParcel(in);
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel source) {
            return new MediaObject(source);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    /**
     * Makes the copy by writing the source into a fresh Parcel and reading it back. Rewinding to 0
     * before the read is required. Only the fields writeToParcel handles are copied; bindings,
     * blend settings and the force-decoder and independent-mix flags keep their defaults, and a
     * tag that is not Parcelable comes back as null.
     */
    public MediaObject(MediaObject oldObject) {
        effectApplier = new EffectApplier(this);
        Parcel parcel = Parcel.obtain();
        oldObject.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        readFromParcel(parcel);
        parcel.recycle();
    }

    public EffectApplier getInternalObj() {
        return effectApplier;
    }

    /**
     * 按四个顶点自定义显示位置
     *
     * @param lt 左上
     * @param rt 右上
     * @param lb 左下
     * @param rb 右下
     * @return 当前对象
     */
    public MediaObject setShowPointFs(PointF lt, PointF rt, PointF lb, PointF rb) {
        showLt = lt;
        showRt = rt;
        showLb = lb;
        showRb = rb;
        // Switches rendering to corner mode. setShowRectF switches back.
        showByRectF = false;
        return this;
    }

    /**
     * 计算媒体原始宽高值的剪切区域
     *
     * @param dstWidth  目标宽
     * @param dstHeight 目标高
     * @param rect      剪切区域
     */
    public static void getClipSrcRect(int dstWidth, int dstHeight, float dstAspectRatio, Rect rect) {
        M.getClipSrcRect(dstWidth, dstHeight, dstAspectRatio, rect);
    }

    @Override
    public String toString() {
        return "MediaObject{" +
                "mMediaPath='" + mediaPath + '\'' +
                " line:" + timelineFrom + " <>" + timelineTo +
                " trim:" + trimStart + "<>" + trimEnd +
                " mShowRectF:" + showRectF +
                '}';
    }

    /**
     * This getter and the next three return null until setShowPointFs or a Parcel read supplies
     * the points.
     */
    public PointF getLt() {
        return showLt;
    }

    public PointF getRt() {
        return showRt;
    }

    public PointF getLb() {
        return showLb;
    }

    public PointF getRb() {
        return showRb;
    }

    public boolean isShowByRectF() {
        return showByRectF;
    }

    /**
     * 获取透明度
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * 设置透明度，取值范围[0,1]
     */
    public MediaObject setAlpha(float alpha) {
        // Clamped to [0,1], so 1.3 becomes 1 and -0.2 becomes 0.
        this.alpha = Math.min(1, Math.max(0, alpha));
        return this;
    }

    public boolean isBackgroundVisiable() {
        return backgroundVisiable;
    }

    public int getBackgroundFilterType() {
        return backgroundFilterType;
    }

    public float getBackgroundFilterParam() {
        return backgroundFilterParam;
    }

    public MediaObject setBackgroundVisiable(boolean backgroundVisiable) {
        this.backgroundVisiable = backgroundVisiable;
        return this;
    }

    public MediaObject setBackgroundFilterType(int type) {
        // NaN acts as "no parameter" and is stored as NaN, not clamped.
        return setBackgroundFilterType(type, Float.NaN);
    }

    public MediaObject setBackgroundFilterType(int type, float param) {
        // 仅支持 FILTER_ID_GAUSSIAN_BLUR / FILTER_ID_DARK 两种滤镜
        if (type == 65548 || type == 65547) {
            this.backgroundFilterType = type;
            if (Float.isNaN(param)) {
                this.backgroundFilterParam = Float.NaN;
            } else {
                this.backgroundFilterParam = Math.min(1, Math.max(param, 0f));
            }
        } else {
            Log.e(logTag, "setBackgroundFilterType failed,only support FILTER_ID_GAUSSIAN_BLUR / FILTER_ID_DARK");
        }

        return this;
    }

    /**
     * 设置动画显示（清空已有动画组后作为一组添加）
     *
     * @param animationObjectList 动画列表
     * @return 当前对象
     * @see #addAnimationGroup(AnimationGroup)
     */
    public MediaObject setAnimationList(List<AnimationObject> animationObjectList) {
        // Replaces all groups with one group built from the list. A null or empty list leaves no
        // groups. Unlike addAnimationGroup, this does not check isValid.
        clearAnimationGroup();
        if (animationObjectList != null && animationObjectList.size() > 0)
            animGroupList.add(new AnimationGroup(animationObjectList));
        return this;
    }
    /**
     * 清空动画组
     * @return MediaObject
     */
    public MediaObject clearAnimationGroup() {
        // Creates the list lazily, so after this call getAnimGroupList is never null.
        if (animGroupList == null)
            animGroupList = new ArrayList<>();
        else
            animGroupList.clear();
        return this;
    }

    /**
     * Returns the live list. It may be null on a freshly constructed object, or after reading a
     * Parcel where it was written as null.
     */
    public List<AnimationGroup> getAnimGroupList() {
        return animGroupList;
    }


    /**
     * 添加动画效果(同时存在的效果)
     * <p>
     * 如果需要添加多组效果，使用多次addAnimationGroup的方式即可。无效的动画组会被忽略。
     *
     * @param animationGroup 动画组
     * @return 当前对象
     */
    public MediaObject addAnimationGroup(AnimationGroup animationGroup) {
        // Null groups and groups whose isValid is false are skipped silently.
        if (animGroupList == null)
            animGroupList = new ArrayList<>();
        if (animationGroup != null && animationGroup.isValid()) {
            this.animGroupList.add(animationGroup);
        }
        return this;
    }

    /**
     * 动画效果列表
     */
    @Deprecated
    private List<AnimationObject> animationObjects;
    /**
     * Null until clearAnimationGroup, addAnimationGroup or a Parcel read creates it.
     */
    private List<AnimationGroup> animGroupList;


    /**
     * Returns the live list. It is null until a filter call or Parcel read. Once applyFilters has
     * run, it holds at least one entry.
     */
    @Override
    public List<VisualFilterConfig> getFilterList() {
        return filterList;
    }

    /**
     * 滤镜列表
     */
    private List<VisualFilterConfig> filterList;
    /**
     * Two binding modes. Binding a non-null single object clears the list, and adding to the list
     * nulls the single object, so these calls leave at most one mode active.
     */
    private List<ImageObject> bindedImageObjects;
    private ImageObject bindedImageObject;

    /**
     * Zero when nothing is bound. Otherwise it is the last ratio passed through NumberUtils.round
     * with 2 digits.
     */
    private float outputAspectRatio = 0;

    public float getOutputAspectRatio() {
        return outputAspectRatio;
    }

    /**
     * Applies the current filters at once to the new binding. Passing null keeps any list binding,
     * and that list is then refreshed by applyFilters.
     */
    public void bindImageObjectInternal(ImageObject imageObject, float aspectRatio) {
        this.bindedImageObject = imageObject;
        outputAspectRatio = NumberUtils.round(aspectRatio, 2);
        if (bindedImageObject != null) {
            clearBindedImageObjects();
        }
        applyFilters();
    }

    private void clearBindedImageObjects() {
        if (bindedImageObjects != null) {
            bindedImageObjects.clear();
            bindedImageObjects = null;
        }
    }

    /**
     * Unbinds both modes and resets the ratio to 0. Stored settings are kept.
     */
    public void cleanBindedImageObjectInternal() {
        clearBindedImageObjects();
        this.bindedImageObject = null;
        outputAspectRatio = 0;
    }

    /**
     * Nothing is applied here. The added object receives filters and effects only on the next
     * applyFilters call, through bindImageObjectInternal or a changeFilter method. The ratio from
     * the last add wins.
     */
    public void addBindedImageObjectInternal(ImageObject imageObject, float aspectRatio) {
        if (imageObject != null) {
            if (bindedImageObjects == null) {
                bindedImageObjects = new ArrayList<>();
            }
            this.bindedImageObjects.add(imageObject);
            outputAspectRatio = NumberUtils.round(aspectRatio, 2);
            bindedImageObject = null;
        }
    }

    @Override
    public void changeFilterList(List<VisualFilterConfig> filterList) throws InvalidArgumentException {
        // Copies first because the caller may pass the list from getFilterList, which is this
        // object's own list. clearFilterList would otherwise empty the source before it is read.
        // Null entries are dropped.
        if (filterList != null) {
            filterList = new ArrayList<>(filterList);
        }
        clearFilterList();
        if (filterList != null) {
            int count = filterList.size();
            for (int i = 0; i < count; i++) {
                VisualFilterConfig visualFilterConfig = filterList.get(i);
                if (visualFilterConfig != null) {
                    this.filterList.add(visualFilterConfig);
                }
            }
        }
        applyFilters();
    }

    @Override
    public void changeFilter(int id, float... params) throws InvalidArgumentException {
        clearFilterList();
        this.filterList.add(new VisualFilterConfig(id, params));
        applyFilters();
    }

    private void clearFilterList() {
        if (this.filterList == null) {
            this.filterList = new ArrayList<>();
        } else {
            this.filterList.clear();
        }
    }

    @Override
    public void changeFilter(VisualFilterConfig filterConfig) throws InvalidArgumentException {
        clearFilterList();
        if (filterConfig != null) {
            this.filterList.add(filterConfig);
        }
        applyFilters();
    }

    /**
     * Ensures at least one filter by inserting an id 0 config when the list is missing or empty.
     * The single binding is handed to NumberUtils.bindFilters. Each object in the list binding
     * gets every filter, then every effect, and addFilterTypeFinished closes the sequence.
     */
    private void applyFilters() {
        if (filterList == null || filterList.size() == 0) {
            filterList = new ArrayList<>();
            filterList.add(new VisualFilterConfig(0));
        }
        VisualFilterConfig visualFilterConfig;
        NumberUtils.bindFilters(bindedImageObject, this, outputAspectRatio);
        if (bindedImageObjects != null) {
            for (ImageObject tempImageObject : bindedImageObjects) {
                if (tempImageObject != null) {
                    // Shared by the filter loop and the effect loop, so only the very first
                    // addFilterType call on each object gets true.
                    boolean isFirst = true;
                    for (int i = 0; i < filterList.size(); i++) {
                        visualFilterConfig = filterList.get(i);
                        tempImageObject.addFilterType(visualFilterConfig.getId(), visualFilterConfig.build(), isFirst);
                        isFirst = false;
                    }
                    if (effectInfos != null) {
                        int count = effectInfos.size();
                        for (int i = 0; i < count; i++) {
                            EffectInfo effectInfo = effectInfos.get(i);
                            // Effects with filter id -1 are not sent to the render object.
                            if (effectInfo.getFilterId() == -1)
                                continue;
                            // A range is attached only when start < end and end > 0. Times go
                            // through MiscUtils.s2ms. Any other effect gets default params without
                            // a range.
                            if (effectInfo.getStartTime() < effectInfo.getEndTime() && effectInfo.getEndTime() > 0) {
                                tempImageObject.addFilterType(effectInfo.getFilterId(),
                                        new VisualM.Params().setTimelineRange(MiscUtils.s2ms(effectInfo.getStartTime()), MiscUtils.s2ms(effectInfo.getEndTime())), isFirst);
                            } else {
                                tempImageObject.addFilterType(effectInfo.getFilterId(), new VisualM.Params(), isFirst);
                            }
                            isFirst = false;
                        }
                    }
                    tempImageObject.addFilterTypeFinished();
                }
            }
        }
    }

    public int getId() {
        return id;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * 获取媒体指定播放速度下的播放时长
     * <br/>
     * 注：1、如果trimEnd-trimStart不为空，那么播放时长等于trimEnd-trimStart;参见{@link #setTimeRange(float, float)}
     * <br/>
     * 2、否则，等于媒体原始时长。<br/>
     * 以上播放时长，均参照{@link #setSpeed(float)} ;
     *
     * @return 媒体指定播放速度下的播放时长
     */
    public float getDuration() {
        // Uses the trim span, or the intrinsic duration when that span is exactly 0, then divides
        // by speed. For example, trim 2–8 at speed 2 gives 3, and trim 0–0 on a 10-second clip at
        // speed 1 gives 10.
        float rear = trimEnd - trimStart;
        if (rear == 0) {
            rear = getIntrinsicDuration();
        }
        return rear / speed;
    }

    /**
     * 设置媒体对象时长
     *
     * @see {@link M#getIntrinsicDuration()}
     */
    public MediaObject setIntrinsicDuration(float duration) {
        // For images, the trim range is reset to cover the new length. For videos, only the stored
        // duration changes.
        this.intrinsicDuration = duration;
        if (mediaType == MediaType.MEDIA_IMAGE_TYPE) {
            this.trimStart = 0;
            this.trimEnd = this.intrinsicDuration;
        }
        return this;
    }

    /**
     * 获取媒体原始播放时长
     *
     * @return 媒体原始播放时长
     * @see {@link M#getIntrinsicDuration()}
     */
    public float getIntrinsicDuration() {
        return intrinsicDuration;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    /**
     * 仅仅是显示的区域
     */
    public MediaObject setShowRectF(RectF rectf) {
        // Stores a copy of the rect and switches back from corner mode.
        this.showRectF = new RectF(rectf);
        showByRectF = true;
        return this;
    }

    /**
     * 获取裁剪信息
     */
    public RectF getClipRectF() {
        return clipRectF;
    }

    /**
     * 设置裁剪区域相关参数
     */
    public MediaObject setClipRectF(RectF clipRectF) {
        // Both setters store a copy. setClipRect converts integer coordinates to float.
        this.clipRectF = new RectF(clipRectF);
        return this;
    }

    public MediaObject setClipRect(Rect clipRect) {
        this.clipRectF = new RectF(clipRect);
        return this;
    }

    /**
     * 媒体内容的旋转角度
     */
    public int getAngle() {
        return angle;
    }

    public int getAngleInternal() {
        // The sum is not normalised, so angle 270 with originalAngle 90 gives 360.
        return angle + originalAngle;
    }

    public int getOriginalAngle() {
        return originalAngle;
    }

    /**
     * 媒体内容的旋转角度
     */
    public MediaObject setAngle(int angle) {
        // Normalises into 0–359 for inputs from -360 upward, so -90 becomes 270 and 450 becomes
        // 90.
        this.angle = (angle + 360) % 360;
        return this;
    }

    /**
     * 媒体内容的镜像设置
     */
    public FlipType getFlipType() {
        return flipType;
    }

    /**
     * 媒体内容的镜像设置
     * <p>
     * 默认:{@link FlipType#FLIP_TYPE_NONE}
     *
     * @see {@link FlipType}
     */
    public MediaObject setFlipType(FlipType flipType) {
        this.flipType = flipType;
        return this;
    }

    /**
     * 媒体内容适应舞台宽高比
     */
    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }

    /**
     * 媒体内容适应舞台宽高比
     * 默认适应方式:{@link AspectRatioFitMode#KEEP_ASPECTRATIO}
     */
    public void setAspectRatioFitMode(AspectRatioFitMode aspectRatioFitMode) {
        this.aspectRatioFitMode = aspectRatioFitMode;
    }


    public int getMixFactor() {
        return mixFactor;
    }


    public MediaObject setAudioMute(boolean audioMute) {
        this.audioMute = audioMute;
        return this;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    /**
     * 获取根据原始旋转角度调整后的宽
     *
     * @return 宽度
     */
    public int getWidth() {
        // Only the file's own rotation swaps the sides, not the user angle. A 1920×1080 file with
        // originalAngle 90 reports width 1080.
        if (originalAngle % 180 == 0) {
            return intrinsicWidth;
        } else {
            return intrinsicHeight;
        }
    }

    /**
     * 获取根据原始旋转角度调整后的高
     *
     * @return 高度
     */
    public int getHeight() {
        if (originalAngle % 180 == 0) {
            return intrinsicHeight;
        } else {
            return intrinsicWidth;
        }
    }

    /**
     * Unrotated probe size. getWidth and getHeight swap it by rotation.
     */
    public int getWidthInternal() {
        return intrinsicWidth;
    }

    public int getHeightInternal() {
        return intrinsicHeight;
    }

    /**
     * 设置相邻视频的混合效果
     *
     * @param mixFact 混合系数
     * @return 当前对象
     */
    public MediaObject setMixFactor(int mixFact) {
        // The value is always stored. It reaches the renderer only through bound objects that are
        // VideoObjects, both single and list.
        this.mixFactor = mixFact;
        if (bindedImageObject != null && bindedImageObject instanceof VideoObject) {
            ((VideoObject) bindedImageObject).setMixFactor(mixFact);
        }
        if (bindedImageObjects != null && bindedImageObjects.size() > 0) {
            for (ImageObject imageObject : bindedImageObjects) {
                if (imageObject != null && imageObject instanceof VideoObject) {
                    ((VideoObject) imageObject).setMixFactor(mixFact);
                }
            }
        }

        return this;
    }
    /**
     * 获得媒体路徑
     */
    public String getMediaPath() {
        return mediaPath;
    }


    /**
     * 裁剪起点（开始剪切位置）裁剪范围不能超过媒体默认时长
     *
     * @return 秒
     */
    public float getTrimStart() {
        return trimStart;
    }

    /**
     * 裁剪终点
     *
     * @return 秒
     */
    public float getTrimEnd() {
        return trimEnd;
    }

    /**
     * 从视频中剪切时间范围(相对于视频源的一个时间片段)
     * <br/>
     * 注：不能超过media默认时长
     *
     * @param trimStartFrom 开始的时间,(单位：秒)
     * @param trimEndTo     结束时间 (单位：秒)
     */
    public MediaObject setTimeRange(float trimStartFrom, float trimEndTo) {
        // Each end is clamped only from above, to the intrinsic duration, and the order of start
        // and end is not checked. On a 10-second clip, (4, 12) becomes 4–10.
        this.trimStart = Math.min(getIntrinsicDuration(), trimStartFrom);
        this.trimEnd = Math.min(getIntrinsicDuration(), trimEndTo);

        return this;
    }

    /**
     * 该M对象主要展现的时间
     * 对图片就是播放时长，对视频就是剪切截取视频某一段
     *
     * @param startTime 开始时间 (单位：秒)
     * @param endTime   结束时间 (单位：秒)
     * @return 当前对象
     */
    public MediaObject setTimelineRange(float startTime, float endTime) {
        // For images, a positive span becomes the new intrinsic duration and trim range. For
        // videos, trimEnd becomes trimStart plus the span, capped at the intrinsic duration: a
        // 10-second video with trimStart 3 and timeline 0–5 gets trimEnd 8, and with timeline 0–9
        // gets 10. A span of zero or less changes no trim value.
        this.timelineFrom = startTime;
        this.timelineTo = endTime;
        float duration = timelineTo - timelineFrom;
        if (mediaType == MediaType.MEDIA_IMAGE_TYPE) {
            if (duration > 0)
                setIntrinsicDuration(duration);
        } else if (mediaType == MediaType.MEDIA_VIDEO_TYPE && duration > 0) {
            this.trimEnd = Math.min(getIntrinsicDuration(), trimStart + duration);
        }
        return this;
    }

    /**
     * 获取起始时间，单位 ：秒
     */
    public float getTimelineFrom() {
        return timelineFrom;
    }

    /**
     * 获取结束时间，单位 ：秒
     */
    public float getTimelineTo() {
        return timelineTo;
    }

    /**
     * 获得该媒体占用的时间线 秒
     */
    public float getLineDuration() {
        // Rounded half-up to 3 decimals, so a span of 4.12345 returns 4.123.
        float value = timelineTo - timelineFrom;
        BigDecimal b = new BigDecimal(value);
        return b.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 播放速度 默认1
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * 设置播放速度
     *
     * @param speed 播放速度
     */
    public MediaObject setSpeed(float speed) {
        // Stored as given. getDuration divides by this value.
        this.speed = speed;
        return this;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public MediaObject setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
        return this;
    }

    /**
     * 设置遮罩层
     */
    public MediaObject setMaskObject(MaskObject maskObject) {
        this.maskObject = maskObject;
        return this;
    }

    /**
     * 遮罩层
     */
    public MaskObject getMaskObject() {
        return maskObject;
    }

    public void setBlendEnabled(boolean enable) {
        this.blendEnabled = enable;
    }

    public boolean isBlendEnabled() {
        return blendEnabled;
    }

    /**
     * Fills the missing arguments with the default destination factor and equation. All overloads
     * return true.
     */
    public boolean setBlendParameters(BlendFactorType blendSrcFactor) {
        return setBlendParameters(blendSrcFactor, BlendFactorType.BLEND_GL_ONE_MINUS_SRC_ALPHA);
    }

    public boolean setBlendParameters(BlendFactorType blendSrcFactor, BlendFactorType blendDstFactor) {
        return setBlendParameters(blendSrcFactor, blendDstFactor, BlendEquationMode.EQUATION_GL_FUNC_ADD);
    }

    public boolean setBlendParameters(BlendFactorType blendSrcFactor, BlendFactorType blendDstFactor, BlendEquationMode blendEquationMode) {
        this.blendSrcFactor = blendSrcFactor;
        this.blendDstFactor = blendDstFactor;
        this.blendMode = blendEquationMode;
        return true;
    }

    public BlendFactorType getBlendSrcFactor() {
        return blendSrcFactor;
    }

    public BlendFactorType getBlendDstFactor() {
        return blendDstFactor;
    }

    public BlendEquationMode getBlendMode() {
        return blendMode;
    }

    /**
     * 标签，用于识别
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 软硬解码（全局/item）
     *
     * @see {@link RdVECore#isForceSWDecoder()}
     */
    public boolean isForceSWDecoder() {
        // The global switch in RdVECore overrides this item's own flag.
        if (RdVECore.isForceSWDecoder()) {
            return true;
        }
        return forceSWDecoder;
    }

    /**
     * 是否需要强制启用软解码
     *
     * @see {@link #isForceSWDecoder()}
     */
    public MediaObject setForceSWDecoder(boolean forceSWDecoder) {
        this.forceSWDecoder = forceSWDecoder;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * 视频的显示相对于舞台的的实际宽高比. 不一定和视频的宽高比一样
     *
     * @param dstAspectRatio the aspect ratio of output stage
     * @return the aspect ratio of the MediaObject.
     */
    @Override
    public float getDisAspectRatio(float dstAspectRatio) {
        // Rules are checked in order. A non-empty showRectF that is not exactly 1×1 gives its own
        // ratio; otherwise a non-empty clip rect; otherwise dstAspectRatio when the size is
        // unknown; otherwise the probed size, with sides swapped when the user angle is 90 or 270.
        // A 1920×1080 clip turned 90 gives 1080/1920 = 0.5625, and NumberUtils.round(…, 2) then
        // applies.
        float disAspectRatio;
        if (!showRectF.isEmpty() && !(showRectF.width() == showRectF.height()
                && showRectF.width() == 1)) {
            disAspectRatio = showRectF.width() / showRectF.height();
        } else if (!clipRectF.isEmpty()) {
            disAspectRatio = clipRectF.width() / clipRectF.height();
        } else if (getWidth() == 0 || getHeight() == 0) {
            disAspectRatio = dstAspectRatio;
        } else if (getAngle() % 180 != 0) {
            disAspectRatio = (float) getHeight() / (float) getWidth();
        } else {
            disAspectRatio = (float) getWidth() / (float) getHeight();
        }
        return NumberUtils.round(disAspectRatio, 2);
    }


    public boolean isIndependentMixFactor() {
        return independentMixFactor;
    }
  /**
     * 设置该视频是否使用独立的混合系数
     *
     * @param independentBackAudio 是否独立
     */
    public MediaObject setIndependentMixFactor(boolean independentBackAudio) {
        this.independentMixFactor = independentBackAudio;
        return this;
    }

    private boolean independentMixFactor;

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public MediaObject clone() {
        // Delegates to the copy constructor, so the clone holds only the Parcel-carried state.
        return new MediaObject(this);
    }

    /**
     * Header written by writeToParcel. readFromParcel treats data as versioned only when this
     * exact string leads it, and VER_CODE decides which later fields are present.
     */
    static final String VER = "181224mediaobj";
    static final int VER_CODE = 5;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel exactly. First come the header, then the fields
        // gated by version code, then the effect list, then the older fields in their fixed order.
        // A new field goes after the code-gated reads, with VER_CODE raised and a matching gate in
        // readFromParcel.
        dest.writeString(VER);
        dest.writeInt(VER_CODE);
        dest.writeFloat(pitch);
        dest.writeByte((byte) (enableRepeat ? 1 : 0));
        dest.writeByte((byte) (clearImageDefaultAnimation ? 1 : 0));
        // Enums are written as ordinals, with -1 for null, so reordering any of these enums
        // changes what old data decodes to.
        dest.writeInt(musicFilterType == null ? -1 : musicFilterType.ordinal());
        dest.writeTypedList(effectInfos);
        dest.writeString(mediaPath);
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeByte((byte) (hasAudio ? 1 : 0));
        dest.writeInt(mixFactor);
        dest.writeFloat(speed);
        dest.writeInt(aspectRatioFitMode == null ? -1 : aspectRatioFitMode.ordinal());
        dest.writeInt(angle);
        dest.writeInt(originalAngle);
        dest.writeInt(flipType == null ? -1 : flipType.ordinal());
        dest.writeParcelable(showRectF, flags);
        dest.writeParcelable(clipRectF, flags);
        dest.writeInt(intrinsicWidth);
        dest.writeInt(intrinsicHeight);
        dest.writeInt(mediaType == null ? -1 : mediaType.ordinal());
        dest.writeByte((byte) (audioMute ? 1 : 0));
        dest.writeInt(id);
        dest.writeFloat(intrinsicDuration);
        dest.writeFloat(timelineFrom);
        dest.writeFloat(timelineTo);
        dest.writeFloat(alpha);
        dest.writeTypedList(getFilterList());
        dest.writeTypedList(animationObjects);
        // A non-Parcelable tag is written as null, so it is lost in a copy.
        if (tag instanceof Parcelable) {
            dest.writeParcelable((Parcelable) tag, flags);
        } else {
            dest.writeParcelable(null, flags);
        }
        dest.writeParcelable(maskObject, flags);
        dest.writeParcelable(showLt, flags);
        dest.writeParcelable(showRt, flags);
        dest.writeParcelable(showLb, flags);
        dest.writeParcelable(showRb, flags);
        dest.writeByte((byte) (showByRectF ? 1 : 0));
        dest.writeByte((byte) (backgroundVisiable ? 1 : 0));
        dest.writeInt(backgroundFilterType);
        dest.writeFloat(backgroundFilterParam);
        dest.writeTypedList(animGroupList);

    }


    protected void readFromParcel(Parcel in) {
        // Kept so headerless data can be re-read from the start.
        int pos = in.dataPosition();
        String ver = in.readString();
        // In headerless data, the first string is the media path, so when it does not equal VER
        // the position is rewound further down and the path is read again.
        boolean newVersion = VER.equals(ver);
        if (newVersion) {
            int vcode = in.readInt();
            // Each field is read only if the writer's code is at least the version that introduced
            // it. The checks run in the same order the fields were written, and any field not
            // present keeps its default.
            if (vcode >= 5) {
                pitch = in.readFloat();
            }
            if (vcode >= 4) {
                enableRepeat = in.readByte() == 1;
            }
            if (vcode >= 3) {
                clearImageDefaultAnimation = in.readByte() == 1;
            }
            if (vcode >= 2) {
                int ordinal = in.readInt();
                // An ordinal of -1 means null. Any other value must be a valid index into the
                // current enum.
                musicFilterType = ordinal == -1 ? null : MusicFilterType.values()[ordinal];
            }
        }

        if (newVersion) {
            // Beyond the existing note, setEffectInfos also passes the effects through
            // effectApplier, with bindedImageObject as the target.
            effectInfos = in.createTypedArrayList(EffectInfo.CREATOR);
            if (effectInfos != null) {
                // 传入副本，setEffectInfos 会先清空当前列表
                setEffectInfos(new ArrayList<>(effectInfos));
            }
        } else {
            effectInfos = null;
            // 旧版本数据没有版本头，回退到起始位置重新读取
            in.setDataPosition(pos);
        }
        mediaPath = in.readString();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        hasAudio = in.readByte() != 0;
        mixFactor = in.readInt();
        speed = in.readFloat();

        int ordinal = in.readInt();
        // Set through the setter, so ordinal -1 gives a null fit mode.
        setAspectRatioFitMode(ordinal == -1 ? null : AspectRatioFitMode.values()[ordinal]);

        angle = in.readInt();
        originalAngle = in.readInt();
        ordinal = in.readInt();
        flipType = ordinal == -1 ? null : FlipType.values()[ordinal];

        showRectF = in.readParcelable(RectF.class.getClassLoader());
        clipRectF = in.readParcelable(RectF.class.getClassLoader());
        intrinsicWidth = in.readInt();
        intrinsicHeight = in.readInt();
        ordinal = in.readInt();
        mediaType = ordinal == -1 ? null : MediaType.values()[ordinal];
        audioMute = in.readByte() != 0;
        id = in.readInt();
        intrinsicDuration = in.readFloat();
        timelineFrom = in.readFloat();
        timelineTo = in.readFloat();
        alpha = in.readFloat();
        filterList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
        animationObjects = in.createTypedArrayList(AnimationObject.CREATOR);
        // Reads the tag with this class's loader.
        tag = in.readParcelable(this.getClass().getClassLoader());
        maskObject = in.readParcelable(MaskObject.class.getClassLoader());
        showLt = in.readParcelable(PointF.class.getClassLoader());
        showRt = in.readParcelable(PointF.class.getClassLoader());
        showLb = in.readParcelable(PointF.class.getClassLoader());
        showRb = in.readParcelable(PointF.class.getClassLoader());

        showByRectF = in.readByte() != 0;
        backgroundVisiable = in.readByte() != 0;
        backgroundFilterType = in.readInt();
        backgroundFilterParam = in.readFloat();
        // Read last, matching the last write in writeToParcel.
        animGroupList = in.createTypedArrayList(AnimationGroup.CREATOR);
    }

    /**
     * @param draftPath 草稿箱路径
     * @return 草稿箱中的MediaObject对象
     */
    public MediaObject moveToDraft(String draftPath) {
        // Returns null when the draft directory does not exist. A file whose path already lies in
        // draftPath is not copied again; the clone keeps its path. Otherwise the file is copied
        // into the draft directory and the clone points to the copy.
        MediaObject ret = null;
        do {
            if (!FileUtils.isExist(draftPath)) {
                break;
            }
            // The substring test against the draft directory plus a separator decides whether the
            // file is already inside the draft folder.
            if (!mediaPath.contains(new File(draftPath).getPath() + File.separator)) {
                File srcFile = new File(mediaPath);
                File destFile = new File(draftPath, srcFile.getName());
                // The file is copied before cloning. The clone's path is then set to the
                // destination's absolute path, and the destination keeps only the source's file
                // name.
                FileUtils.syncCopyFile(srcFile, destFile, null);
                ret = clone();
                ret.mediaPath = destFile.getAbsolutePath();
            } else {
                ret = clone();
            }
        } while (false);
        return ret;
    }

    public MusicFilterType getMusicFilterType() {
        return musicFilterType;
    }

    public void setMusicFilterType(MusicFilterType musicFilterType) {
        setMusicFilterType(musicFilterType, 0);
    }

    /**
     * @param musicFilterType 音乐滤镜
     * @param pitch           音调变化 设置  {@link MusicFilterType#MUSIC_FILTER_CUSTOM}
     */
    public void setMusicFilterType(MusicFilterType musicFilterType, float pitch) {
        // Images are ignored entirely. pitch changes only for MUSIC_FILTER_CUSTOM and is clamped
        // to [0,1]; the one-argument overload passes 0, so it sets pitch 0 in that case. Only the
        // single binding is updated, with null mapped to MUSIC_FILTER_NORMAL for that call while
        // the field stays null. The cast assumes that binding is a VideoObject.
        if (getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            this.musicFilterType = musicFilterType;
            boolean changePitch = this.musicFilterType == MusicFilterType.MUSIC_FILTER_CUSTOM;
            if (changePitch) {
                this.pitch = Math.min(1, Math.max(0, pitch));
            }
            if (bindedImageObject != null) {
                if (musicFilterType == null) {
                    musicFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
                }
                ((VideoObject) bindedImageObject).setAudioFilterType(musicFilterType.ordinal(),
                        changePitch ? VolumeUtils.createPitchParams(this.pitch) : null);
            }
        }
    }

    public ArrayList<EffectInfo> getEffectInfos() {
        // Returns a new list each time, empty when there are no effects, so changing it does not
        // affect this object.
        ArrayList<EffectInfo> ret = new ArrayList<>();
        if (effectInfos != null) {
            ret.addAll(effectInfos);
        }
        return ret;
    }

    /**
     * Clears the stored list first, then effectApplier fills it from the argument and applies the
     * effects to the single binding. Passing this object's own list would empty it before it is
     * read, which is why callers pass a copy.
     */
    public void setEffectInfos(ArrayList<EffectInfo> effectInfos) {
        if (this.effectInfos == null) {
            this.effectInfos = new ArrayList<>();
        } else {
            this.effectInfos.clear();
        }
        effectApplier.applyEffectInfos(effectInfos, this.effectInfos, bindedImageObject);
    }

    public boolean isClearImageDefaultAnimation() {
        return clearImageDefaultAnimation;
    }

    public void setClearImageDefaultAnimation(boolean clearImageDefaultAnimation) {
        this.clearImageDefaultAnimation = clearImageDefaultAnimation;
    }

    /**
     * 变调 参见{@link #setMusicFilterType(MusicFilterType, float)}
     */
    public float getPitch() {
        return pitch;
    }

    public boolean isEnableRepeat() {
        return enableRepeat;
    }

    /**
     * 是否循环播放，仅对视频有效
     */
    public void enableRepeat(boolean enableRepeat) {
        // Calls on images are ignored, so the flag stays false for them.
        if (getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            this.enableRepeat = enableRepeat;
        }
    }

}
