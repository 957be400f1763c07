/*
 * Holds item click and long-click callbacks with empty defaults, so subclasses override only the
 * events they handle.
 */
package com.beldano.sdk.ui.view.recycler;

public abstract class RecyclerItemCallback<T, F> {
    public void onItemClick(int position, T model, int tag, F extend) {
    }

    public void onItemLongClick(int position, T model, int tag, F extend) {
    }
}
