// Stand-in type for PageIndicatorView's orientation setting: the indicator lays its dots in a row.
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL
}
