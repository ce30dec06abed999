/*
 * Stand-in for the RuiDong editor SDK's MediaType (the SDK is not served).
 */
package com.rd.vecore.models;

public enum MediaType {
    MEDIA_VIDEO_TYPE,
    MEDIA_IMAGE_TYPE
}
