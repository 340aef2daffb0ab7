/*
 * Stand-in for the device SDK's frame record: one JPEG frame with the device's battery and button
 * fields.
 */
package com.jni.AOADeviceHandle;

public class AOADeviceCameraData {
    public byte[] data;
    public int take;
    public int zoom;
    public int changeCamera;
    public int electricity;
    public int poweroff;
    public int charging;
}
