// Stand-in for the ChipsLayoutManager library, which no registry serves (see README).
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.beloo.widget.chipslayoutmanager.layouter.breaker.IRowBreaker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the unserved chipslayoutmanager library, written from the app's calls: lays the
 * chips out left to right in rows, which end when the width is full, at the maximum count, or where
 * the row breaker says, and places each row by the gravity resolver (start, centre or end). The
 * rows scroll vertically when scrolling is enabled. Orientation and row strategy are accepted; rows
 * are always horizontal.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    private int maxViewsInRow = Integer.MAX_VALUE;
    private boolean scrollingEnabled = true;
    private IChildGravityResolver gravityResolver = position -> Gravity.START;
    private IRowBreaker rowBreaker = position -> false;
    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager() {
        // Chips are measured afresh on every layout, for the width the list has now.
        setMeasurementCacheEnabled(false);
    }

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        for (int position = 0; position < state.getItemCount(); position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            if (!row.isEmpty() && (row.size() >= maxViewsInRow || left + rowWidth + width > right
                    || rowBreaker.isItemBreakRow(position - 1))) {
                top += layoutRow(row, rowWidth, left, right, top);
                row.clear();
                rowWidth = 0;
            }
            row.add(view);
            rowWidth += width;
        }
        if (!row.isEmpty()) {
            top += layoutRow(row, rowWidth, left, right, top);
        }
        contentHeight = top + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollOffset);
    }

    /**
     * Places one row at the given top and returns its height.
     */
    private int layoutRow(List<View> row, int rowWidth, int left, int right, int top) {
        int gravity = gravityResolver.getItemGravity(getPosition(row.get(0))) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int x = left;
        if (gravity == Gravity.CENTER_HORIZONTAL) {
            x = left + Math.max(0, (right - left - rowWidth) / 2);
        } else if (gravity == Gravity.END || gravity == Gravity.RIGHT) {
            x = Math.max(left, right - rowWidth);
        }
        int rowHeight = 0;
        for (View view : row) {
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            layoutDecoratedWithMargins(view, x, top, x + width, top + height);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        return rowHeight;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = Math.max(-scrollOffset, Math.min(dy, contentHeight - getHeight() - scrollOffset));
        scrollOffset += scrolled;
        offsetChildrenVertical(-scrolled);
        return scrolled;
    }

    public class Builder {

        public Builder setChildGravity(int gravity) {
            gravityResolver = position -> gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            maxViewsInRow = max;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            gravityResolver = resolver;
            return this;
        }

        public Builder setRowBreaker(IRowBreaker breaker) {
            rowBreaker = breaker;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setRowStrategy(int rowStrategy) {
            return this;
        }

        public Builder withLastRow(boolean withLastRow) {
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }
}
