// Stand-in type for PageIndicatorView's animation setting: SLIDE moves the selected dot along with
// the page as it is dragged.
package com.rd.animation.type;

public enum AnimationType {
    SLIDE
}
