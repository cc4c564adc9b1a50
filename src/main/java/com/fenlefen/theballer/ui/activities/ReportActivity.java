/*
 * Report form for one article. The user picks a report type with radio buttons and may add text,
 * and the type label plus that text is sent with the article id to a ReportPresenter. When the
 * presenter calls onSuccess, the screen shows a toast and closes.
 */
package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.presenter.ReportPresenter;
import com.fenlefen.theballer.presenter.ReportPresenterImp;
import com.fenlefen.theballer.ui.views.mvpviews.ReportView;
import com.fenlefen.theballer.utils.ToastUtil;

public class ReportActivity extends BaseActivity implements ReportView {

    /**
     * Read from the ArticleDetailActivity.BUNDLE_DATA extra, and null if the caller did not pass it.
     */
    private String article_id;
    private ReportPresenter mReportPresenter;
    private TextView tvPromote;
    private RadioButton rbPornography;
    private RadioButton rbMatch;
    private RadioButton rbOther;
    private RadioGroup rgType;
    private EditText etReason;
    private TextView tvCommit;
    /**
     * Label of the chosen report type, set by the radio group listener. It is empty for the
     * "other" option and stays null until a type is picked.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.action_report);
        Intent intent = getIntent();
        article_id = intent.getStringExtra(ArticleDetailActivity.BUNDLE_DATA);
        mReportPresenter = new ReportPresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_report;
    }

    private void initialize(){
        tvPromote = (TextView) findViewById(R.id.tvPromote);
        rbPornography = (RadioButton) findViewById(R.id.rbPornography);
        rbMatch = (RadioButton) findViewById(R.id.rbMatch);
        rbOther = (RadioButton) findViewById(R.id.rbOther);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        etReason = (EditText) findViewById(R.id.etReason);
        tvCommit = (TextView) findViewById(R.id.tvCommit);

        // Only the three known ids are handled. For rbOther the reason comes entirely from the
        // text box.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rbPornography:
                        content = rbPornography.getText().toString();
                        break;
                    case R.id.rbMatch:
                        content = rbMatch.getText().toString();
                        break;
                    case R.id.rbOther:
                        content = "";
                        break;
                }
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 未选择举报类型时 content 仍为 null
                String reason = (content == null ? "" : content)+etReason.getText();
                // article_id is passed on as is, including null when the extra was missing.
                mReportPresenter.report(article_id,reason);
            }
        });

    }

    @Override
    public void onSuccess() {
        // The screen finishes without setting a result code.
        ToastUtil.showToast(getActivity(),R.string.report_success);
        finish();
    }
}
