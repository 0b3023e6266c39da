/*
 * Receives row moves, swipes and the end of each drag gesture.
 */
package com.galdalia.touch;

public interface ItemTouchListener {
    void onItemMoved(int fromPosition, int toPosition);

    void onItemSwiped(int position);

    void onDragEnded();
}
