/*
 * Offers three channel kinds as images and opens CreateChannelActivity with the chosen type code.
 * When creation returns RESULT_OK, this screen passes RESULT_OK to its own caller and closes, so
 * both screens leave together; the close button just finishes.
 */
package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.core.RequestConstance;

public class ChannelTypeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivText;
    private ImageView ivImage;
    private ImageView ivSigh;
    private ImageView ivClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This picker has no title bar.
        getTitleBar().hideTitleBar();
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_choose_type;
    }

    private void initialize() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivText = (ImageView) findViewById(R.id.ivText);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        ivSigh = (ImageView) findViewById(R.id.ivSigh);

        ivClose.setOnClickListener(this);
        ivText.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        ivSigh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts at 0, so both ivImage and any unmatched id send type 0.
        int type = 0;
        switch (v.getId()) {
            // Close returns early, so no creation screen is started.
            case R.id.ivClose:
                finish();
                return;
            case R.id.ivText:
                // The codes are ivText 1, ivImage 0 and ivSigh 2. CreateChannelActivity uses the
                // code as an index into its type-name array, and ArticleListActivity handles 1 and
                // 2 specially.
                type = 1;
                break;
            case R.id.ivImage:
                type = 0;
                break;
            case R.id.ivSigh:
                type = 2;
                break;
        }

        Intent intent = new Intent(this, CreateChannelActivity.class);
        intent.putExtra(CreateChannelActivity.TYPE, type);
        startActivityForResult(intent, RequestConstance.REQUEST_FOR_CREATE_CHANNEL);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful creation is relayed; any other result keeps this picker open for
        // another choice.
        if (resultCode == RESULT_OK && requestCode == RequestConstance.REQUEST_FOR_CREATE_CHANNEL) {
            setResult(RESULT_OK);
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
