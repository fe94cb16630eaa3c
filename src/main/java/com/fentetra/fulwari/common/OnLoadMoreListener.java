/*
 * A one-method callback, onLoadMore, with no arguments or result, for callers to implement.
 */
package com.fentetra.fulwari.common;

public interface OnLoadMoreListener {
    void onLoadMore();
}
