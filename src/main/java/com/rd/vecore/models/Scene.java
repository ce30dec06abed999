/*
 * Groups media objects into one scene and works out its length, output aspect ratio and filters
 * from those objects according to the permutation mode. In linear mode the items play one after
 * another, so durations add up. In combination mode they share the same span, so the longest one
 * sets the length and the stored aspect ratio is used. Filter calls are passed on to every media
 * object, while the filter list is read back from the first one. writeToParcel and the Parcel
 * constructor must keep the same field order; the constructor also accepts an older layout that
 * has no marker string.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.ae.AEFragmentInfoImpl;
import com.rd.vecore.models.ae.AEFragmentItem;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.VisualFilterHost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个场景由多个媒体objects组成
 */
public class Scene implements Parcelable, VisualFilterInterface, VisualFilterHost {
    /**
     * Never null once constructed, since the Parcel constructor swaps a null list for an empty
     * one. In linear mode the list order is the playback order.
     */
    private List<MediaObject> mediaObjects = new ArrayList<>();
    private Transition transition;
    /**
     * Can become null when a parcel stores -1 for the mode; the mode checks below then fall into
     * their linear branches.
     */
    private PermutationMode permutationMode = PermutationMode.LINEAR_MODE;
    /**
     * Read only in combination mode and kept within 0.1 to 2.0 (width divided by height) by
     * setDisAspectRatio.
     */
    private float disAspectRatio = 1.0f;
    private Object tag;

    /**
     * Stays null until the first addAEFragment call, so getAllAEFragmentList may return null.
     * Neither writeToParcel nor clone carries it over.
     */
    private List<AEFragmentItem> aeFragments;

    /**
     * 添加一个AE特效片段
     *
     * @param xpkInfo   the xpk information
     * @param startTime 开始时间(以整个视频时间线为基准)
     * @param endTme    结束时间(以整个视频时间线为基准)
     */
    public void addAEFragment(AEFragmentInfo xpkInfo, float startTime,
                              float endTme) {

        if (aeFragments == null) {
            aeFragments = new ArrayList<AEFragmentItem>();
        }
        // The argument must really be an AEFragmentInfoImpl, or the cast throws
        // ClassCastException.
        aeFragments.add(new AEFragmentItem((AEFragmentInfoImpl) xpkInfo, startTime, endTme, false));
    }

    /**
     * 添加一个AE特效片段，不能超过视频长度
     *
     * @param xpkInfo the xpk information
     */
    public void addAEFragment(AEFragmentInfo xpkInfo) {
        // Passes 0 as both start and end time.
        addAEFragment(xpkInfo, 0, 0);
    }

    /**
     * Unlike addMedia(String), this leaves media backgrounds alone in combination mode, and it
     * returns the scene so calls can be chained.
     */
    public Scene addMedia(final MediaObject mediaObject) {
        mediaObjects.add(mediaObject);
        return this;
    }

    public Scene() {
    }

    protected Scene(Parcel in) {
        // Saves the read position so the parcel can be rewound and read as the older layout when
        // the marker string is missing.
        final int pos = in.dataPosition();
        if ("190105SceneObj".equals(in.readString())) {
            // Skips the version int that writeToParcel writes as 1.
            in.readInt();
            disAspectRatio = in.readFloat();
            // Tag codes: -200 means a Parcelable follows and -201 a Serializable; any other code,
            // such as the -202 written for other tags, means no tag.
            int tag = in.readInt();
            if (tag == -200) {
                this.tag = in.readParcelable(getClass().getClassLoader());
            } else if (tag == -201) {
                this.tag = in.readSerializable();
            } else {
                this.tag = null;
            }
        } else
            in.setDataPosition(pos);
        // Both layouts continue from here with media, transition and mode.
        mediaObjects = in.createTypedArrayList(MediaObject.CREATOR);
        if (mediaObjects == null)
            mediaObjects = new ArrayList<>();
        transition = in.readParcelable(Transition.class.getClassLoader());
        int tmpPermutationMode = in.readInt();
        // -1 maps to null; any other value is taken as an index into PermutationMode.values().
        permutationMode = (tmpPermutationMode == -1 ? null : PermutationMode.values()[tmpPermutationMode]);
    }

    /**
     * 创建场景
     *
     * @param path 媒体路径
     */
    public Scene(String path) throws InvalidArgumentException {
        this();

        addMedia(path);
    }

    public MediaObject addMedia(String path) throws InvalidArgumentException {
        MediaObject mediaObject = new MediaObject(path);
        mediaObjects.add(mediaObject);
        // In combination mode every media object's background is hidden, including objects added
        // earlier, so stacked items do not cover each other.
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            for (MediaObject m : mediaObjects)
                m.setBackgroundVisiable(false);
        }
        return mediaObject;
    }

    public List<AEFragmentItem> getAllAEFragmentList() {
        return aeFragments;
    }

    /**
     * 拼接素材后,场景宽高比例
     *
     * @param disAspectRatio 0.1f - 2.0f, 宽 除 高
     */
    public void setDisAspectRatio(float disAspectRatio) {
        // Clamps the ratio, so 3.0 becomes 2.0 and 0.05 becomes 0.1.
        this.disAspectRatio = Math.max(0.1f, Math.min(disAspectRatio, 2f));
        // Only the mode field changes here, so existing backgrounds stay as they are.
        this.permutationMode = PermutationMode.COMBINATION_MODE;
    }

    @Override
    public void changeFilterList(List<VisualFilterConfig> visualFilterConfigs)
            throws InvalidArgumentException {

        // Applies the list to each media object in order. If one object throws, the objects before
        // it keep the new filters.
        int size = mediaObjects.size();
        for (int itr = 0; itr < size; itr++) {
            mediaObjects.get(itr).changeFilterList(visualFilterConfigs);
        }
    }

    @Override
    public void changeFilter(int visualFilterType, float... values)
            throws InvalidArgumentException {
        int size = mediaObjects.size();
        for (int itr = 0; itr < size; itr++) {
            mediaObjects.get(itr).changeFilter(visualFilterType, values);
        }
    }

    @Override
    public void changeFilter(VisualFilterConfig visualFilterConfig)
            throws InvalidArgumentException {
        if (mediaObjects != null) {
            int size = mediaObjects.size();
            for (int itr = 0; itr < size; itr++) {
                mediaObjects.get(itr).changeFilter(visualFilterConfig);
            }
        }
    }

    @Override
    public List<VisualFilterConfig> getFilterList() {
        // The first media object stands for the scene; an empty scene gives null.
        if (mediaObjects != null && mediaObjects.size() > 0) {
            return mediaObjects.get(0).getFilterList();
        }
        return null;
    }

    public List<MediaObject> getAllMedia() {
        return mediaObjects;
    }

    /**
     * 设置转场,如果已经设置过，就直接更新参数
     *
     * @param type         转场类型
     * @param grayAlphaImg 灰度径路
     * @return 转场
     */
    public Transition setTransition(TransitionType type, String grayAlphaImg) {
        // When a transition already exists it is updated in place, so callers holding the returned
        // object see the change.
        if (transition == null)
            transition = new Transition(type, grayAlphaImg);
        else {
            transition.setType(type);
            transition.setGrayAlphaPath(grayAlphaImg);
        }
        return transition;
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    public Transition getTransition() {
        return transition;
    }


    /**
     * Example: durations 3 and 5 give 8 in linear mode. In combination mode, with timelineTo
     * values of 0 and 6, the result is max(3, 6) = 6.
     */
    public float getDuration() {
        float temp = 0;
        if (mediaObjects == null || mediaObjects.size() == 0)
            return temp;
        if (permutationMode == PermutationMode.COMBINATION_MODE) {//组合模式
            for (MediaObject instance : mediaObjects) {
                float tempto = instance.getTimelineTo();
                // A timelineTo of 0 counts as unset, so the media's own duration is used.
                if (tempto == 0) {
                    tempto = instance.getDuration();
                }
                temp = Math.max(temp, tempto);
            }
        } else {
            for (MediaObject mediaObject : mediaObjects) {
                // Negative durations count as 0 and do not reduce the total.
                temp += Math.max(0, mediaObject.getDuration());
            }
        }
        return temp;
    }

    /**
     * 获取时间轴上的总长度，包含setTimelineRange设置的值
     */
    public float getTimeLineDuation() {
        // Unlike getDuration, combination mode takes the larger of timelineTo and duration. With
        // timelineTo 4 and duration 5 this gives 5, where getDuration gives 4.
        float temp = 0;
        if (mediaObjects == null || mediaObjects.size() == 0)
            return temp;
        if (permutationMode == PermutationMode.COMBINATION_MODE) {//组合模式
            for (MediaObject instance : mediaObjects) {
                float tempto = instance.getTimelineTo();
                float timline = instance.getDuration();
                //set时间轴默认为0,不设置取实际读取时长,计算总长度
                temp = Math.max(temp, Math.max(tempto, timline));
            }
        } else {
            for (MediaObject mediaObject : mediaObjects) {
                temp += Math.max(0, mediaObject.getDuration());
            }
        }
        return temp;
    }


    public void setPermutationMode(PermutationMode permutationMode) {
        this.permutationMode = permutationMode;
        // Switching back to linear mode does not show the backgrounds again.
        if (this.permutationMode == PermutationMode.COMBINATION_MODE) {
            for (MediaObject m : mediaObjects)
                m.setBackgroundVisiable(false);
        }

    }

    public PermutationMode getPermutationMode() {
        return permutationMode;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(final Object tag) {
        this.tag = tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker and version let the Parcel constructor tell this layout from the older one;
        // the write order must match the read order there.
        dest.writeString("190105SceneObj");
        dest.writeInt(1);
        dest.writeFloat(disAspectRatio);
        // Parcelable is checked first, so a tag that is both Parcelable and Serializable is
        // written as Parcelable.
        if (tag instanceof Parcelable) {
            dest.writeInt(-200);
            dest.writeParcelable((Parcelable) tag, flags);
        } else if (tag instanceof Serializable) {
            dest.writeInt(-201);
            dest.writeSerializable((Serializable) tag);
        } else {
            dest.writeInt(-202);
        }
        dest.writeTypedList(mediaObjects);
        dest.writeParcelable(transition, flags);
        // Writes the enum ordinal, or -1 for a null mode.
        dest.writeInt(permutationMode == null ? -1 : permutationMode.ordinal());
    }

    /**
     * 多个媒体对象的比例
     *
     * @see #getDisAspectRatio(float)
     */
    public float getDisAspectRatioByCombination() {
        return disAspectRatio;
    }

    /**
     * 多媒体输出的比例，线性模式需要指定默认比例，组合模会返回设置的比例
     *
     * @param defaultAspectRatio 默认比例
     */
    @Override
    public float getDisAspectRatio(float defaultAspectRatio) {
        // In combination mode the stored ratio wins over the media's own ratio.
        if (permutationMode == PermutationMode.COMBINATION_MODE)
            return disAspectRatio;
        else {
            if (mediaObjects != null) {
                if (mediaObjects.size() == 1)
                    return mediaObjects.get(0).getDisAspectRatio(defaultAspectRatio);
                else if (mediaObjects.size() > 1) {
                    // More than one media object: the editor computes the ratio from a copy of the
                    // list, with the fixed 640 and false arguments as shown.
                    return EnhanceVideoEditor
                            .getMediaObjectOutSize(new ArrayList(this.mediaObjects), null, defaultAspectRatio, 640, false, false);
                } else {
                    return defaultAspectRatio;
                }
            } else
                return defaultAspectRatio;
        }
    }

    public boolean isMultiMediaObjects() {
        return mediaObjects != null && mediaObjects.size() > 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel source) {
            return new Scene(source);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };

    @Override
    public Scene clone() {
        Scene scene = new Scene();
        // Clones each media object; the tag and AE fragments are not copied.
        for (int itr = 0, size = this.mediaObjects.size(); itr < size; itr++) {
            scene.addMedia(mediaObjects.get(itr).clone());
        }
        // setDisAspectRatio switches to combination mode, so the mode is restored afterwards
        scene.setDisAspectRatio(this.disAspectRatio);
        // Restores the source mode, which also hides backgrounds again when that mode is
        // combination.
        scene.setPermutationMode(this.permutationMode);
        if (this.transition != null) {
            scene.setTransition(this.transition.clone());
        }
        return scene;
    }

}
