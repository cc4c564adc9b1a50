/*
 * Screen callback invoked when a report is submitted successfully.
 */
package com.fenlefen.theballer.ui.views.mvpviews;

public interface ReportView extends BaseView {
    void onSuccess();

}
