/*
 * A single background thread polls an attached camera device through the storage module, decodes
 * each frame into a Bitmap and posts it to a Handler, together with zoom, camera-switch and
 * battery events. Callers should set the Handler and camera data holder with
 * setLoopThreadRotationParametes before start(), because every frame with data posts to mHandler.
 * The loop polls only while isRunning is true and the license flag is set. Online and offline
 * changes are tracked in CURRENT_DEVICE_STATUS and reported through DeviceStatusDelegate once per
 * change.
 */
package com.valsadex.beautyapparatus.logicrelated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.UStorageDeviceModule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoopThreadRotation extends Thread {
	public static final int REFLASH_IMAGE_SHOW = 100;
	public static final int DEVICE_OFFLINE = 102;
	public static final int TAKE_VIDEO_RECODER_ERROR = 101;
	public static final int IMAGE_ZOOM_SMALL = 301;
	public static final int IMAGE_ZOOM_BIG = 302;
	public static final int CHANGE_CAMERA = 303;
	public static final int DEVICE_ELECTRICITY = 304;
	public static final int ONLINE_STATUS = 0;
	public static final int OFFLINE_STATUS = 1;


	
	private Handler mHandler;
	/**
	 * Starts offline, so the first frame that carries data produces an ONLINE report; only the
	 * polling thread writes it.
	 */
	public int CURRENT_DEVICE_STATUS = OFFLINE_STATUS;
	
	private static Lock mLock = new ReentrantLock();	
	private static volatile LoopThreadRotation instance;
	private Bitmap bitmap;
	private byte[] newByte = new byte[800*256];
	
	private boolean mDevViceoFirstClick = true;
	private volatile boolean isRunning = true;
	private boolean mIsStart = false;
    private AOADeviceCameraData aoaDeviceCameraData = new AOADeviceCameraData();

	private DeviceStatusDelegate deviceStatusDelegate;
	
	public interface DeviceStatusDelegate{
		public void deviceStatusChange(int deviceStatus);
	}
	
	/**
	 * 私有构造func
	 */
	private LoopThreadRotation(){
	}

    /**
	 * 获取单例
	 * @return
	 */
	public static LoopThreadRotation getInstance(){
		// Double-checked locking: the volatile field lets the unlocked check see a fully built
		// object, and the lock keeps two threads from both constructing one. Since this is a
		// Thread, the single instance can be started only once.
		if( null == instance ){
			mLock.lock();
			if(null == instance){
				instance = new LoopThreadRotation();
			}
			mLock.unlock();
		}
		return instance;
	}
	
	/**
	 * 设置监听对象
	 * @param deviceStatusDelegate
	 */
	public void setDeviceStatusDelegate(DeviceStatusDelegate deviceStatusDelegate){
		this.deviceStatusDelegate = deviceStatusDelegate;
	}
	
	/**
	 * 设置传递参数
	 * @param mHandler
	 * @param aoaDeviceCameraData
	 */
	public void setLoopThreadRotationParametes(Handler mHandler, AOADeviceCameraData aoaDeviceCameraData){
		this.mHandler = mHandler;
		this.aoaDeviceCameraData = aoaDeviceCameraData;
	}

	@Override
	public void run() {
		mIsStart = true;

		try {

			// Each pass polls once; an Exception or OutOfMemoryError from a pass is logged and the
			// loop carries on, so one bad frame does not stop the thread.
			while (isRunning) {
				//授权校验通过后才请求画面

				try {
					if (Constant.LICENSE_CHECK_ISOK) {
						acceptImageData();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogWD.writeMsg(e);
				}catch (OutOfMemoryError O){
					LogWD.writeMsg(O);
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void acceptImageData() {
		LogWD.writeMsg(this, 2, "请求画面");
		int errCode;
		// USB and Wi-Fi devices use different commands but fill the same data holder and share the
		// errCode convention handled below.
		if(!Constant.IS_WIFI_CAMERA){
			errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraGet(aoaDeviceCameraData);
		}else{
			errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiGet(aoaDeviceCameraData);
		}
		LogWD.writeMsg(this, 2, "请求画面 errCode: "+ errCode);
		
		// A positive errCode means a frame was read; null data still waits 10 ms. Zero means
		// nothing is ready yet, so the thread waits 20 ms. A negative code is taken as a drop-out:
		// offline is reported if the device was online, then the thread backs off 500 ms.
		if(errCode > 0){
			if(aoaDeviceCameraData.data != null){
				// Only the offline-to-online change is reported, and not while IS_OTGCAMERA_HIGH
				// is set; if no Handler is set yet, the frame is dropped right after the report.
				if (deviceStatusDelegate != null && CURRENT_DEVICE_STATUS == OFFLINE_STATUS && !Constant.IS_OTGCAMERA_HIGH) {
					CURRENT_DEVICE_STATUS = ONLINE_STATUS;
					deviceStatusDelegate.deviceStatusChange(ONLINE_STATUS);
					if (null == mHandler) {
						return;
					} 
				}
				
		    	
				//物理拍摄
				if(aoaDeviceCameraData.take == 1|| aoaDeviceCameraData.take == 3){
					LogWD.writeMsg(this, 2, "物理拍摄按键按下");
				}
				//物理录制
				if(aoaDeviceCameraData.take == 2|| aoaDeviceCameraData.take == 3){
					LogWD.writeMsg(this, 2, "物理录制按键按下");
				}
				if(aoaDeviceCameraData.take == 0){
					
				}
				//缩小
				if(aoaDeviceCameraData.zoom == 1){
					LogWD.writeMsg(this, 2, "缩小");
					mHandler.sendEmptyMessage(IMAGE_ZOOM_SMALL);
				}
				//放大
				if(aoaDeviceCameraData.zoom == 2){
					LogWD.writeMsg(this, 2, "放大");
					mHandler.sendEmptyMessage(IMAGE_ZOOM_BIG);
				}
				//切换摄像头
				if(aoaDeviceCameraData.changeCamera == 1){
					LogWD.writeMsg(this, 2, "切换摄像头");
					mHandler.sendEmptyMessage(CHANGE_CAMERA);
				}
				LogWD.writeMsg(this, 2, "electricity 电量： " + aoaDeviceCameraData.electricity);
				// Sent on every frame: obj holds electricity, arg1 poweroff and arg2 charging.
				Message electricitymsg = Message.obtain();
				electricitymsg.what = DEVICE_ELECTRICITY;
				electricitymsg.obj = aoaDeviceCameraData.electricity;
				electricitymsg.arg1 = aoaDeviceCameraData.poweroff;
				electricitymsg.arg2 = aoaDeviceCameraData.charging;
				mHandler.sendMessage(electricitymsg);
				
				// BitmapFactory returns null for data it cannot decode, so the Handler can receive
				// a null obj here.
				Bitmap bitmap = byteToBitmap(aoaDeviceCameraData.data);
				Message msg = Message.obtain();
				msg.what = REFLASH_IMAGE_SHOW;
				msg.obj = bitmap;
				mHandler.sendMessage(msg);
			}else{
				LogWD.writeMsg(this, 2, "没有数据");
				SystemClock.sleep(10);
			}
		}else if(errCode == 0){
				SystemClock.sleep(20);
		}else if(errCode < 0){
			LogWD.writeMsg(this, 16, "wifi掉线");
			if (deviceStatusDelegate != null && CURRENT_DEVICE_STATUS == ONLINE_STATUS) {
				CURRENT_DEVICE_STATUS = OFFLINE_STATUS;
				deviceStatusDelegate.deviceStatusChange(OFFLINE_STATUS);
			}
			SystemClock.sleep(500);
		}
	}


	/**
	 * Decodes at full size (inSampleSize 1) and passes the bitmap field as inBitmap for reuse. The
	 * SoftReference is read back at once, so the caller gets an ordinary strong reference.
	 */
	public Bitmap byteToBitmap(byte[] imgByte) {
		InputStream input = null;
		android.graphics.BitmapFactory.Options options = new BitmapFactory.Options();
		options.inBitmap = bitmap;
		options.inSampleSize = 1;
		input = new ByteArrayInputStream(imgByte);
		SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(input, null, options));
		Bitmap newBitmap = (Bitmap) softRef.get();
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return newBitmap;
	}
	
	/**
	 * Rotates by alpha degrees. createBitmap may return the same object when nothing changes, in
	 * which case origin is kept; otherwise origin is recycled, so callers must use only the
	 * result.
	 */
	private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if ( origin == null ) {
                return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate( alpha );
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap( origin, 0, 0, width, height, matrix, false );
        if ( newBM.equals(origin) ) {
                return newBM;
        }
        origin.recycle();
        return newBM;
}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Setting false ends the loop after the current pass, including any sleep in it; the field is
	 * volatile, so the polling thread sees the change.
	 */
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public AOADeviceCameraData getAoaDeviceCameraData() {
		return aoaDeviceCameraData;
	}

	public void setAoaDeviceCameraData(AOADeviceCameraData aoaDeviceCameraData) {
		this.aoaDeviceCameraData = aoaDeviceCameraData;
	}
	/**
	 * Becomes true as soon as run() begins, so callers can avoid calling start() twice, which
	 * Thread rejects with IllegalThreadStateException.
	 */
	public boolean ismIsStart() {
		return mIsStart;
	}

}
