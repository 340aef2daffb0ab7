/*
 * Stand-in for the USB-camera library's camera class: only the reset flag the homepage sets.
 */
package com.serenegiant.usb;

public class UVCCamera {
    public static boolean mIsReset;
}
