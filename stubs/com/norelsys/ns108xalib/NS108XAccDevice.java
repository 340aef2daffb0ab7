/*
 * Stand-in for the device SDK's USB accessory device object.
 */
package com.norelsys.ns108xalib;

import android.content.Context;

public class NS108XAccDevice {
    private final Context context;

    public NS108XAccDevice(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
