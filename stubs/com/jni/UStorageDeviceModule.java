/*
 * Stand-in for the device vendor's SDK entry point, which can't be had. It stands for the USB
 * skin-camera device itself: plugged or not, and the frames that a test or a try queues in it
 * (plugDevice, unplugDevice, queueFrame). The device's licence check always refuses here: the
 * registration answers rec -3.
 */
package com.jni;

import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.norelsys.ns108xalib.NS108XAccDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UStorageDeviceModule {
    /** The registration answer of a device whose licence check fails. */
    public static final int LICENSE_REFUSED = -3;

    public static int sdk_switch;
    public static CommandHandle gStorageCommandHandle = new CommandHandle();
    private static UStorageDeviceModule instance;

    private static volatile boolean plugged;
    private static volatile AOADevicePlugHandle.IFileSystemInitSucc attached;
    private static final ConcurrentLinkedQueue<AOADeviceCameraData> frames = new ConcurrentLinkedQueue<>();

    public NS108XAccDevice nsDevice;

    public static synchronized UStorageDeviceModule getInstance() {
        if (instance == null) {
            instance = new UStorageDeviceModule();
        }
        return instance;
    }

    /** Scans for the device (type 0), then registers it (type 1), which the licence check refuses. */
    public int attachDevice(AOADevicePlugHandle.IFileSystemInitSucc callback) {
        if (!plugged) {
            callback.fileSystemInitType(0, -1, 0);
            return -1;
        }
        attached = callback;
        callback.fileSystemInitType(0, 0, 0);
        callback.fileSystemInitType(1, LICENSE_REFUSED, 0);
        return 0;
    }

    /** Drops the attached device, so that a later attach starts clean. */
    public void releaseDevice() {
        attached = null;
    }

    // The device's feed, for tests and tries.

    /** Plugs the device in: the system announces it as it does for a real USB device. */
    public static void plugDevice() {
        plugged = true;
        NS108XAccDevice device = getInstance().nsDevice;
        if (device != null) {
            device.getContext().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        }
    }

    /** Pulls the plug: an attached device reports type 3 (offline). */
    public static void unplugDevice() {
        plugged = false;
        frames.clear();
        AOADevicePlugHandle.IFileSystemInitSucc callback = attached;
        if (callback != null) {
            callback.fileSystemInitType(3, 0, 0);
        }
    }

    /** Queues a frame (JPEG bytes in data, with its battery and button fields). */
    public static void queueFrame(AOADeviceCameraData frame) {
        frames.add(frame);
    }

    public static boolean isAttached() {
        return attached != null;
    }

    /** The device's command channel. */
    public static class CommandHandle {
        private String recordPath;
        private boolean recordFirstFrame;

        /** Copies the next frame into data: its length, 0 with none queued, negative when unplugged. */
        public synchronized int cameraGet(AOADeviceCameraData data) {
            if (!plugged) {
                return -1;
            }
            AOADeviceCameraData frame = frames.poll();
            if (frame == null) {
                return 0;
            }
            data.data = frame.data;
            data.take = frame.take;
            data.zoom = frame.zoom;
            data.changeCamera = frame.changeCamera;
            data.electricity = frame.electricity;
            data.poweroff = frame.poweroff;
            data.charging = frame.charging;
            if (recordPath != null) {
                record(frame.data);
            }
            return frame.data.length;
        }

        public int cameraWifiGet(AOADeviceCameraData data) {
            return cameraGet(data);
        }

        /** Records the frames handed out from now on: the JPEGs one after another, no AVI container. */
        public synchronized int startAviVideoRecord(String path, int width, int height, int n) {
            try {
                new File(path).getParentFile().mkdirs();
                new FileOutputStream(path).close();
            } catch (IOException e) {
                return -1;
            }
            recordPath = path;
            recordFirstFrame = true;
            return 0;
        }

        public synchronized int stopAviVideoRecord() {
            recordPath = null;
            return 0;
        }

        private void record(byte[] jpeg) {
            File file = new File(recordPath);
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(jpeg);
                if (recordFirstFrame) {
                    recordFirstFrame = false;
                    File thumbs = new File(file.getParentFile(), ".Thumbs");
                    thumbs.mkdirs();
                    String name = file.getName();
                    try (FileOutputStream thumb = new FileOutputStream(new File(thumbs, name.substring(0, name.lastIndexOf('.')) + ".jpg"))) {
                        thumb.write(jpeg);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
