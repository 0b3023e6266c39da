package com.galdalia.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Every view holder passed in must implement SelectableViewHolder, because the casts below are
 * unconditional.
 */
public final class ItemTouchHelperCallback extends android.support.v7.widget.a.a_2.a_3 {
    private static final int SWIPE_FLAGS = 204835;
    private final ItemTouchListener listener;

    public ItemTouchHelperCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final boolean c() {
        return true;
    }

    @Override
    public final int a() {
        return SWIPE_FLAGS;
    }

    @Override
    public final void a(RecyclerView.x viewHolder) {
        this.listener.onItemSwiped(viewHolder.d());
    }

    @Override
    public final boolean a(RecyclerView.x source, RecyclerView.x target) {
        // A move is reported only when both holders have the same f. Otherwise the listener hears
        // nothing and false is returned.
        if (source.f != target.f) {
            return false;
        }
        this.listener.onItemMoved(source.d(), target.d());
        return true;
    }

    @Override
    public final void a(RecyclerView.x viewHolder, int i) {
        // A value of 0 skips the selection callback; super runs for every value.
        if (i != 0) {
            ((SelectableViewHolder) viewHolder).onItemSelected();
        }
        super.a(viewHolder, i);
    }

    @Override
    public final void a(RecyclerView recyclerView, RecyclerView.x viewHolder) {
        // The holder is cleared before the listener is told the drag ended.
        super.a(recyclerView, viewHolder);
        ((SelectableViewHolder) viewHolder).onItemCleared();
        this.listener.onDragEnded();
    }
}
