/*
 * Receives drag moves between positions and swipe dismissals of list items.
 */
package com.alnemex.library.interfaces;

public interface ItemTouchHelperAdapter
{

    //当Item移动的时候调用
    void onItemMove(int fromPosition, int toPosition);

    //当Item滑动消失的时候调用
    void onItemDismiss(int position);

}
