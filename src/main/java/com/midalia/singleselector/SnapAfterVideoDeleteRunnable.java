/*
 * Moves the pager helper of the activity reached through the owner chain to the page before the
 * removed index, then snaps the recycler view there.
 */
package com.midalia.singleselector;

/**
 * Runs 100 ms after the last item was deleted. It snaps the pager to the new last page.
 */
final class SnapAfterVideoDeleteRunnable
        implements Runnable {
    final DeleteConfirmClickListener owner;

    SnapAfterVideoDeleteRunnable(DeleteConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // This is the removed index minus one; deleting index 4 from 5 items lands on 3.
        owner.owner.owner.activity.pagerHelper.position = (owner.owner.position - 1);
        // This runs after the assignment above, so the helper already holds the new index when it
        // snaps.
        owner.owner.owner.activity.pagerHelper.snapTo(owner.owner.owner.activity.recyclerView);
    }
}
