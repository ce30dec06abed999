/*
 * Loads an animation composition from a file or stream and turns it into an AEFragmentInfo whose
 * layers list each image asset with the spans in which it is visible. Both loadSync overloads
 * funnel into parseFragment, and load runs the same parse on a thread pool and reports the result
 * through AEFragmentListener. When custom texts are given, parseFragment first builds one timeline
 * slot per replaceable text layer. For each text it then shifts the later keyframes of the
 * composition so the slot ends at that text's end time, and it may extend the composition's
 * duration. The static processedLayers list is shared by all calls and is cleared before each
 * text's pass; shiftLayer both reads and fills it, and collectLayers then walks the shifted layer
 * tree and merges visible spans by asset id.
 */
package com.rd.vecore.utils;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.rd.animation.AssetRequest;
import com.rd.animation.Composition;
import com.rd.animation.model.animatable.PathAnimation;
import com.rd.animation.model.animatable.ValueAnimation;
import com.rd.animation.model.layer.Layer;
import com.rd.animation.value.Keyframe;
import com.rd.animation.value.Rotation;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.AECustomTextInfo;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.AETextFocusTimeLine;
import com.rd.vecore.models.internal.AEFragment;
import com.rd.vecore.models.internal.AELayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AEFragmentUtils {

    /**
     * Receives the outcome of an asynchronous load; the runnable's onEnd calls exactly one of the
     * two methods, chosen by whether a fragment was produced.
     */
    public interface AEFragmentListener{
        void onLoadComplete(AEFragmentInfo fragment);
        void onLoadFailed(int errorCode,String errorMessage);
    }

    /**
     * Uses no custom texts and a zero minimum duration, so no keyframes move and the parsed
     * duration is kept.
     */
    public static AEFragmentInfo loadSync(String aeFragmentFile) throws InvalidArgumentException {
        return loadSync(aeFragmentFile,null,0f);
    }

    /**
     * Opens the file, delegates to the stream overload and closes the stream in finally whatever
     * the outcome. A failure to open, such as a missing file, surfaces as InvalidArgumentException
     * carrying the IOException's message; a failure to close is only printed.
     */
    public static AEFragmentInfo loadSync(String aeFragmentFile,List<AECustomTextInfo> aeCustomTextInfos,float minDuration) throws InvalidArgumentException {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(aeFragmentFile);
            return loadSync(fileInputStream,aeCustomTextInfos,minDuration);
        } catch (IOException e) {
            throw new InvalidArgumentException(e.getMessage());
        }finally {
            if(fileInputStream!=null){
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static AEFragmentInfo loadSync(InputStream stream) throws InvalidArgumentException {
        return loadSync(stream,null,0);
    }

    /**
     * Any parse failure, whether a null composition or a thrown runtime exception, ends as one
     * InvalidArgumentException with the message "Invalid AE fragment."; the one thrown at the null
     * check is itself caught by the catch block and replaced by an equal one.
     */
    public static AEFragmentInfo loadSync(InputStream stream,List<AECustomTextInfo> aeCustomTextInfos,float minDuration) throws InvalidArgumentException {
        if(stream == null){
            throw new InvalidArgumentException("null stream");
        }
        AEFragmentInfo fragment = null;
        try {
            fragment = parseFragment(stream,aeCustomTextInfos,minDuration);
            if(fragment == null){
                throw new InvalidArgumentException("Invalid AE fragment.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidArgumentException("Invalid AE fragment.");
        }
        return fragment;
    }


    /**
     * Returns null only when the parser yields no composition. Custom texts are matched to
     * timeline slots by index in slot order. The composition's keyframes are changed in place, so
     * the spans collected at the end already reflect the shifts.
     */
    private static AEFragmentInfo parseFragment(InputStream stream,List<AECustomTextInfo> aeCustomTextInfos,float minDuration){
        Composition composition = Composition.Parser.parse(stream,true);
        if(composition!=null){
            AEFragment fragment = new AEFragment(composition);
            List<AELayer> aeLayers = new ArrayList<>();
            float maxDurationSec = 0;
            if(aeCustomTextInfos!=null&&aeCustomTextInfos.size()>0){
                List<AETextFocusTimeLine> aeTextFocusTimeLines = buildTimeLines(composition);
                // Pairs texts and slots up to the shorter list, and extras on either side are
                // ignored: 3 texts and 2 slots process 2.
                int length = aeCustomTextInfos.size()<aeTextFocusTimeLines.size()?aeCustomTextInfos.size():aeTextFocusTimeLines.size();
                for (int i=0;i<length;i++){;
                      // shiftLayer skips a layer whose name is already in this list, so clearing
                      // it for each text lets every layer be shifted once per pass; the null check
                      // creates the list on first use.
                      if(processedLayers==null)
                          processedLayers = new ArrayList<>();
                      processedLayers.clear();
                    AECustomTextInfo aeCustomTextInfo = aeCustomTextInfos.get(i);
                    AETextFocusTimeLine aeTextFocusTimeLine = aeTextFocusTimeLines.get(i);
                    // A frame count: the frame where this text should
                    // end, plus one, minus the frame where its slot ends now. At 25 fps, an end
                    // time of 4 s and a slot ending at frame 60 give 25*4-60+1 = 41 frames. A
                    // custom end earlier than the slot gives a negative value, which pulls later
                    // keyframes back.
                    float frameCount = composition.getFrameRate()*aeCustomTextInfo.getEndTime()-aeTextFocusTimeLine.getEndFrame()+1;
                    // Only keyframes strictly after the slot's start move; those at or before it
                    // keep their frames, so the text's entrance timing stays and only what follows
                    // is stretched or squeezed.
                    float startFrame = aeTextFocusTimeLine.getStartFrame();
                    for (Layer layer :composition.getLayers()){
                        shiftLayer(layer,startFrame,frameCount);
                    }
                    // Moves the slots by the same rule as the keyframes, so later passes see slot
                    // positions after this shift. The current slot's start equals startFrame and
                    // stays, while its end moves: 60 + 41 = 101, which is 25*4 + 1.
                    for (AETextFocusTimeLine aeTextFocusTimeLine1 :aeTextFocusTimeLines){
                        if(aeTextFocusTimeLine1.getStartFrame()>startFrame)
                            aeTextFocusTimeLine1.setStartFrame(aeTextFocusTimeLine1.getStartFrame()+frameCount);
                        if(aeTextFocusTimeLine1.getEndFrame()>startFrame)
                            aeTextFocusTimeLine1.setEndFrame(aeTextFocusTimeLine1.getEndFrame()+frameCount);
                    }
                    // Tracks the latest custom end time in seconds, which sizes the composition
                    // below.
                    maxDurationSec = Math.max(maxDurationSec,aeCustomTextInfo.getEndTime());
                }
            }
            // Converts seconds to frames: end times up to 4 s, a minimum of 3 s and 25 fps give
            // max(4,3)*25 = 100. With no texts and a zero minimum the value is 0 and the duration
            // is left unchanged.
            float maxDuration = Math.max(maxDurationSec,minDuration)*composition.getFrameRate();
            if(maxDuration>0){
                composition.extendDuration(maxDuration);
            }
            // Top-level layers get the empty window (0,0), so their spans are neither offset nor
            // clipped.
            for (Layer layer:composition.getLayers()){
                collectLayers(composition.getAssets(),aeLayers,layer,0,0);
            }
            fragment.setLayers(aeLayers);
            return fragment;
        }
        return null;
    }


    /**
     * Throws at once for a null stream or when scheduling fails; after that, every parse failure
     * goes to listener.onLoadFailed with RESULT_EDITOR_NO_MEDIA. Custom texts and a minimum
     * duration cannot be passed on this path.
     */
    public static void load(final InputStream stream,final AEFragmentListener listener) throws InvalidArgumentException {
        if(stream == null){
            throw new InvalidArgumentException("null stream");
        }
        try {
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                // These fields carry the result from onBackground to onEnd; a null fragment
                // selects the failure callback.
                AEFragmentInfo fragment ;
                private int errorCode;
                private String errorMessage;
                @Override
                public void onBackground() {
                    try {
                        fragment = parseFragment(stream,null,0);
                        if(fragment == null) {
                            errorCode = VirtualVideo.RESULT_EDITOR_NO_MEDIA;
                            errorMessage = "Invalid AE fragment.";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorCode = VirtualVideo.RESULT_EDITOR_NO_MEDIA;
                        errorMessage = "Invalid AE fragment.";
                    }
                }
                @Override
                public void onEnd() {
                    if(fragment!=null) {
                        listener.onLoadComplete(fragment);
                    } else {
                        listener.onLoadFailed(errorCode,errorMessage);
                    }
                }
            });
        } catch (Exception e) {
            throw new InvalidArgumentException("Invalid AE frament",e);
        }
    }

    /**
     * A file that cannot be opened is reported to the listener with RESULT_CORE_ERROR_UNKNOWN
     * instead of being thrown, and is dropped when the listener is null; an
     * InvalidArgumentException from the stream overload still propagates.
     */
    public static void load(final String aeFragmentFile,final AEFragmentListener listener) throws InvalidArgumentException {
        try {
            InputStream stream = new FileInputStream(aeFragmentFile);
            load(stream,listener);
        } catch (IOException e) {
            if(listener!=null)
                listener.onLoadFailed(VirtualVideo.RESULT_CORE_ERROR_UNKNOWN,e.getMessage());
        }
    }

    /**
     * Adds one AELayer per image asset id, each holding the distinct visible spans of the image
     * layers that use it. startTimeMs and endTimeMs form the window inherited from enclosing
     * precomps. Example: a keyframe visible over 10..50 inside a window of 100..130 gives start
     * 110 and end min(130, 150) = 130.
     */
    private static void collectLayers(Map<String, AssetRequest> assets,List<AELayer> layers,Layer layer,float startTimeMs,float endTimeMs){
        if(layer.getType().equals(Layer.Type.Image)){
            float compositionDuration = layer.getComposition().getDuration()/1000f;//视图层持续时间
            nextKeyframe:
            for (Keyframe<Float> keyframe:layer.getVisibility()){
                if(keyframe.value!=0){//visible
                    float start = keyframe.getStart();
                    float end = keyframe.getEnd();
                    start = start + startTimeMs;
                    end = end + startTimeMs;
                    // Clips only when a real window exists; a start not below the end, as with the
                    // top-level (0,0), means no clipping.
                    if(startTimeMs<endTimeMs){
                        end = Math.min(endTimeMs,end);
                    }
                    boolean isNew = true;
                    // Linear search by asset id: a later layer using the same refId adds its span
                    // to the existing entry instead of creating another, and an exactly equal span
                    // is not added twice.
                    for (AELayer aeLayer:layers){
                        if(aeLayer.getRefId().equals(layer.getRefId())){//已经存在的Layer
                            for (AEFragmentInfo.TimeLine timeLine:aeLayer.getTimeLine()){
                                AELayer.TimeSpan ts = (AELayer.TimeSpan)timeLine;
                                if(ts.getStart()==start&&ts.getEnd()==end){//完全相同的timeSpan
                                    isNew = false;
                                    break;
                                }
                            }
                            if(isNew){
                                aeLayer.addTimeLine(new AELayer.TimeSpan(start, end, compositionDuration));
                            }
                            continue nextKeyframe;
                        }
                    }
                    AELayer aeLayer = new AELayer(layer.getName(),layer.getRefId(),compositionDuration);
                    aeLayer.addTimeLine(new AELayer.TimeSpan(start, end, compositionDuration));
                    // Bounds come from the asset's width and height; when the assets map has no
                    // entry for this id, no bounds are set here.
                    AssetRequest assetRequest = assets.get(layer.getRefId());
                    if(assetRequest!=null){
                        aeLayer.setBounds(new RectF(0,0,assetRequest.getWidth(),assetRequest.getHeight()));
                    }
                    layers.add(aeLayer);
                }
            }
        }else if(layer.getType().equals(Layer.Type.PreComp)){
            // The window handed to the children comes from the last visible keyframe, since each
            // one overwrites it. With a valid outer window (start below end and not negative), the
            // child window starts at the outer start and lasts the keyframe's length, clipped to
            // the outer end; otherwise it is the keyframe's own span. A precomp with no visible
            // keyframe passes (0,0), which its children treat as no window.
            float newStartTimeMs = 0,newEndTimeMs = 0;
            for(Keyframe<Float> keyframe:layer.getVisibility()){
                if(keyframe.value!=0){//visible
                    if(startTimeMs<endTimeMs&&startTimeMs>=0){
                        newStartTimeMs = startTimeMs;
                        newEndTimeMs = Math.min(endTimeMs,keyframe.getEnd()-keyframe.getStart()+newStartTimeMs);
                    }else{
                        newStartTimeMs = keyframe.getStart();
                        newEndTimeMs = keyframe.getEnd();
                    }
                }
            }
            // Children are looked up by the precomp's refId; a null result ends the recursion for
            // this branch.
            List<Layer> subLayers = layer.getComposition().findLayers(layer.getRefId());
            if(subLayers!=null){
                for (Layer l:subLayers){
                    collectLayers(assets,layers,l,newStartTimeMs,newEndTimeMs);
                }
            }
        }
    }

    /**
     * Builds one focus slot per distinct replaceable text layer, in the order the texts become
     * visible. Slot i runs from the end of text i's first animation after it appears to the moment
     * text i+1 appears. The first slot instead starts when its text appears, and the last slot
     * ends at its own visibility end. Example: texts appearing at 0, 50 and 120, where the
     * second's earliest animation end after 50 is 70, give slots 0..50 and 70..120 for the first
     * two.
     */
    private static List<AETextFocusTimeLine> buildTimeLines(Composition composition){
        List<AETextFocusTimeLine> timeLines = new ArrayList<>();
        List<Layer> textLayers = new ArrayList<>();
        for (Layer layer:composition.getLayers()){
            textLayers.addAll(findTextLayers(layer));
        }
        //去重
        for (int i=0;i<textLayers.size()-1;i++){
            // Scans j downward from the end, so a removal never shifts an index still to be
            // checked; the first layer with each name is kept.
            for (int j= textLayers.size()-1;j>i;j--){
                if(textLayers.get(j).getName().equals(textLayers.get(i).getName()))
                    textLayers.remove(j);
            }
        }
        // Sorts by the start of each layer's last keyframe whose value is 1, or 0 when there is
        // none. The difference is truncated to int, so starts less than one frame apart compare
        // equal and keep their prior order, because Collections.sort is stable.
        Collections.sort(textLayers, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareLayers((Layer)o1,(Layer)o2);
            }

            public int compareLayers(Layer left,Layer right){
                float left_time = 0;
                for (Keyframe<Float> keyframe:left.getVisibility()){
                    if(keyframe.value==1){
                        left_time = keyframe.start;
                    }
                }
                float right_time = 0;
                for (Keyframe<Float> keyframe:right.getVisibility()){
                    if(keyframe.value==1){
                        right_time = keyframe.start;
                    }
                }
                return (int)(left_time-right_time);
            }
        });

        for (int i=0;i<textLayers.size();i++){
            Layer item = textLayers.get(i);
            // Computed for every layer but replaced below for the first one.
            float start = findNextKeyframeTime(item);

            float end = 0;
            if(i==textLayers.size()-1){
                for (Keyframe<Float> keyframe:item.getVisibility()){
                    if(keyframe.value==1){
                        end = keyframe.end;
                    }
                }
            }else{
                // Uses the next text's appearance, so this slot ends when the following text shows
                // up.
                Layer item2 = textLayers.get(i+1);
                for (Keyframe<Float> keyframe:item2.getVisibility()){
                    if(keyframe.value==1){
                        end = keyframe.start;
                    }
                }
            }
            if(i==0){
                for (Keyframe<Float> keyframe:item.getVisibility()){
                    if(keyframe.value==1){
                        start = keyframe.start;
                    }
                }
            }
            timeLines.add(new AETextFocusTimeLine(start,end));
        }
        return timeLines;
    }

    /**
     * 找到自定义文本图层
     * @param layer
     */
    private static List<Layer>  findTextLayers(Layer layer){
        List<Layer> textLayers = new ArrayList<>();
        // Only image layers whose name contains the marker count. Precomps are searched
        // depth-first, so texts come back in tree order before buildTimeLines sorts them.
        if(layer.getType().equals(Layer.Type.Image)
           && layer.getName().contains("ReplaceableText")){
            textLayers.add(layer);
        }
        if(layer.getType().equals(Layer.Type.PreComp)){
            List<Layer> subLayers = layer.getComposition().findLayers(layer.getRefId());
            if(subLayers!=null){
                for (Layer l:subLayers){
                    textLayers.addAll(findTextLayers(l));
                }
            }
        }
        return textLayers;
    }

    /**
     * Returns the earliest end after the layer's show time among its position, opacity, rotation,
     * scale and path keyframes; buildTimeLines uses it as the point where the text's entrance
     * animation finishes. Example: a show time of 50, position keyframes ending at 40 and 70 and
     * an opacity keyframe ending at 60 give 60. When no keyframe ends after the show time the list
     * is empty and Collections.min throws NoSuchElementException, which the load methods report as
     * an invalid fragment.
     */
    private static float findNextKeyframeTime(Layer textLayer){
        List<Float> times = new ArrayList<>();
        float showTime = 0;
        for (Keyframe<Float> keyframe:textLayer.getVisibility()){
            if(keyframe.value==1){
                showTime = keyframe.start;
            }
        }
        for (Keyframe<PointF> keyframe:textLayer.getTransform().getPosition().getKeyframes()){
            if(keyframe.end>showTime)
                times.add(keyframe.end);
        }
        for (Keyframe<Integer> keyframe:textLayer.getTransform().getOpacity().getKeyframes()){
            if(keyframe.end>showTime)
                times.add(keyframe.end);
        }
        for (Keyframe<Rotation> keyframe:textLayer.getTransform().getRotation().getKeyframes()){
            if(keyframe.end>showTime)
                times.add(keyframe.end);
        }
        for (Keyframe<Float> keyframe:textLayer.getTransform().getScale().getKeyframes()){
            if(keyframe.end>showTime)
                times.add(keyframe.end);
        }
        ValueAnimation<PointF, PointF> valueAnimation = textLayer.getTransform().getPath();
        if(valueAnimation instanceof PathAnimation){
            PathAnimation pathAnimation = (PathAnimation)valueAnimation;
            for (Keyframe<PointF> keyframe:pathAnimation.getKeyframes()){
                if(keyframe.end>showTime)
                    times.add(keyframe.end);
            }
        }
        return Collections.min(times);
    }

    /**
     * Layers already shifted in the current text pass; entries are matched by name only.
     */
    private static List<Layer> processedLayers;

    /**
     * Moves every keyframe start and end strictly greater than startFrame by frameCount across
     * visibility, position, opacity, rotation, scale and path, then recurses into precomp
     * children. Example with startFrame 30 and frameCount 41: 20..60 becomes 20..101, 30..45
     * becomes 30..86 and 70..90 becomes 111..131. A layer whose name was already handled in this
     * pass is not shifted again; it takes its keyframe times from the first layer with that name.
     */
    private static void shiftLayer(Layer layer,float startFrame,float frameCount){
        boolean isExistedGroup = false;
        for (Layer l:processedLayers){
            if(l.getName().equals(layer.getName())){
                isExistedGroup = true;
                break;
            }
        }
        if(isExistedGroup){
            for (Layer l:processedLayers){
                if(l.getName().equals(layer.getName())){
                    copyLayerValues(layer,l);
                    break;
                }
            }
            return;
        }
        // Registered before its children are visited, so a child sharing this layer's name copies
        // its timing from this layer.
        processedLayers.add(layer);
        // Debug logging only; the logged values do not feed into the result.
        Log.e("AEFragmentUtils", "name:" + layer.getName() + ",type:" + layer.getType() + "---------------------------");
        for (Keyframe<Float> keyframe:layer.getVisibility()){
            if(keyframe.start>startFrame){
                keyframe.start = keyframe.start+frameCount;
            }
            if(keyframe.end>startFrame){
                keyframe.end = keyframe.end+frameCount;
            }
            Log.e("AEFragmentUtils", "inout:value:"+keyframe.value+",se:"+keyframe.start+"---"+keyframe.end);
        }
        for (Keyframe<PointF> keyframe:layer.getTransform().getPosition().getKeyframes()){
            if(keyframe.start>startFrame){
                keyframe.start = keyframe.start+frameCount;
            }
            if(keyframe.end>startFrame){
                keyframe.end = keyframe.end+frameCount;
            }
            Log.e("AEFragmentUtils", "ap:" + keyframe.start + "---" + keyframe.end);
        }
        for (Keyframe<Integer> keyframe:layer.getTransform().getOpacity().getKeyframes()){
            if(keyframe.start>startFrame){
                keyframe.start = keyframe.start+frameCount;
            }
            if(keyframe.end>startFrame){
                keyframe.end = keyframe.end+frameCount;
            }
            Log.e("AEFragmentUtils", "opacity:" + keyframe.start + "---" + keyframe.end);
        }
        for (Keyframe<Rotation> keyframe:layer.getTransform().getRotation().getKeyframes()){
            if(keyframe.start>startFrame){
                keyframe.start = keyframe.start+frameCount;
            }
            if(keyframe.end>startFrame){
                keyframe.end = keyframe.end+frameCount;
            }
        }
        for (Keyframe<Float> keyframe:layer.getTransform().getScale().getKeyframes()){
            if(keyframe.start>startFrame){
                keyframe.start = keyframe.start+frameCount;
            }
            if(keyframe.end>startFrame){
                keyframe.end = keyframe.end+frameCount;
            }
        }

        ValueAnimation<PointF, PointF> valueAnimation = layer.getTransform().getPath();
        if(valueAnimation instanceof PathAnimation){
            PathAnimation pathAnimation = (PathAnimation)valueAnimation;
            for (Keyframe<PointF> keyframe:pathAnimation.getKeyframes()){
                if(keyframe.start>startFrame){
                    keyframe.start = keyframe.start+frameCount;
                }
                if(keyframe.end>startFrame){
                    keyframe.end = keyframe.end+frameCount;
                }
            }
        }
        if(layer.getType().equals(Layer.Type.PreComp)){
            List<Layer> subLayers = layer.getComposition().findLayers(layer.getRefId());
            if(subLayers!=null){
                for (Layer sl :subLayers){
                    shiftLayer(sl,startFrame,frameCount);
                }
            }
        }
    }

    /**
     * Copies keyframe timings from dst into src, pairing keyframes by index up to the shorter list
     * in each channel; keyframe values stay as they are. Visibility gets only its start copied,
     * while the transform channels get both start and end. Path keyframes are copied only when
     * both sides are path animations.
     */
    private static void copyLayerValues(Layer src,Layer dst){
        for (int i=0;i<Math.min(src.getVisibility().size(),dst.getVisibility().size());i++){
            src.getVisibility().get(i).start = dst.getVisibility().get(i).start;
        }
        List<Keyframe<PointF>> srcPointFs = src.getTransform().getPosition().getKeyframes();
        List<Keyframe<PointF>> dstPointFs = dst.getTransform().getPosition().getKeyframes();
        for (int i=0;i<Math.min(srcPointFs.size(),dstPointFs.size());i++){
            srcPointFs.get(i).start = dstPointFs.get(i).start;
            srcPointFs.get(i).end = dstPointFs.get(i).end;
        }
        List<Keyframe<Integer>> srcOpacitys = src.getTransform().getOpacity().getKeyframes();
        List<Keyframe<Integer>> dstOpacitys = dst.getTransform().getOpacity().getKeyframes();
        for (int i=0;i<Math.min(srcOpacitys.size(),dstOpacitys.size());i++){
            srcOpacitys.get(i).start = dstOpacitys.get(i).start;
            srcOpacitys.get(i).end = dstOpacitys.get(i).end;
        }
        List<Keyframe<Rotation>> srcRotations = src.getTransform().getRotation().getKeyframes();
        List<Keyframe<Rotation>> dstRotations = dst.getTransform().getRotation().getKeyframes();
        for (int i=0;i<Math.min(srcRotations.size(),dstRotations.size());i++){
            srcRotations.get(i).start = dstRotations.get(i).start;
            srcRotations.get(i).end = dstRotations.get(i).end;
        }
        List<Keyframe<Float>> srcScales = src.getTransform().getScale().getKeyframes();
        List<Keyframe<Float>> dstScales = dst.getTransform().getScale().getKeyframes();
        for (int i=0;i<Math.min(srcScales.size(),dstScales.size());i++){
            srcScales.get(i).start = dstScales.get(i).start;
            srcScales.get(i).end = dstScales.get(i).end;
        }

        ValueAnimation<PointF, PointF> srcValueAnimation = src.getTransform().getPath();
        ValueAnimation<PointF, PointF> dstValueAnimation = dst.getTransform().getPath();
        if(srcValueAnimation instanceof PathAnimation && dstValueAnimation instanceof PathAnimation){
            for (int i=0;i<Math.min(((PathAnimation) srcValueAnimation).getKeyframes().size(),((PathAnimation)dstValueAnimation).getKeyframes().size());i++){
                ((PathAnimation) srcValueAnimation).getKeyframes().get(i).start = ((PathAnimation) dstValueAnimation).getKeyframes().get(i).start;
                ((PathAnimation) srcValueAnimation).getKeyframes().get(i).end = ((PathAnimation) dstValueAnimation).getKeyframes().get(i).end;
            }
        }

        // Recursion is chosen by src's type alone; children are paired by index, and a null child
        // list on either side stops it.
        if(src.getType().equals(Layer.Type.PreComp)){
            List<Layer> srcSubLayer = src.getComposition().findLayers(src.getRefId());
            List<Layer> dstSubLayer = dst.getComposition().findLayers(dst.getRefId());
            if(srcSubLayer!=null&& dstSubLayer!=null){
                for (int i=0;i<Math.min(srcSubLayer.size(),dstSubLayer.size());i++){
                    copyLayerValues(srcSubLayer.get(i),dstSubLayer.get(i));
                }
            }
        }
    }


}
