/*
 * Stand-in for the USB-camera library's helper: only its connection listener interface.
 */
package com.jiangdg.usbcamera;

import android.hardware.usb.UsbDevice;

public class UVCCameraHelper {
    public interface OnMyDevConnectListener {
        void onAttachDev(UsbDevice device);

        void onDettachDev(UsbDevice device);

        void onConnectDev(UsbDevice device, boolean isConnected);

        void onDisConnectDev(UsbDevice device);
    }
}
