// Stand-in for LRecyclerView's OnLoadMoreListener (library not served): the list was scrolled to its end.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
