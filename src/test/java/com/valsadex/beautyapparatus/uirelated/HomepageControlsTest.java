/*
 * Robolectric tests of the homepage's controls: zoom popup and double tap, tap-to-hide, phone
 * camera switching and its open/close lifecycle, compare mode across orientation changes, the
 * battery bar with its low battery dialog, the first-run overlay, and the thumbnail and settings
 * buttons. setUp only resets the support state and marks the license as checked. Each test then
 * reaches the homepage itself, through home() or through the guide, so it can prepare preferences,
 * cameras or saved files first. Frames arrive through feed, which plugs the device, queues the
 * frame and polls a condition that only that frame can make true. homeController is kept so tests
 * can drive pause, stop, restart and configuration changes.
 */
package com.valsadex.beautyapparatus.uirelated;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;
import com.valsadex.beautyapparatus.AppTestSupport;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.filemanager.FileShowManagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity.GuidePagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.SettingActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.LowBatteryDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valsadex.beautyapparatus.uirelated.HomepageActivity")
public class HomepageControlsTest {
    /**
     * The application context, used for preferences, permissions and the camera service.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can step the homepage through lifecycle and configuration changes; home is its
     * current activity.
     */
    private ActivityController<HomepageActivity> homeController;
    private HomepageActivity home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        Constant.LICENSE_CHECK_ISOK = true;
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopLoopThread();
    }

    /**
     * Built from the launcher intent, as a normal app start would be.
     */
    private Activity init() {
        return Robolectric.buildActivity(InitFrameActivity.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup().get();
    }

    /**
     * Idles so the posted startActivity has run, checks the target class, then fully sets up that
     * activity from the same intent so its extras are kept.
     */
    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private void opened(Activity from) {
        homeController = next(from, HomepageActivity.class);
        home = homeController.get();
        // An adapter on the compare pager is taken as the sign the homepage has finished loading.
        AppTestSupport.waitFor(() -> pager().getAdapter() != null);
    }

    private void home() {
        // Marks first access done so the init screen goes straight to the homepage instead of the
        // guide.
        new SpUtils(ctx).putBoolean("isFirstAccess", false);
        Activity init = init();
        MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
        opened(init);
    }

    private View v(int id) {
        return home.findViewById(id);
    }

    private ViewPager pager() {
        return (ViewPager) v(R.id.conpare_viewpage);
    }

    private void click(View view) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        view.performClick();
        // Idles afterwards so work posted by the click, such as popups, orientation requests or
        // started activities, is visible to the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        click(v(id));
    }

    private void visibility(int visibility, int... ids) {
        for (int id : ids) {
            // Uses the view's resource entry name as the failure message, so a failing check names
            // the view.
            assertEquals(home.getResources().getResourceEntryName(id), visibility, v(id).getVisibility());
        }
    }

    /**
     * Each tap is a DOWN at t and an UP at t+50 on point (10,10), and the next tap starts 100 ms
     * later. tap(2) gives downs at t and t+100, which zoomPopupAndDoubleTap relies on as a double
     * tap. The final 400 ms idle lets delayed tap handling run before assertions.
     */
    private void tap(int taps) {
        View image = v(R.id.homepage_camera_image);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < taps; i++, t += 100) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Builds a support frame carrying the given battery level and status flags.
     */
    private static AOADeviceCameraData frame(int electricity, int poweroff, int charging, int changeCamera) {
        AOADeviceCameraData frame = AppTestSupport.frame();
        frame.electricity = electricity;
        frame.poweroff = poweroff;
        frame.charging = charging;
        frame.changeCamera = changeCamera;
        return frame;
    }

    private void feed(AOADeviceCameraData frame, BooleanSupplier until) {
        // Plugging again before every frame keeps feed usable after any test step without knowing
        // whether a device is already plugged.
        UStorageDeviceModule.plugDevice();
        UStorageDeviceModule.queueFrame(frame);
        AppTestSupport.waitFor(until);
    }

    private ProgressBar battery() {
        return (ProgressBar) v(R.id.charge_progress);
    }

    /**
     * Reads the horizontal scale of the image matrix; zoom checks compare it with the 1X scale.
     */
    private float scale() {
        float[] values = new float[9];
        ((ImageView) v(R.id.homepage_camera_image)).getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Zoom: the label's popup zooms the image and sets the label, a second tap closes it, a double tap gives 1X. */
    @Test
    public void zoomPopupAndDoubleTap() {
        home();
        feed(AppTestSupport.frame(), () -> ((ImageView) v(R.id.homepage_camera_image)).getDrawable() instanceof BitmapDrawable);
        // The scale at 1X, taken once a frame is drawn, is the baseline for the zoom checks. For
        // example, 3X must read 3 × fit within 0.01.
        float fit = scale();
        TextView label = (TextView) v(R.id.homepage_camera_zoom);
        click(label);
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.pop_sacle3));
        assertEquals("3X", label.getText().toString());
        assertFalse(popup.isShowing());
        assertEquals(3 * fit, scale(), 0.01);
        // The label toggles the popup: a first click opens it and a second closes it.
        click(label);
        assertTrue(popup().isShowing());
        click(label);
        assertFalse(popup().isShowing());
        tap(2);
        assertEquals("1X", label.getText().toString());
        assertEquals(fit, scale(), 0.01);
    }

    /** A tap on the image hides the controls and the next shows them; in compare mode taps do nothing. */
    @Test
    public void tapTogglesControls() {
        home();
        int[] controls = {R.id.homepage_setting, R.id.homepage_photo_image, R.id.homepage_camera_zoom,
                R.id.homepage_camera_comparison, R.id.homepage_camera_change, R.id.charge_progress};
        tap(1);
        // One tap hides all controls, including the battery bar.
        visibility(View.GONE, controls);
        tap(1);
        visibility(View.VISIBLE, controls);
        click(R.id.homepage_camera_comparison);
        // In compare mode the tap changes nothing: settings stays hidden by compare mode and the
        // compare button stays visible.
        tap(1);
        visibility(View.GONE, R.id.homepage_setting);
        visibility(View.VISIBLE, R.id.homepage_camera_comparison);
    }

    /** Phone camera: the button and a frame's camera key (303) switch views and controls; not while comparing. */
    @Test
    public void phoneCameraSwitch() {
        home();
        int[] deviceViews = {R.id.homepage_camera_image, R.id.homepage_camera_zoom, R.id.homepage_camera_comparison,
                R.id.homepage_take_photo, R.id.homepage_action_change, R.id.homepage_photo_image};
        click(R.id.homepage_camera_change);
        visibility(View.VISIBLE, R.id.homepage_camera_phone);
        visibility(View.GONE, deviceViews);
        // The frame's camera flag switches back to the device view. Each wait uses a new battery
        // level (81, then 82), so it cannot pass on an earlier frame.
        feed(frame(81, 0, 0, 1), () -> battery().getProgress() == 81);
        visibility(View.GONE, R.id.homepage_camera_phone);
        visibility(View.VISIBLE, deviceViews);
        click(R.id.homepage_camera_comparison);
        // While comparing, the same camera flag leaves the phone preview hidden and the device
        // image shown.
        feed(frame(82, 0, 0, 1), () -> battery().getProgress() == 82);
        visibility(View.GONE, R.id.homepage_camera_phone);
        visibility(View.VISIBLE, R.id.homepage_camera_image);
    }

    /** Phone camera: opened once its view is ready, closed at stop, opened again at the next resume, and not again at a later one. */
    @Test
    public void phoneCameraReopensOnceAfterStop() throws Exception {
        // The permission and camera "1" are registered before the homepage is built, so it finds a
        // camera when opening one.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        Size size = new Size(640, 480);
        // The map holds JPEG under the camera HAL's BLOB format (0x21), the preview under its default one.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21, size).addOutputSize(size).build());
        shadowOf((CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", characteristics);
        home();
        ((TextureView) v(R.id.homepage_camera_phone)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        shadowOf(getMainLooper()).idle();
        // cameraDevice is private, so its state is read by reflection: null means closed.
        Field device = HomepageActivity.class.getDeclaredField("cameraDevice");
        device.setAccessible(true);
        assertNotNull(device.get(home));
        homeController.pause().stop();
        assertNull(device.get(home));
        homeController.restart().resume();
        shadowOf(getMainLooper()).idle();
        Object reopened = device.get(home);
        assertNotNull(reopened);
        // A pause followed by a resume, without a stop, must keep the same device object rather
        // than opening another.
        homeController.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertSame(reopened, device.get(home));
    }

    /** Compare mode: landscape, photo mode, the saved photos in the pager, controls hidden, kept as the screen turns; the button goes back. */
    @Test
    public void compareMode() throws Exception {
        // Two photos and one video are saved. The pager count of 2 below shows compare mode lists
        // photos only.
        AppTestSupport.savedFile("Photo_1.jpg", 0);
        AppTestSupport.savedFile("Photo_2.jpg", 1);
        AppTestSupport.savedFile("Video_1.avi", 0);
        home();
        int[] controls = {R.id.homepage_setting, R.id.homepage_photo_image, R.id.homepage_camera_zoom,
                R.id.homepage_camera_change, R.id.homepage_action_change};
        // Video mode is chosen first, so compare mode must switch back to photo mode, seen in the
        // take button's ic_take_photo drawable.
        click(R.id.homepage_action_change);
        visibility(View.VISIBLE, R.id.camera_take_recode_rl);
        click(R.id.homepage_camera_comparison);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        visibility(View.VISIBLE, R.id.conpare_viewpage, R.id.homepage_camera_comparison);
        visibility(View.GONE, controls);
        visibility(View.GONE, R.id.camera_take_recode_rl);
        assertEquals(R.drawable.ic_take_photo,
                shadowOf(((ImageView) v(R.id.homepage_take_photo)).getDrawable()).getCreatedFromResId());
        assertEquals(2, pager().getAdapter().getCount());
        // The configuration change keeps compare mode, the pager contents and hidden controls on
        // the same activity.
        turn("+land");
        visibility(View.VISIBLE, R.id.conpare_viewpage, R.id.homepage_camera_image);
        visibility(View.GONE, controls);
        assertEquals(2, pager().getAdapter().getCount());
        click(R.id.homepage_camera_comparison);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        // The portrait request from the compare button is followed by the real turn; only after it
        // do the pager hide and the controls return.
        turn("+port");
        visibility(View.GONE, R.id.conpare_viewpage);
        visibility(View.VISIBLE, controls);
    }

    /** The screen turns as the system turns it: the homepage handles that itself, and stays the same screen. */
    private void turn(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        homeController.configurationChange();
        shadowOf(getMainLooper()).idle();
        assertSame(home, homeController.get());
    }

    /** Battery: level and low level in charge_progress; low battery opens one dialog, its button and charging close it. */
    @Test
    public void batteryAndLowBatteryDialog() {
        home();
        ProgressBar bar = battery();
        feed(frame(55, 0, 0, 0), () -> bar.getProgress() == 55);
        // At a normal level the primary bar shows the level and the secondary bar stays at 0.
        assertEquals(0, bar.getSecondaryProgress());
        // Levels 18 and 19 with the poweroff flag are queued without waiting. The wait on 20 then
        // covers all three frames, and the dialog count of 1 shows repeated low frames open only
        // one dialog.
        for (int level = 18; level < 20; level++) {
            UStorageDeviceModule.queueFrame(frame(level, 1, 0, 0));
        }
        feed(frame(20, 1, 0, 0), () -> bar.getSecondaryProgress() == 20);
        // At a low level the value moves to the secondary progress and the primary drops to 0.
        assertEquals(0, bar.getProgress());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof LowBatteryDialog).collect(Collectors.toList());
        assertEquals(1, dialogs.size());
        Dialog dialog = dialogs.get(0);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.low_battery_confirm).performClick();
        assertFalse(dialog.isShowing());
        // After confirm, another low frame shows the same Dialog object again rather than a new
        // one.
        feed(frame(17, 1, 0, 0), () -> dialog.isShowing());
        visibility(View.GONE, R.id.charging_prompt_img);
        // A charging frame moves the level back to the primary bar, shows the charging image and
        // closes the dialog.
        feed(frame(15, 0, 1, 0), () -> bar.getProgress() == 15);
        assertEquals(0, bar.getSecondaryProgress());
        visibility(View.VISIBLE, R.id.charging_prompt_img);
        assertFalse(dialog.isShowing());
    }

    /** First run (after the guide): the overlay's next shows page two, confirm hides it and stores it; other buttons wait. */
    @Test
    public void firstRunOverlay() {
        // isFirstAccess is left unset here, so the init screen opens the guide; page index 3 holds
        // the confirm button that leads to the homepage.
        Activity init = init();
        MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
        Activity guide = next(init, GuidePagerActivity.class).get();
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        guide.findViewById(R.id.fragment_four_confirm).performClick();
        opened(guide);
        visibility(View.VISIBLE, R.id.homepage_guide_first);
        // Drains every already-started intent, so the assertNull below sees only what the two
        // clicks made while the overlay is up.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        click(R.id.homepage_setting);
        click(R.id.homepage_camera_comparison);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The compare click made no orientation request while the overlay was shown.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, home.getRequestedOrientation());
        click(R.id.guide_next);
        visibility(View.GONE, R.id.homepage_guide_first);
        visibility(View.VISIBLE, R.id.homepage_guide_second);
        click(R.id.guide_confirm);
        visibility(View.GONE, R.id.homepage_guide_second);
        // The stored value is read with a default of true, so false proves confirm wrote it.
        assertFalse(new SpUtils(ctx).getBoolean("isFirstAccess", true));
        click(R.id.homepage_setting);
        next(home, SettingActivity.class);
    }

    /** The thumbnail opens the file manager; the settings screen's log switch is on at the init screen's next start. */
    @Test
    public void thumbnailAndSettings() {
        home();
        // LOG_SWITCH is 0 before the setting is touched. The new value only appears once the init
        // screen is built again.
        assertEquals(0, LogManagerWD.LOG_SWITCH);
        click(R.id.homepage_photo_image);
        assertEquals(FileShowManagerActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(R.id.homepage_setting);
        next(home, SettingActivity.class).get().findViewById(R.id.setting_log_switch).performClick();
        init();
        assertEquals(0xFFFFFF, LogManagerWD.LOG_SWITCH);
    }
}
