package com.valsadex.beautyapparatus;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.UStorageDeviceModule;
import com.valsadex.beautyapparatus.logicrelated.LoopThreadRotation;
import com.valsadex.beautyapparatus.logicrelated.UstorageDeviceInstance;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's shared state as a fresh start has it, the device's feed, and waiting on threads. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Puts the singletons, the flags and the device stand-in back as a fresh start has them. */
    public static void reset() throws Exception {
        stopLoopThread();
        Field instance = LoopThreadRotation.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field receiver = UstorageDeviceInstance.class.getDeclaredField("mUsbAttachedReceiver");
        receiver.setAccessible(true);
        receiver.set(UstorageDeviceInstance.getInstance(), null);
        Constant.LICENSE_CHECK_ISOK = false;
        Constant.DEVICE_IS_ONLINE = false;
        Constant.IS_RECODER_VIDEO = false;
        UStorageDeviceModule.getInstance().releaseDevice();
        UStorageDeviceModule.unplugDevice();
        InitCameraDataInstance.getInstance().setAccept(false);
        InitCameraDataInstance.getInstance().initCamerData(new Handler(Looper.getMainLooper()));
    }

    /** The shared loop thread outlives the screen that started it: stopped with its own switch. */
    public static void stopLoopThread() throws InterruptedException {
        LoopThreadRotation thread = LoopThreadRotation.getInstance();
        thread.setRunning(false);
        if (thread.isAlive()) {
            thread.join(2000);
        }
    }

    /** Runs the main looper until the condition holds, while the app's own threads go on (10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A device frame: a JPEG with the battery at 80 and no button pressed. */
    public static AOADeviceCameraData frame() {
        AOADeviceCameraData frame = new AOADeviceCameraData();
        frame.data = jpeg(64, 48);
        frame.electricity = 80;
        return frame;
    }

    /** A file in the take-photo folder, as the homepage saves it, with the given age in days. */
    public static File savedFile(String name, int daysAgo) throws IOException {
        File file = new File(AppPathInfo.getTakePhotoPath(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(16, 16));
        }
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
        return file;
    }
}
