/*
 * Shows one guide layout and closes itself when the OK button is tapped. No result is set, so a
 * caller waiting for one gets a cancelled result.
 */
package com.dratelor.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.draneto.CloudSee.customer.R;

/**
 * 新功能引导: 一页说明, 点击按钮关闭
 */
public class JVNewFuncGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_func_guide);
        findViewById(R.id.btn_new_func_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
