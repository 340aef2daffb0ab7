/*
 * Stand-in for the device SDK's plug handle: the callback through which an attach reports.
 */
package com.jni.AOADeviceHandle;

public class AOADevicePlugHandle {
    public interface IFileSystemInitSucc {
        void fileSystemInitType(int type, int rec, int deviceType);
    }
}
