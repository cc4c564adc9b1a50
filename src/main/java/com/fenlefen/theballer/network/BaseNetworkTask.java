/*
 * Template for one background request. Subclasses do the call in onWorking, which runs off the
 * main thread, and receive the HttpResponse in onFinish on the main thread. When a view is
 * attached, the task first checks connectivity: if the device is offline it skips onWorking and
 * returns a result marked with httpCode -10000. It also shows and hides the loading indicator and
 * reports errors through the view. The success flag passed to onFinish is true only when httpCode
 * is non-negative and the body code is 0.
 */
package com.fenlefen.theballer.network;

import android.os.AsyncTask;

import com.fenlefen.theballer.ui.views.mvpviews.BaseView;

public abstract class BaseNetworkTask extends AsyncTask<Object, Object, Object> {
    private final String TAG = "Result";
    private BaseView mBaseView;
    public boolean mShowLoadingView = false;

    /**
     * With no view there is no connectivity check, no loading indicator and no error display; the
     * result reaches only onFinish.
     */
    public BaseNetworkTask() {

    }

    public BaseNetworkTask(BaseView baseView, boolean showLoadingView) {
        this.mBaseView = baseView;
        this.mShowLoadingView = showLoadingView;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        HttpResponse result;
        if (mBaseView != null) {
            if (!NetworkUtil.netWorkAvailable(mBaseView.getActivity())){
                result = new HttpResponse();
                result.httpCode = -10000;
            } else {
                result = onWorking();
            }
        } else {
            result = onWorking();
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Any earlier loading indicator is hidden first, and a new one is shown only if the flag
        // asks for it.
        if (mBaseView != null) {
            mBaseView.hidLoading();
        }
        if (mBaseView != null && mShowLoadingView) {
            mBaseView.showLoading();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (mBaseView != null) {
            mBaseView.hidLoading();
        }
        // The cast holds because doInBackground only ever returns an HttpResponse.
        HttpResponse result = (HttpResponse) o;
        if (result != null && result.httpCode >= 0) {
            if (result.code != 0) {
                // A 401 carrying exactly that message is reported with 2; every other body error
                // is reported with -100.
                if (mBaseView != null && result.httpCode == 401 &&
                        "access_token失效！".equals(result.message)) {
                    mBaseView.showError(result.message, 2);
                } else if (mBaseView != null) {
                    mBaseView.showError(result.message, -100);
                }
                onFinish(result, false);
            } else {
                onFinish(result, true);
            }
        } else if (result != null && result.httpCode == -10000 && mBaseView != null) {
            mBaseView.showError(result.httpMessage, result.code);
            onFinish(result, false);
        } else {
            if (result != null && result.httpMessage != null) {
                if (mBaseView != null) {
                    mBaseView.showError(result.message, -100);
                }
            }
            onFinish(result, false);
        }
    }

    protected abstract HttpResponse onWorking();

    protected abstract void onFinish(HttpResponse result, boolean success);
}
