/*
 * Robolectric tests of the launch screen, InitFrameActivity, driven against the device stub
 * UStorageDeviceModule. launch builds the screen from the launcher intent and keeps its controller
 * in screen, so later steps can cycle its lifecycle or hand it new intents. waiting grants the
 * permissions first and waits until the failed scan is recorded; plug then marks the stub plugged
 * and passes the restart intent to that same screen. The screen's state is read by texts(a), which
 * joins its two TextViews with the drawable's resource id. That result is compared with texts(a,
 * message, icon), built from resources; the private fields mIsScanError and iFileSystemInitSucc
 * are reached by reflection.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.initpage;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.valsadex.beautyapparatus.AppTestSupport;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.HomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.about.WsAboutCVActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity.GuidePagerActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.AppExitDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitFrameActivityTest {
    /**
     * Order matters: the requested list is compared in order, so the activity must ask for these
     * three in just this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every launch(), so after a second launch, lifecycle and newIntent calls reach
     * the newest screen.
     */
    private ActivityController<InitFrameActivity> screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** The app's start: permissions asked, the attach runs once granted, no device texts stay. */
    @Test
    public void startAsksPermissionsThenAttaches() {
        // Nothing is granted yet, so the start must raise a permission request.
        InitFrameActivity a = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(PERMISSIONS);
        // new int[3] holds three zeros, and 0 is PackageManager.PERMISSION_GRANTED, so all three
        // count as granted.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        // Nothing is plugged, so the stub's attachDevice answers type 0 with rec -1; the test
        // waits for the screen's scan-error flag.
        AppTestSupport.waitFor(() -> scanError(a));
        assertTexts(a, R.string.Init_Frame_NoDevice_Message, R.drawable.ic_search_device);
    }

    /** A plugged device initialises, the licence refuses it, a registration success moves on; an SD card's mark is kept. */
    @Test
    public void pluggedDeviceInitialisesThenRegisters() throws Exception {
        InitFrameActivity a = waiting();
        List<String> seen = new ArrayList<>();
        // Each DEVICE_FIND_NOTIFY broadcast records the screen's texts at that moment; the check
        // below wants exactly one, showing the init message and ic_device_insert.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(texts(a));
            }
        }, new IntentFilter("DEVICE_FIND_NOTIFY"));
        plug();
        // The stub answers registration (type 1) with rec -3, so the screen settles on the
        // init-error message with the no-device tip and the search icon.
        AppTestSupport.waitFor(() -> refused(a));
        assertEquals(Arrays.asList(texts(a, R.string.Init_Frame_Device_Init_Message, R.drawable.ic_device_insert)), seen);
        assertFalse(Constant.LICENSE_CHECK_ISOK);
        ((AOADevicePlugHandle.IFileSystemInitSucc) field(InitFrameActivity.class, "iFileSystemInitSucc").get(a)).fileSystemInitType(4, 2, 0);
        // The type-4 report just made with rec 2 must leave CAMERA_MARK at 2.
        assertEquals(2, Constant.CAMERA_MARK);
        // isFirstAccess has not been set to false yet, so success leads to the guide; once it is
        // false, the same success leads to the homepage.
        assertEquals(GuidePagerActivity.class.getName(), succeed(a));
        new SpUtils(a).putBoolean("isFirstAccess", false);
        assertEquals(HomepageActivity.class.getName(), succeed(a));
    }

    /** Pulled, the device goes offline and is released; back on the screen and plugged again, it attaches once more. */
    @Test
    public void pulledDeviceGoesOfflineAndReattaches() {
        InitFrameActivity a = waiting();
        plug();
        AppTestSupport.waitFor(() -> refused(a));
        // The stub sends type 3 to the attached callback but never clears attached itself, so
        // isAttached going false below proves the screen called releaseDevice.
        UStorageDeviceModule.unplugDevice();
        AppTestSupport.waitFor(() -> true);
        assertFalse(UStorageDeviceModule.isAttached());
        assertTexts(a, R.string.Init_Frame_NoDevice_Message, R.drawable.ic_search_device);
        // The screen goes round its lifecycle; on resume it tries again with nothing plugged and
        // must return to the scan-error state.
        screen.pause().stop().restart().resume();
        AppTestSupport.waitFor(() -> scanError(a));
        plug();
        // plug() already took the InitFrameActivity intent; null here means plugging started
        // nothing else.
        assertNull(shadowOf(app).getNextStartedActivity());
        AppTestSupport.waitFor(() -> refused(a));
        // The stub sets attached only when attachDevice runs while plugged, so true means the
        // second attach went through.
        assertTrue(UStorageDeviceModule.isAttached());
    }

    /** The about icon opens the about screen with the app's version. */
    @Test
    public void aboutIconOpensAbout() {
        InitFrameActivity a = launch();
        a.findViewById(R.id.app_init_about).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(WsAboutCVActivity.class.getName(), intent.getComponent().getClassName());
        WsAboutCVActivity about = Robolectric.buildActivity(WsAboutCVActivity.class, intent).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /** The log switch read at start turns both logs fully on with a toast, or off. */
    @Test
    public void logSwitchSetsBothLogLevels() {
        // Written before launch because the switch is read when the screen starts.
        new SpUtils(app).putBoolean(Constant.LOGCAT_SWITCH, true);
        launch();
        // Both the app's LogManagerWD and the SDK's LogManagerWD must be set to 0xFFFFFF.
        assertEquals(0xFFFFFF, LogManagerWD.LOG_SWITCH);
        assertEquals(0xFFFFFF, com.jni.logmanage.LogManagerWD.LOG_SWITCH);
        assertEquals("日志已打开", ShadowToast.getTextOfLatestToast());
        new SpUtils(app).putBoolean(Constant.LOGCAT_SWITCH, false);
        // A fresh screen is needed to read the switch again; the earlier one is left as it was.
        launch();
        assertEquals(0, LogManagerWD.LOG_SWITCH);
        assertEquals(0, com.jni.logmanage.LogManagerWD.LOG_SWITCH);
    }

    /** The back key opens the exit dialog; cancel keeps the screen, confirm finishes it. */
    @Test
    public void backKeyAsksBeforeExit() {
        InitFrameActivity a = launch();
        // back() also asserts the key event was handled.
        back(a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppExitDialog && dialog.isShowing());
        dialog.findViewById(R.id.app_exit_cancel).performClick();
        // Cancel must close the dialog and leave the screen running.
        assertFalse(dialog.isShowing() || a.isFinishing());
        back(a);
        // The second back shows a new dialog; getLatestDialog returns that one, not the closed
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_exit_confirm).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Each call builds a new screen through create, start and resume.
     */
    private InitFrameActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        screen = Robolectric.buildActivity(InitFrameActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Only the key-down is sent, so the exit dialog must come from handling the down event, not
     * the release.
     */
    private static void back(InitFrameActivity a) {
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /**
     * Granting before launch skips the permission request, and waiting for scan error leaves the
     * screen in its no-device state before a test plugs.
     */
    private InitFrameActivity waiting() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        InitFrameActivity a = launch();
        AppTestSupport.waitFor(() -> scanError(a));
        return a;
    }

    /**
     * plugDevice broadcasts ACTION_USB_DEVICE_ATTACHED only once the app has set the stub's
     * nsDevice; the screen answers by starting InitFrameActivity. That intent is then handed to
     * the existing screen through newIntent.
     */
    private void plug() {
        UStorageDeviceModule.plugDevice();
        AppTestSupport.waitFor(() -> true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InitFrameActivity.class.getName(), intent.getComponent().getClassName());
        screen.newIntent(intent);
    }

    /**
     * Fails with a NullPointerException if the success notification starts no activity from a.
     */
    private String succeed(InitFrameActivity a) {
        MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
        AppTestSupport.waitFor(() -> true);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        // Needed because mIsScanError and iFileSystemInitSucc are private.
        field.setAccessible(true);
        return field;
    }

    private static boolean scanError(InitFrameActivity a) {
        try {
            return field(InitFrameActivity.class, "mIsScanError").getBoolean(a);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test outright; a checked exception could not be
            // thrown from the waitFor lambda.
            throw new AssertionError(e);
        }
    }

    private static String texts(InitFrameActivity a) {
        return ((TextView) a.findViewById(R.id.app_scan_device)).getText() + "|"
                + ((TextView) a.findViewById(R.id.app_scan_device_status)).getText() + "|"
                + shadowOf(((ImageView) a.findViewById(R.id.app_find_device)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The tip follows the message: the init message takes the init tip, and any other message
     * takes the no-device tip. For example, the init-error message with ic_search_device gives
     * "error text|no-device tip|search icon id".
     */
    private static String texts(InitFrameActivity a, int message, int icon) {
        int tip = message == R.string.Init_Frame_Device_Init_Message
                ? R.string.Init_Frame_Device_Init_Tip_Message : R.string.Init_Frame_NoDevice_Tip_Message;
        return a.getString(message) + "|" + a.getString(tip) + "|" + icon;
    }

    private static boolean refused(InitFrameActivity a) {
        return texts(a).equals(texts(a, R.string.Init_Frame_Device_Init_Error_Message, R.drawable.ic_search_device));
    }

    private static void assertTexts(InitFrameActivity a, int message, int icon) {
        assertEquals(texts(a, message, icon), texts(a));
    }
}
