// Stand-in for the ChipsLayoutManager library, which no registry serves (see README).
package com.beloo.widget.chipslayoutmanager.layouter.breaker;

/**
 * Stand-in (unserved chipslayoutmanager library): true when the row ends after the chip at a
 * position.
 */
public interface IRowBreaker {
    boolean isItemBreakRow(int position);
}
