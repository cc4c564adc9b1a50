/*
 * Paging pair: the implementations shown reset to page 0 or fetch the next page.
 */
package com.fenlefen.theballer.presenter;

public interface BasePresenter {
    void loadData(boolean showLoading);

    void loadMore(boolean showLoading);
}
