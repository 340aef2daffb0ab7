/*
 * Stand-in for the USB-camera library's camera view interface.
 */
package com.serenegiant.usb.widget;

import android.view.Surface;

/**
 * Only the surface callback is declared here, unlike the library interface, which also has pause,
 * resume and surface methods.
 */
public interface CameraViewInterface {
    interface Callback {
        void onSurfaceCreated(CameraViewInterface view, Surface surface);

        void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height);

        void onSurfaceDestroy(CameraViewInterface view, Surface surface);
    }

    void setCallback(Callback callback);
}
