/*
 * Robolectric tests that drive the homepage the way the app reaches it. setUp plugs the device,
 * builds the init screen from the launcher intent and sends the registration broadcast, checks
 * that the started intent targets the homepage, then builds the homepage from that same intent.
 * Helpers queue device frames through UStorageDeviceModule and poll with waitFor until the image
 * and the compare pager are ready. Clicks advance the main looper first. The tests cover live
 * frames, photo saving, the offline toast, video recording and device removal. tearDown stops
 * AppTestSupport's loop thread after every test.
 */
package com.valsadex.beautyapparatus.uirelated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.UStorageDeviceModule;
import com.valsadex.beautyapparatus.AppTestSupport;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valsadex.beautyapparatus.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric instruments classes whose names start with the listed prefixes, so this names the
 * homepage class itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valsadex.beautyapparatus.uirelated.HomepageActivity")
public class HomepageActivityTest {
    /**
     * Built in setUp, and read by every view helper below.
     */
    private HomepageActivity home;

    @Before
    public void setUp() throws Exception {
        // Runs before any preference is written or any device is plugged, so the steps below start
        // from the support class's baseline.
        AppTestSupport.reset();
        Context app = RuntimeEnvironment.getApplication();
        // Without this flag the init screen opens the guide instead of the homepage (see
        // firstRunOverlay in HomepageControlsTest).
        new SpUtils(app).putBoolean("isFirstAccess", false);
        UStorageDeviceModule.plugDevice();
        Activity init = Robolectric.buildActivity(InitFrameActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The registration broadcast makes the init screen start the homepage; idling runs that
        // posted work so getNextStartedActivity can see the intent.
        MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(init).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), intent.getComponent().getClassName());
        // Set before the homepage is built, so its creation sees a passed license check.
        Constant.LICENSE_CHECK_ISOK = true;
        home = Robolectric.buildActivity(HomepageActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopLoopThread();
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    /**
     * Returns null while the image holds anything other than a BitmapDrawable, such as before the
     * first frame or after the black shape set on device removal. A non-null result therefore
     * means a decoded frame is on screen.
     */
    private Bitmap shown() {
        Drawable drawable = ((ImageView) view(R.id.homepage_camera_image)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * The tests treat two things together as a ready homepage: a frame drawn and the compare
     * pager's adapter set. One queued frame is enough to reach that state.
     */
    private void live() {
        UStorageDeviceModule.queueFrame(AppTestSupport.frame());
        waitFor(() -> shown() != null && ((ViewPager) view(R.id.conpare_viewpage)).getAdapter() != null);
    }

    /**
     * Advances the main looper 800 ms so earlier delayed work runs before the click. performClick
     * returns true only when a click listener ran, so a view with no listener fails here.
     */
    private void click(int id) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(view(id).performClick());
    }

    /**
     * listFiles returns null when the folder does not exist yet (it is absent on a fresh install),
     * so callers always get an array.
     */
    private File[] saved(String prefix) {
        File[] files = new File(AppPathInfo.getTakePhotoPath()).listFiles((dir, name) -> name.startsWith(prefix));
        return files == null ? new File[0] : files;
    }

    private String lastSavePath() {
        // Empty string when nothing has been saved yet.
        return new SpUtils(home).getString(Constant.LAST_SAVE_PATH, "");
    }

    private void waitForToast(int resId) {
        // Polled, because the toast is posted from the save work rather than inside the click.
        waitFor(() -> home.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Queued frames reach the image, the device counts as online, the brightness is set on the first frame only. */
    @Test
    public void liveImageShowsTheFrames() {
        // No frame has arrived yet, so the device is still counted as offline.
        assertFalse(Constant.DEVICE_IS_ONLINE);
        live();
        // The support frame is 64 wide. The photo test below expects 48 by 64, which is this frame
        // turned a quarter.
        assertEquals(64, shown().getWidth());
        assertTrue(Constant.DEVICE_IS_ONLINE);
        WindowManager.LayoutParams params = home.getWindow().getAttributes();
        // The first frame sets brightness to 0.8. The test then overwrites it with 0.3 and sends
        // another frame, so a value still at 0.3 shows the second frame did not set it again.
        assertEquals(0.8f, params.screenBrightness, 0.001f);
        params.screenBrightness = 0.3f;
        home.getWindow().setAttributes(params);
        Bitmap first = shown();
        UStorageDeviceModule.queueFrame(AppTestSupport.frame());
        // Compared by identity: a different Bitmap object means the second frame has been drawn.
        waitFor(() -> shown() != first);
        assertEquals(0.3f, home.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** A photo of the frame, turned 90 degrees, with the toast, the last save path and the lists. */
    @Test
    public void takePhotoSavesTheFrameTurned() throws Exception {
        live();
        click(R.id.homepage_take_photo);
        waitForToast(R.string.App_Toast_Success);
        File[] photos = saved("Photo_");
        assertEquals(1, photos.length);
        String path = photos[0].getPath();
        assertTrue(path.endsWith(".jpg"));
        Bitmap photo = BitmapFactory.decodeFile(path);
        // Width and height are swapped from the 64 by 48 frame, which shows the 90 degree turn.
        assertEquals(48, photo.getWidth());
        assertEquals(64, photo.getHeight());
        assertEquals(path, lastSavePath());
        // The new photo is first in both the all-files list and the photo list.
        assertEquals(path, InitCameraDataInstance.getInstance().getFileArray().getFirst().getmFilePath());
        assertEquals(path, InitCameraDataInstance.getInstance().getFilePhototArray().getFirst().getmFilePath());
    }

    /** A photo with no frame yet: the device offline toast and no file. */
    @Test
    public void takeWithoutFrameSaysOffline() throws Exception {
        // No live() call here, so no frame has reached the homepage before the take.
        click(R.id.homepage_take_photo);
        // Lets the posted toast appear before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(home.getString(R.string.App_Device_Offline), ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved("Photo_").length);
    }

    /**
     * homepage_action_change switches to video mode, where the record panel becomes visible. The
     * next take starts recording. The path is read only once IS_RECODER_VIDEO is true, because it
     * is set when recording starts.
     */
    private String startRecording() {
        live();
        click(R.id.homepage_action_change);
        assertEquals(View.VISIBLE, view(R.id.camera_take_recode_rl).getVisibility());
        click(R.id.homepage_take_photo);
        waitFor(() -> Constant.IS_RECODER_VIDEO);
        return Constant.RECODER_VIDEO_PATH;
    }

    /**
     * First thing on a fresh install: video mode; take starts (controls hide, time counts, dot blinks);
     * take again stops and keeps the video, each frame in it and its thumbnail.
     */
    @Test
    public void recordVideoStartsAndStops() throws Exception {
        // A fresh install: the photo folder has not been created yet.
        assertFalse(new File(AppPathInfo.getTakePhotoPath()).exists());
        String video = startRecording();
        byte[] first = AppTestSupport.jpeg(64, 48);
        byte[] second = AppTestSupport.jpeg(32, 24);
        // Two frames carry JPEGs of different sizes. The next wait holds only when both are
        // written back to back with no other bytes in the file at that point.
        for (byte[] jpeg : new byte[][] {first, second}) {
            AOADeviceCameraData frame = AppTestSupport.frame();
            frame.data = jpeg;
            UStorageDeviceModule.queueFrame(frame);
        }
        waitFor(() -> new File(video).length() == first.length + second.length);
        assertEquals(View.INVISIBLE, view(R.id.homepage_setting).getVisibility());
        assertEquals(View.GONE, view(R.id.homepage_action_change).getVisibility());
        assertEquals(View.GONE, view(R.id.homepage_photo_image).getVisibility());
        assertNotNull(view(R.id.camera_take_recode_dot).getAnimation());
        TextView time = (TextView) view(R.id.camera_take_recode_time);
        // The elapsed-time label must reach one second while recording.
        waitFor(() -> "00:01".contentEquals(time.getText()));
        click(R.id.homepage_take_photo);
        waitForToast(R.string.App_Toast_Success);
        assertFalse(Constant.IS_RECODER_VIDEO);
        String name = new File(video).getName();
        assertTrue(name.matches("Video_.*\\.avi"));
        File thumb = new File(AppPathInfo.getTakePhotoPath(), ".Thumbs/" + name.replace(".avi", ".jpg"));
        // The thumbnail's length equals the first JPEG's length, so the thumbnail is the first
        // recorded frame's bytes.
        assertEquals(first.length, thumb.length());
        assertEquals(video, lastSavePath());
        assertEquals(video, InitCameraDataInstance.getInstance().getFileVideoArray().getFirst().getmFilePath());
        assertEquals(View.VISIBLE, view(R.id.homepage_setting).getVisibility());
        assertNull(view(R.id.camera_take_recode_dot).getAnimation());
        // After stopping, the time label goes back to zero and the dot animation is cleared.
        assertEquals("00:00", time.getText().toString());
    }

    /** The device pulled stops the recording, blacks the image, opens the init screen with isDrops and closes. */
    @Test
    public void deviceOfflineGoesBackToInit() throws Exception {
        String video = startRecording();
        // Unplugging during a recording must stop and keep the video. That is why the success
        // toast is expected even though the screen is closing.
        UStorageDeviceModule.unplugDevice();
        waitFor(home::isFinishing);
        waitForToast(R.string.App_Toast_Success);
        assertFalse(Constant.IS_RECODER_VIDEO);
        assertFalse(Constant.DEVICE_IS_ONLINE);
        assertNull(view(R.id.camera_take_recode_dot).getAnimation());
        assertEquals(video, InitCameraDataInstance.getInstance().getFileVideoArray().getFirst().getmFilePath());
        Drawable image = ((ImageView) view(R.id.homepage_camera_image)).getDrawable();
        assertEquals(R.drawable.shape_black, shadowOf(image).getCreatedFromResId());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InitFrameActivity.class.getName(), next.getComponent().getClassName());
        // The init screen is told through this extra that it was reopened because the device
        // dropped.
        assertTrue(next.getBooleanExtra("isDrops", false));
    }
}
