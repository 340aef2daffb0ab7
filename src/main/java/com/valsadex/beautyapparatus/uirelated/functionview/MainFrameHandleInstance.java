/*
 * One shared object through which screens are opened, the app's device broadcasts are sent and a
 * single blocking progress dialog is kept. Opening a screen uses whatever context the caller has.
 * Broadcasts go through the application context stored by setContext, which BaseActivity.onCreate
 * calls, so they work only after a screen was created. The dialog is made for one activity by
 * initCenterProgressDialog and then shown or hidden with showCenterProgressDialog, which ignores
 * calls once that activity is finishing or destroyed.
 */
package com.valsadex.beautyapparatus.uirelated.functionview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valsadex.beautyapparatus.uirelated.HomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.about.WsAboutCVActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.filemanager.FileShowManagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity.GuidePagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.activity.PhotoPreviewActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.SettingActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplayer.VideoPlayerActivity;

/**
 * 界面跳转与广播通知管理
 * Opens every screen, sends the app's broadcasts and holds the centre progress dialog.
 */
public class MainFrameHandleInstance {
    private static MainFrameHandleInstance instance;

    //应用上下文
    private Context mContext;
    //中间加载框
    private ProgressDialog mCenterProgressDialog;
    /**
     * The activity the dialog was made for. It is set together with mCenterProgressDialog, so it
     * is never null while the dialog is not.
     */
    private Activity mProgressDialogOwner;

    private MainFrameHandleInstance() {
    }

    public static synchronized MainFrameHandleInstance getInstance() {
        if (instance == null) {
            instance = new MainFrameHandleInstance();
        }
        return instance;
    }

    public void setContext(Context context) {
        // The application context is kept so this long-lived object never holds on to a screen.
        mContext = context.getApplicationContext();
    }

    //==========================================================================//
    //界面跳转
    public void showInitFrameActivity(Context context, boolean isDrops) {
        Intent intent = new Intent(context, InitFrameActivity.class);
        // Sent under the key isDrops. The USB attach receiver of UstorageDeviceInstance passes
        // false.
        intent.putExtra("isDrops", isDrops);
        startActivity(context, intent);
    }

    public void showGuidePagerActivity(Context context) {
        startActivity(context, new Intent(context, GuidePagerActivity.class));
    }

    public void showHomepageActivity(Context context) {
        startActivity(context, new Intent(context, HomepageActivity.class));
    }

    public void showFileShowManagerActivity(Context context) {
        startActivity(context, new Intent(context, FileShowManagerActivity.class));
    }

    public void showSettingActivity(Context context) {
        startActivity(context, new Intent(context, SettingActivity.class));
    }

    public void showWsAboutCVActivity(Context context) {
        startActivity(context, new Intent(context, WsAboutCVActivity.class));
    }

    public void showPhotoPreviewActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        startActivity(context, intent);
    }

    public void showVideoPlayerActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtras(bundle);
        startActivity(context, intent);
    }

    private void startActivity(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start a screen from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //==========================================================================//
    //广播通知
    //设备发现
    public void sendFindDeivceBoradcastNotify() {
        sendBoradcastNotify("DEVICE_FIND_NOTIFY");
    }

    //设备注册成功
    public void sendRegistSuccfulBoradcastNotify() {
        sendBoradcastNotify("DEVICE_REGIST_SUCCFUL_NOTIFY");
    }

    //设备注册失败
    public void sendRegistErrorBoradcastNotify() {
        sendBoradcastNotify("DEVICE_REGIST_ERROR_NOTIFY");
    }

    //设备离线
    public void sendDeviceOfflineBoradcastNotify() {
        sendBoradcastNotify("DEVICE_OFFLINE_NOTIFY");
    }

    private void sendBoradcastNotify(String action) {
        // A plain intent with only an action, so receivers registered for that action string get
        // it. mContext is null until setContext has run.
        mContext.sendBroadcast(new Intent(action));
    }

    //==========================================================================//
    //中间加载框
    public void initCenterProgressDialog(Context context, String message) {
        // The old dialog is dismissed only while its activity is alive; for a finished activity
        // the dismiss is skipped.
        if (mCenterProgressDialog != null && isProgressDialogOwnerAlive()) {
            mCenterProgressDialog.dismiss();
        }
        // The new dialog is made but not shown. It cannot be cancelled by back or by a touch
        // outside, so only showCenterProgressDialog(false) closes it. context must be an Activity,
        // or the cast below fails.
        mCenterProgressDialog = new ProgressDialog(context);
        mCenterProgressDialog.setMessage(message);
        mCenterProgressDialog.setCancelable(false);
        mProgressDialogOwner = (Activity) context;
    }

    /**
     * Shows or hides the dialog; does nothing when no dialog was made or its screen has finished.
     */
    public void showCenterProgressDialog(boolean isShow) {
        if (mCenterProgressDialog == null || !isProgressDialogOwnerAlive()) {
            return;
        }
        if (isShow) {
            mCenterProgressDialog.show();
        } else if (mCenterProgressDialog.isShowing()) {
            mCenterProgressDialog.dismiss();
        }
    }

    private boolean isProgressDialogOwnerAlive() {
        // This is called only after mCenterProgressDialog was found set, which means the owner was
        // set too.
        return !mProgressDialogOwner.isFinishing() && !mProgressDialogOwner.isDestroyed();
    }
}
