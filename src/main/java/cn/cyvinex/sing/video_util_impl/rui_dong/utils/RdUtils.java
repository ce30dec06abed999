package cn.cyvinex.sing.video_util_impl.rui_dong.utils;

/**
 * Conversions between the app's sound panel and the RuiDong engine.
 */
public class RdUtils {

    /**
     * The panel's pitch steps -5..5 on the engine's custom pitch 0..1, where 0.5 is the original
     * key (ShortVideoInfoImpl's default): -5 gives 0, 0 gives 0.5 and 5 gives 1. Steps outside the
     * panel's range are held at its ends.
     */
    public static float convertPitchFromPanel(int pitch) {
        return (Math.max(-5, Math.min(5, pitch)) + 5) / 10f;
    }
}
