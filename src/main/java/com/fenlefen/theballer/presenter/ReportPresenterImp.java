/*
 * Sends an article report as a BaseNetworkTask and tells the ReportView only on success; a
 * logged-in user's access token is attached, otherwise the report goes without one.
 */
package com.fenlefen.theballer.presenter;

import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.ui.views.mvpviews.ReportView;
import com.fenlefen.theballer.utils.PrefUtil;

import java.util.HashMap;
import java.util.Map;

public class ReportPresenterImp implements ReportPresenter {
    private ReportView mReportView;

    public ReportPresenterImp(ReportView reportView) {
        mReportView = reportView;
    }

    @Override
    public void report(final String article_id, final String content) {
        new BaseNetworkTask(mReportView, true) {
            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                // The caller's content is sent under report_reason.
                params.put("article_id", article_id);
                params.put("report_reason", content);
                PrefUtil prefUtil = PrefUtil.getInstance(mReportView.getActivity());
                if (prefUtil.isLogin()) {
                    params.put("access_token", prefUtil.getToken().access_token);
                }
                return HttpClient.postHttpWithSK(TheBallerUrls.REPORT, params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                // A failure produces no call here; the view hears only of success.
                if (success) {
                    mReportView.onSuccess();
                }
            }
        }.execute();
    }
}
