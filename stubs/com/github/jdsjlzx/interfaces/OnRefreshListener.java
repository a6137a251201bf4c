// Stand-in for LRecyclerView's OnRefreshListener (library not served): the list was pulled down at its top.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
