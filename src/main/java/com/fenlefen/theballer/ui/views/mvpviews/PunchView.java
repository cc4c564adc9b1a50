/*
 * Screen callback invoked when a punch request succeeds.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

public interface PunchView extends BaseView{

    void onPunchSuccess();

}
