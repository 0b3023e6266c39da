/*
 * Adapts ItemTouchHelper to an ItemTouchListener and to view holders that implement
 * SelectableViewHolder. Long-press drags move rows up or down, and swipes go toward the end edge.
 * Each finished gesture clears the holder and reports onDragEnded.
 */
package com.galdalia.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Computed once for every row: drag is allowed up and down, and swipe only toward END.
     */
    private static final int MOVEMENT_FLAGS = makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.END);
    private final ItemTouchListener listener;

    public ItemTouchHelperCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return MOVEMENT_FLAGS;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Reports the holder's adapter position, which can be RecyclerView.NO_POSITION if the
        // holder is no longer bound to an item.
        this.listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A move is reported only when both holders have the same view type. Otherwise the listener hears
        // nothing and false is returned.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        this.listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state skips the selection callback; super runs for every state.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((SelectableViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The helper resets the view first, then the holder undoes its selected look, then the
        // listener hears that the drag ended. Holders must implement SelectableViewHolder, or the
        // cast throws.
        super.clearView(recyclerView, viewHolder);
        ((SelectableViewHolder) viewHolder).onItemCleared();
        this.listener.onDragEnded();
    }
}
