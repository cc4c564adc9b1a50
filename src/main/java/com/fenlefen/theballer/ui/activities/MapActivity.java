// 地图只是渲染，不重建：此页显示并可修改传入的地址，坐标取已保存的用户位置。
package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.entities.LocationEntity;
import com.fenlefen.theballer.utils.PrefUtil;

/**
 * 选择位置：确定后以 "ADDRESS" 返回 LocationEntity
 */
public class MapActivity extends BaseActivity {

    private EditText etAddress;
    private TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.account_map_title);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_map;
    }

    private void initialize() {
        etAddress = (EditText) findViewById(R.id.etAddress);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        etAddress.setText(getIntent().getStringExtra("ADDRESS"));
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationEntity entity = PrefUtil.getInstance(getApplicationContext()).getUserLocation();
                if (entity == null) {
                    entity = new LocationEntity();
                }
                entity.address = etAddress.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("ADDRESS", entity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
