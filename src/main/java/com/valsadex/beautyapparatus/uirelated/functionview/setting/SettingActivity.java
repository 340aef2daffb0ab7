/*
 * Settings screen with one switch for logging. It shows the stored value, false when none was
 * saved, and writes each change at once under Constant.LOGCAT_SWITCH through SpUtils.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;

/**
 * 设置页面: 日志开关 (下次启动时生效)
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        SystemUtil.setStatusBarColor(this);

        // Final so the listener below can use it.
        final SpUtils spUtils = new SpUtils(this);
        Switch logSwitch = (Switch) findViewById(R.id.setting_log_switch);
        // Set before the listener is attached, so showing the stored value does not write it back.
        logSwitch.setChecked(spUtils.getBoolean(Constant.LOGCAT_SWITCH, false));
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spUtils.putBoolean(Constant.LOGCAT_SWITCH, isChecked);
            }
        });
    }
}
