/*
 * Stand-in for the USB-camera library's camera view: a plain TextureView that keeps its callback.
 */
package com.serenegiant.usb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class UVCCameraTextureView extends TextureView implements CameraViewInterface {
    private Callback callback;

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(Callback callback) {
        // Stored but never called here; the library's view reports surface events to it.
        this.callback = callback;
    }
}
