/*
 * Lets the adapter start drags in four directions and applies each step of a drag straight to the
 * adapter's list by adjacent swaps. When a drag starts, onSelectedChanged remembers the current
 * model and clears the moved flag, and onMove sets it. If a move happened, clearView finds the
 * remembered model again, restores it as current and fires the adapter listener's onMoveItem.
 */
package com.lantelor.gtrs.widget.rv;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.adapter.effector.EffectorNavAdapter;
import com.lantelor.gtrs.entity.effector.EffectNavModel;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder the effect chain. Drags are started by the adapter (no long press), there is no
 * swipe. On drop, after a real move, the adapter listener's onMoveItem reports the new order, and
 * the current item stays current wherever it moved to.
 */
public class CustomItemTouchHelper extends ItemTouchHelper.Callback {

    private EffectorNavAdapter adapter;
    /**
     * Held by reference so it can be found after reordering. It is null when the current index was
     * out of range.
     */
    private EffectNavModel currentItem;
    /**
     * Set by each accepted onMove during the drag. A drag dropped where it started leaves it
     * false, and clearView then does nothing.
     */
    private boolean moved;

    public CustomItemTouchHelper(EffectorNavAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            int index = adapter.getCurrentIndex();
            List<EffectNavModel> list = adapter.getListData();
            currentItem = index >= 0 && index < list.size() ? list.get(index) : null;
            moved = false;
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAbsoluteAdapterPosition();
        int to = target.getAbsoluteAdapterPosition();
        // A position of -1 (no position) means the holder is not bound to an adapter item, so the
        // move is refused and the list is left untouched.
        if (from < 0 || to < 0) {
            return false;
        }
        List<EffectNavModel> list = adapter.getListData();
        // Adjacent swaps shift the items in between by one. For example, moving 1 to 3 on
        // [A,B,C,D] gives [A,C,D,B].
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(list, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(list, i, i - 1);
        }
        adapter.notifyItemMoved(from, to);
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (!moved) {
            return;
        }
        moved = false;
        // Copied to a local so the posted task uses this drag's item even if a new drag replaces
        // the field first.
        final EffectNavModel current = currentItem;
        // Posted: clearView can run inside a layout pass, where a full refresh is not allowed.
        recyclerView.post(() -> {
            if (current != null) {
                adapter.setCurrentIndex(adapter.getListData().indexOf(current));
            }
            if (adapter.listener != null) {
                adapter.listener.onMoveItem();
            }
        });
    }
}
