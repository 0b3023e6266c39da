/*
 * Callback receiving the clicked view and its list position.
 */
package com.galdalia.player;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
