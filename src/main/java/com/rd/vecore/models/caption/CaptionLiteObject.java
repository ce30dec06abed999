/*
 * Describes one caption image: its path and size, when it shows on the timeline, and where it is
 * placed, either by a rectangle or by four corner points. It also holds fade times, animation, a
 * filter list and a mask flag. Three constructors check the source before storing it, either
 * through the editor engine or by testing the path. The Parcel form begins with a marker string
 * and falls back to an older layout without it. The copy constructor shares some references with
 * the source, while clone makes deep copies. moveToDraft moves the file into a draft folder and
 * returns a copy pointing at it.
 */
package com.rd.vecore.models.caption;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rd.lib.utils.FileUtils;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.AnimationObject;
import com.rd.vecore.models.VisualFilterConfig;
import com.rd.vecore.models.VisualFilterInterface;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.VisualM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CaptionLiteObject implements Parcelable, VisualFilterInterface {
    protected String path;
    /**
     * Pixel size of the caption source, taken from the engine or given by the caller.
     */
    private int width, height;
    /**
     * 边框左上角顶点
     */
    private PointF lt;
    /**
     * 边框右上角顶点
     */
    private PointF rt;
    /**
     * 边框左下角顶点
     */
    private PointF lb;
    /**
     * 边框右下角顶点
     */
    private PointF rb;
    /**
     * true 是通过 {@link CaptionLiteObject#showRectF}调整字幕素材 false 是通过4个点 行调整字幕素材
     */
    private boolean showByRectF = true;
    /**
     * Start and end on the timeline, stored as given with no check that start comes before end.
     */
    private float timelineStart, timelineEnd;
    /**
     * Used for placement while showByRectF is true.
     */
    private RectF showRectF;
    private float fadeInTime = 0;
    private float fadeOutTime = 0;
    private CaptionAnimation captionAnimation;
    /**
     * Null until a filter call runs. After any changeFilter or changeFilterList call it is
     * non-null, though it may be empty.
     */
    private List<VisualFilterConfig> filterList;
    private boolean appliedByMask;
    /**
     * 用于绑定当前对象
     */
    private Object tag = null;

    public boolean isShowByRectF() {
        return showByRectF;
    }

    public PointF getLt() {
        return lt;
    }

    public PointF getRt() {
        return rt;
    }

    public PointF getLb() {
        return lb;
    }

    public PointF getRb() {
        return rb;
    }

    /**
     * 主要是绑定,特定类型对象
     */
    private Object internalObject = null;
    /**
     * 动画
     */
    private  List<AnimationObject> animationList;

    /**
     * Used only by clone, which then fills every field itself.
     */
    private CaptionLiteObject() {
    }

    /**
     * 字幕素材
     *
     * @param context    上下文
     * @param subtitleId 字幕素材ID
     */
    public CaptionLiteObject(Context context, String subtitleId) {
        // The engine opens the id only to read its size. The returned object is recycled at once,
        // so nothing stays open.
        M object = EnhanceVideoEditor.createMediaObject(context, subtitleId);
        if (object != null && object instanceof VisualM) {
            this.path = subtitleId;
            this.width = ((VisualM) object).getWidth();
            this.height = ((VisualM) object).getHeight();
            object.recycle();

        } else {
            // Throws when the engine returns null or an object that is not a VisualM.
            throw new IllegalArgumentException("Invalid subtitle.");
        }
    }

    /**
     * 复制字幕素材
     *
     * @param other 源对象
     */
    public CaptionLiteObject(CaptionLiteObject other) {
        // Points are copied into new objects. showRectF, captionAnimation and the animation list
        // are shared with the source, so changing them in one object affects the other.
        this.path = other.getPath();
        this.width = other.getWidth();
        this.height = other.getHeight();
        this.timelineStart = other.getTimelineStart();
        this.timelineEnd = other.getTimelineEnd();
        this.showRectF = other.getShowRectF();
        this.fadeInTime = other.getFadeInTime();
        this.fadeOutTime = other.getFadeOutTime();
        this.captionAnimation = other.getCaptionAnimation();
        this.animationList = other.getAnimationList();
        this.showByRectF = other.isShowByRectF();
        if (other.lt != null)
            this.lt = new PointF(other.lt.x, other.lt.y);
        if (other.rt != null)
            this.rt = new PointF(other.rt.x, other.rt.y);
        if (other.lb != null)
            this.lb = new PointF(other.lb.x, other.lb.y);
        if (other.rb != null)
            this.rb = new PointF(other.rb.x, other.rb.y);
        this.appliedByMask = other.isAppliedByMask();
        // The filter list is copied into a new list whose elements are shared with the source. Tag
        // and bound object are not copied.
        try {
            changeFilterList(other.getFilterList());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 字幕素材
     *
     * @param path   字幕路径
     * @param width  字幕宽
     * @param height 字幕高
     */
    public CaptionLiteObject(String path, int width, int height) {
        // Accepts any path starting with "asset" without checking the file. Other paths must exist
        // on disk, and an empty or null path throws.
        if (!(TextUtils.isEmpty(path)) && (path.startsWith("asset") || new File(path).exists())) {
            this.path = path;
            this.width = width;
            this.height = height;

        } else {
            throw new IllegalArgumentException("Invalid subtitle path.");
        }
    }

    /**
     * 字幕素材
     *
     * @param path              字幕路径
     * @param width             字幕宽
     * @param height            字幕高
     * @param appliedByMask     是否使用mask
     * @param maskTemplateState 0为遮罩
     * @throws InvalidArgumentException 0为全透明   1 ~ 99为从左到右渐现
     */
    public CaptionLiteObject(String path, int width, int height, boolean appliedByMask, int maskTemplateState) throws InvalidArgumentException {
        this(path, width, height);
        this.appliedByMask = appliedByMask;
        // Replaces the filter list with one filter whose type is maskTemplateState and whose value
        // is 0.2f.
        changeFilter(maskTemplateState, 0.2f);
    }

    /**
     * 字幕持续时间
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return this
     */
    public CaptionLiteObject setTimelineRange(float start, float end) {
        this.timelineStart = start;
        this.timelineEnd = end;
        return this;
    }


    /**
     * 矩形框坐标,字幕自动按矩形缩放
     *
     * @param showRectF 矩形框坐标
     * @return this
     */
    public CaptionLiteObject setShowRectangle(RectF showRectF) {
        this.showRectF = showRectF;
        this.showByRectF = true;
        return this;
    }

    /**
     * 外边框四个角点坐标,字幕自动与矩形比例一致
     *
     * @param lt 左上角坐标
     * @param rt 右上角坐标
     * @param lb 左下角坐标
     * @param rb 右下角坐标
     * @return this
     */
    public CaptionLiteObject setShowPointFs(PointF lt, PointF rt, PointF lb, PointF rb) {
        // The points are stored as given, so later changes the caller makes to them also move the
        // caption.
        this.lt = lt;
        this.rt = rt;
        this.lb = lb;
        this.rb = rb;
        // Switches placement to the four points. setShowRectangle switches it back.
        this.showByRectF = false;
        return this;
    }

    /**
     * Stored as given; nothing here checks them against the timeline range.
     */
    public CaptionLiteObject setFadeInOut(float inTime, float outTime) {
        this.fadeInTime = inTime;
        this.fadeOutTime = outTime;
        return this;
    }

    /**
     * Package-private, so only code in this package can set the caption animation.
     */
    CaptionLiteObject setCaptionAnimation(CaptionAnimation animation) {
        this.captionAnimation = animation;
        return this;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public CaptionAnimation getCaptionAnimation() {
        return captionAnimation;
    }

    public boolean isAppliedByMask() {
        return appliedByMask;
    }

    public CaptionLiteObject setAppliedByMask(boolean appliedByMask) {
        this.appliedByMask = appliedByMask;
        return this;
    }

    @Override
    public void changeFilterList(List<VisualFilterConfig> visualFilters) throws InvalidArgumentException {
        // Always leaves a non-null list; null or empty input leaves it empty. Passing the list
        // returned by getFilterList() keeps its contents.
        List<VisualFilterConfig> source = visualFilters != null ? new ArrayList<>(visualFilters) : null;
        if (this.filterList == null)
            filterList = new ArrayList<>();
        else
            filterList.clear();
        if (source != null && source.size() > 0) {
            filterList.addAll(source);
        }
    }

    @Override
    public void changeFilter(int visualFilterType, float... values) throws InvalidArgumentException {
        // Replaces any earlier filters, leaving exactly one config.
        if (filterList == null)
            filterList = new ArrayList<>();
        else
            filterList.clear();
        filterList.add(new VisualFilterConfig(visualFilterType, values));
    }

    @Override
    public void changeFilter(VisualFilterConfig visualFilterConfig) throws InvalidArgumentException {
        if (filterList == null)
            filterList = new ArrayList<>();
        else
            filterList.clear();
        // A null config leaves the list empty, which clears all filters.
        if (visualFilterConfig != null)
            filterList.add(visualFilterConfig);
    }


    @Override
    public List<VisualFilterConfig> getFilterList() {
        // Returns the live list, not a copy; it is null if no filter method has run yet.
        return this.filterList;
    }


    /**
     * 设置绑定的对象
     *
     * @param tag
     */
    public void setTag(final Object tag) {
        this.tag = tag;
    }

    /**
     * 获取绑定的对象
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 绑定当前对象到类中
     *
     * @param obj
     */
    public void bindInternalObject(final Object obj) {
        this.internalObject = obj;
    }

    /**
     * 获取绑定对象
     */
    public Object getBindInternalObject() {
        return this.internalObject;
    }

    /**
     * 获取动画
     */
    public List<AnimationObject> getAnimationList() {
        return animationList;
    }

    /**
     * 设置字幕动画
     */
    public void setAnimationList(List<AnimationObject> animationObjectList) {
        this.animationList = animationObjectList;
    }

    @Override
    public String toString() {
        return "CaptionLiteObject{" +
                "mCaptionAnimation=" + captionAnimation +
                ", mPath='" + path + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", mStartTimeline=" + timelineStart +
                ", mEndTimeline=" + timelineEnd +
                ", showRectF=" + showRectF +
                ", mTagObject=" + tag +
                ", mBindInternalObject=" + internalObject +
                ", mAppliedByMask=" + appliedByMask +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Deprecated
    private void readFromLegacyParcel(Parcel in) {
        // Older layout: it has no filters, mask flag or corner points, so showByRectF keeps its
        // default of true.
        this.path = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.timelineStart = in.readFloat();
        this.timelineEnd = in.readFloat();
        this.showRectF = in.readParcelable(RectF.class.getClassLoader());
        this.fadeInTime = in.readFloat();
        this.fadeOutTime = in.readFloat();
        // The two stored color ints are read only to move past them and are then discarded.
        in.readInt();//默认字幕色
        in.readInt();//阴影色
        this.captionAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
    }

    protected CaptionLiteObject(Parcel in) {
        // Saves the position so the parcel can be rewound for the legacy reader when the marker is
        // missing.
        final int pos = in.dataPosition();
        if ("180724SubObj".equals(in.readString())) {
            // Skips the version int that writeToParcel writes as 1.
            in.readInt();
            this.path = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.timelineStart = in.readFloat();
            this.timelineEnd = in.readFloat();
            this.showRectF = in.readParcelable(RectF.class.getClassLoader());
            this.fadeInTime = in.readFloat();
            this.fadeOutTime = in.readFloat();
            this.captionAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
            // Can leave filterList null if null was written.
            this.filterList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
            this.appliedByMask = in.readByte() != 0;
            this.showByRectF = in.readByte() != 0;
            this.lt = in.readParcelable(PointF.class.getClassLoader());
            this.rt = in.readParcelable(PointF.class.getClassLoader());
            this.lb = in.readParcelable(PointF.class.getClassLoader());
            this.rb = in.readParcelable(PointF.class.getClassLoader());
            this.animationList  = in.createTypedArrayList(AnimationObject.CREATOR);
        } else {
            in.setDataPosition(pos);
            readFromLegacyParcel(in);

        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field below must be written in the same order that the Parcel constructor reads
        // it.
        dest.writeString("180724SubObj");
        dest.writeInt(1);
        dest.writeString(this.path);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeFloat(this.timelineStart);
        dest.writeFloat(this.timelineEnd);
        dest.writeParcelable(this.showRectF, flags);
        dest.writeFloat(this.fadeInTime);
        dest.writeFloat(this.fadeOutTime);
        dest.writeParcelable(this.captionAnimation, flags);
        // writeTypedList records null lists, so createTypedArrayList can give null back when
        // reading.
        dest.writeTypedList(this.filterList);
        dest.writeByte((byte) (this.appliedByMask ? 1 : 0));
        dest.writeByte((byte) (this.showByRectF ? 1 : 0));
        dest.writeParcelable(this.lt, flags);
        dest.writeParcelable(this.rt, flags);
        dest.writeParcelable(this.lb, flags);
        dest.writeParcelable(this.rb, flags);
        dest.writeTypedList(animationList);
    }

    public static final Creator<CaptionLiteObject> CREATOR = new Creator<CaptionLiteObject>() {
        @Override
        public CaptionLiteObject createFromParcel(Parcel source) {
            return new CaptionLiteObject(source);
        }

        @Override
        public CaptionLiteObject[] newArray(int size) {
            return new CaptionLiteObject[size];
        }
    };

    @Override
    public CaptionLiteObject clone() {
        // Unlike the copy constructor, rect, animation, filters and animation objects are all
        // cloned. Tag and bound object are not carried over.
        CaptionLiteObject result = new CaptionLiteObject();
        result.path = this.path;
        result.width = this.width;
        result.height = this.height;
        result.timelineStart = this.timelineStart;
        result.timelineEnd = this.timelineEnd;
        if (captionAnimation != null)
            result.captionAnimation = this.captionAnimation.clone();
        result.fadeInTime = this.fadeInTime;
        result.fadeOutTime = this.fadeOutTime;
        result.appliedByMask = this.appliedByMask;
        result.showByRectF = this.showByRectF;
        if (this.showRectF != null) {
            result.showRectF = new RectF(this.showRectF);
        }
        if (lt != null)
            result.lt = new PointF(lt.x, lt.y);
        if (rt != null)
            result.rt = new PointF(rt.x, rt.y);
        if (lb != null)
            result.lb = new PointF(lb.x, lb.y);
        if (rb != null)
            result.rb = new PointF(rb.x, rb.y);
        int size;
        // A null or empty filter list leaves result.filterList null rather than empty.
        if (filterList != null && filterList.size() > 0) {
            result.filterList = new ArrayList<VisualFilterConfig>();
            size = filterList.size();
            for (int itr = 0; itr < size; itr++) {
                result.filterList.add(filterList.get(itr).clone());
            }

        }
        // An empty animation list is likewise cloned as null.
        if (this.animationList != null && this.animationList.size() > 0) {
            result.animationList = new ArrayList<AnimationObject>();
            size = this.animationList.size();
            for (int itr = 0; itr < size; itr++) {
                result.animationList.add(this.animationList.get(itr).clone());
            }
        }
        return result;
    }

    /**
     * 移动文件到草稿箱
     *
     * @param draftDir 草稿目录
     * @return 副本
     */
    public CaptionLiteObject moveToDraft(String draftDir) {
        // Returns null when the draft folder does not exist, so callers must handle null.
        if (FileUtils.isExist(draftDir)) {
            // A path already inside the folder (it contains the folder path plus a separator) is
            // not moved; a plain copy comes back instead.
            if (!getPath().contains(new File(draftDir).getPath() + File.separator)) {
                File source = new File(getPath());
                // Keeps the file name. For example, "/a/cap.png" with folder "/d" becomes
                // "/d/cap.png".
                File target = new File(draftDir, source.getName());
                // If renameTo fails, for example across file systems, the copy keeps the old path
                // and no error is raised. This object's own path never changes.
                boolean moved = source.renameTo(target);
                CaptionLiteObject co = new CaptionLiteObject(this);
                if (moved)
                    co.path = target.getAbsolutePath();
                return co;
            } else
                return new CaptionLiteObject(this);
        }
        return null;
    }

}
