/*
 * Lets a view holder react to being picked up and released.
 */
package com.galdalia.touch;

public interface SelectableViewHolder {
    void onItemSelected();

    void onItemCleared();
}
