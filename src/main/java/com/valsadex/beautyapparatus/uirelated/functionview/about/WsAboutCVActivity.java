/*
 * About screen: sets the layout and status bar colour, then fills the version line with the app's
 * own version name read from the package manager.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;

/**
 * 关于页面: 应用名称与版本
 */
public class WsAboutCVActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        SystemUtil.setStatusBarColor(this);

        TextView version = (TextView) findViewById(R.id.about_version);
        try {
            // Flag 0 asks for the basic package info only. The checked exception must be caught
            // even for the app's own package, and on failure the line keeps the layout's text.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version.setText(String.format(Strings.getString(R.string.App_About_Version, this), versionName));
        } catch (PackageManager.NameNotFoundException e) {
            LogWD.writeMsg(e);
        }
    }
}
