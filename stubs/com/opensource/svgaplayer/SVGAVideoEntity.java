/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (SVGAPlayer is not served). The stand-in renders no
 * SVGA animation, so an entity keeps only the bytes that were read for it.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
