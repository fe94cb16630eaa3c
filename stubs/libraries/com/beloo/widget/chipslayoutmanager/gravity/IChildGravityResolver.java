// Stand-in for the ChipsLayoutManager library, which no registry serves (see README).
package com.beloo.widget.chipslayoutmanager.gravity;

/**
 * Stand-in (unserved chipslayoutmanager library): the gravity of the chip at a position within its
 * row.
 */
public interface IChildGravityResolver {
    int getItemGravity(int position);
}
