/*
 * Wraps an UploadCompositionEvent, giving the same data a distinct class type.
 */
package cn.cyvinex.sing.event;

/**
 * 上传作品事件
 */

public class UploadCompositionEvent2 {
    public UploadCompositionEvent event;
}
