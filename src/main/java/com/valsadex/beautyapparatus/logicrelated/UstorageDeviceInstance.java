/*
 * Starts and ends the link to the device through UStorageDeviceModule and watches for plugged-in
 * USB devices. One shared instance holds the receiver, so registerReceiver and unRegisterReceiver
 * pair up across screens. A plug-in event opens InitFrameActivity through MainFrameHandleInstance.
 * Attaching reports its outcome through the callback passed in, while the number returned by
 * attachDevice is only logged.
 */
package com.valsadex.beautyapparatus.logicrelated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;

/**
 * 设备连接管理
 * Attaches and releases the device through the SDK and listens for device plug-in.
 */
public class UstorageDeviceInstance {
    //设备请求失败
    public static final int DEVICE_REQUEST_ERROR = -100;

    private static UstorageDeviceInstance instance;

    private BroadcastReceiver mUsbAttachedReceiver;

    private UstorageDeviceInstance() {
    }

    /**
     * Synchronized so two threads asking at once get the same instance.
     */
    public static synchronized UstorageDeviceInstance getInstance() {
        if (instance == null) {
            instance = new UstorageDeviceInstance();
        }
        return instance;
    }

    /**
     * 连接设备, 结果通过回调返回
     */
    public void tryAttcheDeviceHandle(Context context, AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc) {
        // The callback is handed to the SDK as it is, so whatever runs on success runs there and
        // not here.
        int rec = UStorageDeviceModule.getInstance().attachDevice(iFileSystemInitSucc);
        LogWD.writeMsg(this, 4, "tryAttcheDeviceHandle rec = " + rec);
    }

    /**
     * 释放设备
     */
    public void dectoryDeviceModule() {
        UStorageDeviceModule.getInstance().releaseDevice();
        LogWD.writeMsg(this, 4, "dectoryDeviceModule");
    }

    /**
     * 注册设备插入事件通知
     */
    public void registerReceiver(Context context) {
        // onStart calls this at every start: register only once
        if (mUsbAttachedReceiver != null) {
            return;
        }
        // The receiver is kept in a field because unregistering needs the very object that was
        // registered.
        mUsbAttachedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogWD.writeMsg(this, 8, "USB device attached");
                // isDrops is false here. startActivity adds FLAG_ACTIVITY_NEW_TASK when this
                // context is not an Activity.
                MainFrameHandleInstance.getInstance().showInitFrameActivity(context, false);
            }
        };
        context.registerReceiver(mUsbAttachedReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
    }

    /**
     * 取消注册设备插入事件通知
     */
    public void unRegisterReceiver(Context context) {
        // Pass the context that registered the receiver. Clearing the field lets the next
        // registerReceiver make and register a new one, and a second call here does nothing.
        if (mUsbAttachedReceiver != null) {
            context.unregisterReceiver(mUsbAttachedReceiver);
            mUsbAttachedReceiver = null;
        }
    }
}
