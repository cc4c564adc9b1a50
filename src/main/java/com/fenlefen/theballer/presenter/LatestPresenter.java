/*
 * Base presenter contract plus a tab filter for the channel list.
 */
package com.fenlefen.theballer.presenter;

public interface LatestPresenter extends BasePresenter{
    void setTabID(String tab_id);
}
