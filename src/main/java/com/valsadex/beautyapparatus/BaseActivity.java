/*
 * Base of every screen: each screen's creation hands the application context to
 * MainFrameHandleInstance, and any screen can set the brightness of an activity's window.
 */
package com.valsadex.beautyapparatus;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;

/**
 * 所有界面的基类
 * Hands the application context to MainFrameHandleInstance.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs again on every screen's creation. The broadcasts of MainFrameHandleInstance need
        // this context before they can be sent.
        MainFrameHandleInstance.getInstance().setContext(getApplicationContext());
    }

    /**
     * 设置界面亮度 (0..1)
     */
    public void setActivityBrightness(float brightness, Activity activity) {
        // Changes only the given activity's window, not the system setting. The attributes are
        // read, changed and set back so the other window parameters stay as they are.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = brightness;
        activity.getWindow().setAttributes(layoutParams);
    }
}
