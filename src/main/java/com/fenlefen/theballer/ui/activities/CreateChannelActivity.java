/*
 * Collects a name and description for a new channel whose type arrives in the intent, and sends
 * them to the presenter when any menu item is chosen. The title shows the type's label, and
 * onCreateSuccess sets RESULT_OK and finishes so the launching screen can close too.
 */
package com.fenlefen.theballer.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.presenter.CreateChannelPresenter;
import com.fenlefen.theballer.presenter.CreateChannelPresenterImp;
import com.fenlefen.theballer.ui.views.mvpviews.CreateChannelView;
import com.fenlefen.theballer.utils.ToastUtil;

public class CreateChannelActivity extends BaseActivity implements CreateChannelView {
    public static final String TYPE = "TYPE";
    private EditText etChannelName;
    private EditText etDes;
    private int type;
    private String[] type_strs;
    private CreateChannelPresenter mCreateChannelPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        // A missing extra defaults to type 0. The value must be a valid index into
        // array_channel_type because it picks the title below, so type 2 shows the third label.
        type = getIntent().getIntExtra(TYPE, 0);
        type_strs = getResources().getStringArray(R.array.array_channel_type);
        mCreateChannelPresenter = new CreateChannelPresenterImp(this);
        getTitleBar().setTitle(type_strs[type]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_create_channel;
    }

    private void initialize() {
        etChannelName = (EditText) findViewById(R.id.etChannelName);
        etDes = (EditText) findViewById(R.id.etDes);
    }

    @Override
    public void onCreateSuccess() {
        ToastUtil.showToast(getApplicationContext(), R.string.toast_create_channel_success);
        // RESULT_OK lets ChannelTypeActivity close behind this screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item submits the form; type is sent as a decimal string, so 1 becomes "1".
        mCreateChannelPresenter.createChannel(etChannelName.getText().toString(), etDes.getText().toString(), String.valueOf(type));
        return true;
    }
}
