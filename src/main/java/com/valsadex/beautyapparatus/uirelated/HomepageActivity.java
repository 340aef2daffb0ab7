/*
 * Runs the main capture screen: frames from an external device arrive as bitmaps from the
 * LoopThreadRotation singleton and fill an image view, and a Camera2 phone preview can be swapped
 * in on a texture view. From here the user takes photos, records video, zooms, compares against
 * saved photos, and opens the gallery or settings. Worker threads (photo save, record start and
 * stop, media indexing, the device loop and a one-second timer) never touch views; they post
 * numbered messages to mHandler, which applies them on the main thread. State is shared through
 * fields here (mBitmap, timer, mode flags) and through static Constant flags such as
 * DEVICE_IS_ONLINE and IS_RECODER_VIDEO. The phone camera opens once its surface exists, is closed
 * in onStop, and is reopened in onResume when isCameraRestart is set.
 */
package com.valsadex.beautyapparatus.uirelated;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.hardware.usb.UsbDevice;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.logicrelated.LoopThreadRotation;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view.ValsadexViewPager;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.AppExitDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.LowBatteryDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.OperateLocalMedia;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.view.AutoFitTextureView;
import com.valsadex.beautyapparatus.uirelated.otherabout.view.TransformativeImageView;
import com.jiangdg.usbcamera.UVCCameraHelper;
import com.jni.UStorageDeviceModule;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.usb.widget.CameraViewInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One click handler serves every button, zoom choice and guide panel. The UVC surface and USB
 * callbacks only log or set a reset flag, while the LoopThreadRotation delegate drives offline
 * handling.
 */
public class HomepageActivity extends BaseActivity implements
        View.OnClickListener,
        CameraViewInterface.Callback,
        UVCCameraHelper.OnMyDevConnectListener,
        LoopThreadRotation.DeviceStatusDelegate {
    /**
     * Only receives this activity as its callback; no frames are drawn through it here.
     */
    private CameraViewInterface mUVCCameraView;
    private AutoFitTextureView mAutoFitTextureView;
    /**
     * Shows the device frames posted by the loop thread and holds the zoom; its single-tap and
     * double-tap callbacks drive control visibility and the zoom label.
     */
    private TransformativeImageView mCameraShowView;

    private ImageView mTakeAction;
    private ImageView mActionChange;
    private ImageView mSetting;
    private ImageView mPhotoShow;
    private TextView mScale;
    private ImageView mCameraChange;
    private ImageView mCompare;
    private ValsadexViewPager mViewPage;
    private TextView mTakeVideoTime;
    private View mTakeVideoTimeDot;
    private LinearLayout mTakeVideoTimeRl;
    private ProgressBar mChargePercent;
    private ImageView mChargingImg;

    /**
     * Message codes handled by mHandler; they share one switch with LoopThreadRotation's codes and
     * 120, so every value must differ from those.
     */
    public static final int TAKE_PHOTO_BACK = 0;
    public static final int PHONE_CAMERA_ERROR = 1;
    public static final int DEVICE_OFFLINE = 2;
    public static final int TAKE_VIDEO_START_RECODER = 3;
    public static final int TAKE_VIDEO_FINISH_RECODER = 4;
    public static final int TAKE_VIDEO_REFLASH_TIME = 5;

    private CaptureRequest previewRequest;     //处理预览数据
    private Size previewSize;
    private CameraDevice cameraDevice;
    private ImageReader imageReader;
    /**
     * Latest device frame, written by the handler on the main thread and read by the photo-saving
     * thread; it stays null until the first frame arrives, and until then a photo attempt reports
     * failure.
     */
    private Bitmap mBitmap;
    /**
     * Non-null exactly while the recording UI is active; takeVideo uses it as the start/stop
     * toggle.
     */
    private Timer timer;
    private CameraCaptureSession captureSession;
    private Animation alphaAnimation;

    private OfflineRegisterReceiver mRegisterBoadcastReceiver;
    /**
     * True means the shutter takes a photo; initData calls setPhotoMode, so the screen starts in
     * photo mode despite the false default.
     */
    private boolean TAKE_ACTION_IS_PHOTO = false;
    private PopupWindow mPopupWindow;
    private boolean mIsCompare;
    private PhotoPreviewAdapter mPhotoPreviewAdapter;
    private RelativeLayout homepageBg;
    /**
     * Set by PHONE_CAMERA_ERROR and not cleared in this class; while set, every restore of the
     * controls keeps the phone preview hidden.
     */
    private boolean mCameraOpenError = false;


    private SpUtils spUtils;
    /**
     * Camera2 id string used both to read characteristics and to open the device, so the two
     * always refer to the same camera.
     */
    private String mCameraId = "1";           //前置或者后置
    private LoopThreadRotation mThread;


    private int mTouchTimeNum = 6;
    //延时
    private long lastClickTime = 0;
    /**
     * Debounce window in milliseconds: with a click accepted at 1000 ms, one at 1500 ms is dropped
     * (500 < 700) and one at 1700 ms is accepted.
     */
    private long clickIntervalTime = 700;

    /**
     * Remembered so hideOrShowView can restore the charging icon after the controls were hidden.
     */
    private boolean isCharging = false;

    /**
     * 引导页相关、
     */
    private RelativeLayout homepageGuideFirst;
    private RelativeLayout homepageGuideSecond;

    private RelativeLayout guideNext;
    private RelativeLayout guideConfirm;
    private TextView cameraZoomGuide;
    private TextView photoImageGuide;
    private TextView takePhotoGuide;
    private TextView guideNextTv;
    private TextView electricityGuide;
    private TextView settingGuide;
    private TextView cameraChangeGuide;
    private TextView cameraComparisonGuide;
    private TextView actionChangeGuide;
    private TextView guideConfirmTv;
    /**
     * While true, every debounced click is consumed by the guide panels instead of reaching the
     * normal actions.
     */
    private boolean isFirstAccess;

    /**
     * Set when the phone camera was closed or lost, so onResume reopens it instead of only
     * restarting the repeating request.
     */
    private boolean isCameraRestart = false;

    /**
     * Surface size from onSurfaceTextureAvailable, kept so onResume can reopen the camera without
     * a new surface callback.
     */
    private int viewWidth, viewHeight;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case TAKE_PHOTO_BACK:

                    // A boxed Boolean set by the photo thread in takePhoto.
                    boolean issuccful = (boolean) msg.obj;

                    reflashData(issuccful);

                    break;
                case PHONE_CAMERA_ERROR:

                    // The phone preview is hidden and mCameraOpenError keeps it hidden in every
                    // later restore of the controls.
                    mCameraOpenError = true;

                    mAutoFitTextureView.setVisibility(View.GONE);

                    break;
                case DEVICE_OFFLINE:

                    // Clearing this flag blocks the shutter in onClick until the next frame
                    // arrives and sets it again.
                    Constant.DEVICE_IS_ONLINE = false;

                    mCameraShowView.setImageResource(R.drawable.shape_black);

                    break;
                case TAKE_VIDEO_START_RECODER:

                    // arg1 is the start result from startSendRecoder; only 0 switches the UI into
                    // recording.
                    int errcodeStart = msg.arg1;

                    if (errcodeStart == 0) {

                        reflashUI2Recoder();
                    } else {
                        UtilTools.showResultToast(HomepageActivity.this, false);
                    }

                    break;
                case TAKE_VIDEO_FINISH_RECODER:

                    // Closes the progress dialog opened by sendFinishRecoder before the outcome is
                    // shown.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);

                    int errcodeEnd = msg.arg1;

                    if (errcodeEnd == 0) {

                        // RECODER_VIDEO_PATH was set by startSendRecoder, so the finished video
                        // becomes the last saved item used for the thumbnail.
                        spUtils.putString(Constant.LAST_SAVE_PATH, Constant.RECODER_VIDEO_PATH);

                        UtilTools.showResultToast(HomepageActivity.this, true);

                        reflashData(true);
                    } else {
                        UtilTools.showResultToast(HomepageActivity.this, false);
                    }

                    break;
                case TAKE_VIDEO_REFLASH_TIME:

                    int mRecoderTime = (int) msg.obj;

                    // obj counts seconds, so 65 becomes 65000 ms before formatting.
                    String timeToStr = VideoUtils.timeToStr(mRecoderTime * 1000);
                    mTakeVideoTime.setText(timeToStr);

                    break;
                case LoopThreadRotation.REFLASH_IMAGE_SHOW:

                    // Brightness is raised on the first frame only; setBrightness guards repeats
                    // itself.
                    setBrightness();

                    Constant.DEVICE_IS_ONLINE = true;

                    LogWD.writeMsg(this, 2, "收到显示数据");

                    // Kept so takePhoto can save the frame currently on screen.
                    Bitmap bitmap = (Bitmap) msg.obj;

                    mBitmap = bitmap;

                    mCameraShowView.setImageBitmap(bitmap);

                    break;
                // Refreshes the thumbnail and builds mPhotoPreviewAdapter; the adapter is created
                // only through this case, and compareHandler and reflashData use it.
                case 120:
                    showLastImage();
                    break;

                case LoopThreadRotation.CHANGE_CAMERA:
                    // Switching is ignored during compare mode or while recording, so those
                    // screens keep their layout.
                    if (!mIsCompare) {
                        if (!Constant.IS_RECODER_VIDEO) {
                            changeCamera();
                        }
                    }

                    break;
                case LoopThreadRotation.DEVICE_ELECTRICITY:

                    // obj carries the battery percentage, arg1 is 1 for low battery and arg2 is 1
                    // while charging.
                    int electricity = (int) msg.obj;
                    int poweroff = msg.arg1;
                    int charging = msg.arg2;
                    LogWD.writeMsg(this, 2, "收到 电量： " + electricity + "  是否低电量:  " + poweroff + "    是否充电状态: " + charging);
                    showElectricity(electricity, poweroff, charging);

                    break;

            }
        }
    };


    /**
     * 显示Electricity
     */
    private void showElectricity(int electricity, int poweroff, int charging) {

        // Charging: any low-battery dialog is dismissed, the charging icon appears only when the
        // controls are showing, and the level is drawn as primary progress with the charging
        // drawable.
        if (charging == 1) {
            if (mLowBatteryDialog != null) {
                if (mLowBatteryDialog.isShowing()) {
                    mLowBatteryDialog.dismiss();
                }
            }
            if (mSetting.getVisibility() == View.VISIBLE) {
                mChargingImg.setVisibility(View.VISIBLE);
            }

            isCharging = true;

            // The compare view and the phone preview use one bar background, the plain device view
            // the other.
            if (mIsCompare || mAutoFitTextureView.getVisibility() == View.VISIBLE) {

                mChargePercent.setBackgroundResource(R.drawable.ic_charge_bg);

            } else {
                mChargePercent.setBackgroundResource(R.drawable.ic_charge_bg_black);
            }
            mChargePercent.setProgressDrawable(getResources().getDrawable(R.drawable.bg_charging_progressbar));
            mChargePercent.setProgress(electricity);
            mChargePercent.setSecondaryProgress(0);

        } else {
            if (mSetting.getVisibility() == View.VISIBLE) {
                mChargingImg.setVisibility(View.GONE);
            }

            isCharging = false;

            // Not charging: the progress drawable follows the same screen split as the background.
            if (mIsCompare || mAutoFitTextureView.getVisibility() == View.VISIBLE) {

                mChargePercent.setBackgroundResource(R.drawable.ic_charge_bg);

                mChargePercent.setProgressDrawable(getResources().getDrawable(R.drawable.bg_charge_progressbar));

            } else {
                mChargePercent.setBackgroundResource(R.drawable.ic_charge_bg_black);
                mChargePercent.setProgressDrawable(getResources().getDrawable(R.drawable.bg_main_charge_progressbar));
            }
            // At 20 or below the level moves to the secondary layer so the drawable renders it
            // differently: 15 gives progress 0 and secondary 15, while 21 gives progress 21 and
            // secondary 0.
            if (electricity <= 20) {
                mChargePercent.setProgress(0);
                mChargePercent.setSecondaryProgress(electricity);
            } else {
                mChargePercent.setProgress(electricity);
                mChargePercent.setSecondaryProgress(0);
            }
            // The dialog is built once, reused, and not shown a second time while it is already
            // up; charging later dismisses it.
            if (poweroff == 1) {//低电量直接显示低电量弹框
                if (mLowBatteryDialog == null) {
                    mLowBatteryDialog = new LowBatteryDialog(this);
                }
                if (!mLowBatteryDialog.isShowing()) {
                    mLowBatteryDialog.show();
                }
            }
        }
    }

    /**
     * Created lazily on the first low-battery report.
     */
    private LowBatteryDialog mLowBatteryDialog;

    /**
     * Dialog 相关
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;
        switch (keyCode) {
            // Back opens the exit dialog instead of finishing; returning true consumes the key so
            // the default finish does not run.
            case KeyEvent.KEYCODE_BACK:

                AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();

                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }


    /**
     * The phone camera is opened only after the texture's surface exists, because
     * createCameraPreviewSession needs it.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener
            = new TextureView.SurfaceTextureListener() {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {

            // Saved for the reopen path in onResume.
            viewWidth = width;
            viewHeight = height;
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {


        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the view release the texture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {

        }

    };

    /**
     * Results of openCamera; each failure path closes the device, clears the field and sets
     * isCameraRestart so onResume reopens it.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            System.out.println("onOpened");
            // Stored before building the session, which reads this field.
            HomepageActivity.this.cameraDevice = cameraDevice;
            isCameraRestart = false;
            createCameraPreviewSession();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            System.out.println("onDisconnected");
            // Lost device: closing and clearing it lets onResume start over with openCamera.
            isCameraRestart = true;
            cameraDevice.close();
            HomepageActivity.this.cameraDevice = null;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            System.out.println("onError");
            isCameraRestart = true;
            cameraDevice.close();
            HomepageActivity.this.cameraDevice = null;
            // Unlike a disconnect, an error also hides the preview through PHONE_CAMERA_ERROR.
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    };


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openCamera(int width, int height) {
        // Sizes are chosen first so previewSize and imageReader exist before onOpened builds the
        // session.
        setUpCameraOutputs(width, height);
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Without camera permission it returns silently and the preview stays empty.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                // The null handler delivers stateCallback on the calling thread's looper, here the
                // main thread.
                manager.openCamera(mCameraId, stateCallback, null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    }


    /**
     * Orders sizes by pixel count; widening to long keeps large products exact. Example: 1920x1080
     * (2073600) against 1280x720 (921600) gives 1.
     */
    static class CompareSizesByArea implements Comparator<Size> {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public int compare(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setUpCameraOutputs(int mWidth, int mHeight) {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        try {
            // A missing stream map or JPEG size list ends in the NullPointerException catch, which
            // reports PHONE_CAMERA_ERROR like an access failure.
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(mCameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);  //获取支持的格式
            // Largest JPEG output by area, used as the still-capture reader size.
            Size largest = Collections.max(
                    Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),
                    new CompareSizesByArea());
            // The reader of an earlier opening is released before a new one is made.
            if (imageReader != null) {
                imageReader.close();
            }
            // Holds at most two images; its surface is included in the capture session created
            // later.
            imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(),
                    ImageFormat.JPEG, /*maxImages*/2);

            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);

            //适配屏幕
            previewSize = getOptimalSize(sizes, mWidth, mHeight);

            int orientation = getResources().getConfiguration().orientation;
            // Landscape passes the size as width:height, portrait swaps it, so the view's aspect
            // matches the image as displayed.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)    //横屏
            {
                mAutoFitTextureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
            } else      //竖屏
            {
                mAutoFitTextureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        } catch (NullPointerException e) {
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Size chooseOptimalSize(Size[] choices, int width, int height, Size aspectRatio) {
        // 收集至少与给定纵横比匹配的支持分辨率
        List<Size> bigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (final Size option : choices) {
            LogWD.writeMsg(this, 2, "size: " + option.toString());
            if (option.getHeight() == option.getWidth() * h / w && option.getWidth() >= width &&
                    option.getHeight() >= height) {
                bigEnough.add(option);
            }
        }

        return null;
    }


    /**
     * Does nothing when the texture has no surface yet; onSurfaceTextureAvailable will reopen the
     * camera then.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createCameraPreviewSession() {
        try {
            SurfaceTexture texture = mAutoFitTextureView.getSurfaceTexture();
            if (texture != null) {
                // Sizes the texture buffer to the chosen preview size so the camera output is not
                // rescaled by the buffer.
                texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

                Surface surface = new Surface(texture);

                final CaptureRequest.Builder previewRequestBuilder;
                previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                previewRequestBuilder.addTarget(surface);
                // The session is configured with both the preview surface and the reader surface,
                // while the repeating request targets only the preview.
                cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {

                    @Override
                    public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                        // The device may have been closed (onStop, error) before configuration
                        // finished; then the session is dropped.
                        if (cameraDevice == null) {
                            return;
                        }
                        HomepageActivity.this.captureSession = cameraCaptureSession;
                        try {
                            // Continuous-picture autofocus and auto-exposure with auto flash are
                            // applied to every preview frame.
                            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE); //自动对焦
                            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);   //打开闪光灯
                            HomepageActivity.this.previewRequest = previewRequestBuilder.build();

                            // previewRequest is kept in a field so onResume can restart the same
                            // request after cameraClose stopped it.
                            HomepageActivity.this.captureSession.setRepeatingRequest(previewRequest, null, null);
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    }
                }, null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(PHONE_CAMERA_ERROR);
        }
    }

    /**
     * Stops only the repeating preview; the device stays open, so onResume can restart the request
     * without reopening.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void cameraClose() {
        if (cameraDevice != null && captureSession != null) {
            try {
                captureSession.stopRepeating();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.recode_dot);

        // Keeps the display awake while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initView must run first because initData and initListener use its views; spUtils is
        // created inside initData, so the guide flag is read afterwards.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();

        // Defaults to true, so a fresh install shows the guide.
        isFirstAccess = spUtils.getBoolean("isFirstAccess", true);
        if (isFirstAccess) {
            showGuideView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        super.onResume();

        // The device was closed in onStop or lost, so it is reopened with the surface size saved
        // earlier.
        if (isCameraRestart) {
            System.out.println("关闭");
            openCamera(viewWidth, viewHeight);
        } else {
            System.out.println("未关闭");
            // Otherwise only the repeating request stopped by cameraClose is restarted, and only
            // while the preview is on screen.
            if (mAutoFitTextureView.getVisibility() == View.VISIBLE && cameraDevice != null && captureSession != null) {
                try {
                    captureSession.setRepeatingRequest(previewRequest, null, null);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();

                }
            }
        }

        // Refreshes the gallery thumbnail after returning from the gallery or settings.
        showTakeCameraDataFromList();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onPause() {
        super.onPause();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onStop() {
        super.onStop();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // Releasing the device here and flagging the restart pairs with the reopen branch in
        // onResume.
        if (cameraDevice != null) {
            isCameraRestart = true;
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoadcastReceiverHandle in onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }


    @SuppressLint("ResourceAsColor")
    private void initView() {
        mUVCCameraView = (CameraViewInterface) findViewById(R.id.homepage_camera_view);
        mAutoFitTextureView = (AutoFitTextureView) findViewById(R.id.homepage_camera_phone);
        mCameraShowView = (TransformativeImageView) findViewById(R.id.homepage_camera_image);
        mTakeAction = (ImageView) findViewById(R.id.homepage_take_photo);
        mActionChange = (ImageView) findViewById(R.id.homepage_action_change);
        mSetting = (ImageView) findViewById(R.id.homepage_setting);
        mPhotoShow = (ImageView) findViewById(R.id.homepage_photo_image);
        mScale = (TextView) findViewById(R.id.homepage_camera_zoom);
        mCameraChange = (ImageView) findViewById(R.id.homepage_camera_change);
        mCompare = (ImageView) findViewById(R.id.homepage_camera_comparison);


        mViewPage = (ValsadexViewPager) findViewById(R.id.conpare_viewpage);

        mTakeVideoTimeRl = (LinearLayout) findViewById(R.id.camera_take_recode_rl);
        mTakeVideoTime = (TextView) findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = findViewById(R.id.camera_take_recode_dot);
        mChargePercent = (ProgressBar) findViewById(R.id.charge_progress);
        mChargingImg = (ImageView) findViewById(R.id.charging_prompt_img);
        // Zooming below 1x stays disabled outside compare mode; compareHandler toggles it.
        mCameraShowView.setIsCanNarrow(false);

        homepageBg = (RelativeLayout) findViewById(R.id.homepage_main_rl);
        homepageBg.setBackgroundColor(getResources().getColor(R.color.appbar));
        SystemUtil.setStatusBarColorAppbar(this);
    }

    private void initData() {
        // Created before the calls below because showTakeCameraData reads the last saved path
        // through it.
        spUtils = new SpUtils(this);
        setPhotoMode();
        showTakeCameraData();
        // Attaching the listener here triggers openCamera once the surface is ready.
        mAutoFitTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        mAutoFitTextureView.setmIsOffsetEable(false);
        initCameraData();
        initDeviceData();
    }

    private void initDeviceData() {
        // The loop is a singleton: each new activity replaces its handler and delegate, but the
        // thread is started only once.
        mThread = LoopThreadRotation.getInstance();
        mThread.setmHandler(mHandler);
        mThread.setDeviceStatusDelegate(this);
        if (!mThread.ismIsStart()) {
            mThread.start();
        }

    }

    /**
     * Picks the thumbnail from the last saved path: an empty or missing path shows the launcher
     * icon, and a path containing ".avi" is mapped to the jpg in the .Thumbs folder named by
     * UtilTools.getPrefixFromName.
     */
    private void showTakeCameraData() {
        if (isDestroyed() || isFinishing() || mPhotoShow == null) {
            return;
        }
        String lastPath = spUtils.getString(Constant.LAST_SAVE_PATH, "");
        File file = new File(lastPath);
        if (TextUtils.isEmpty(lastPath) || !file.exists()) {
            Glide.with(this).load(R.drawable.ic_launcher).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPhotoShow);
            return;
        } else {
            boolean isAvi = lastPath.contains(".avi");
            if (isAvi) {
                String prefixFromName = UtilTools.getPrefixFromName(file.getName());
                lastPath = AppPathInfo.getTakePhotoPath() + "/.Thumbs/" + prefixFromName + ".jpg";
            }
            Glide.with(this).load(lastPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPhotoShow);
        }
    }


    /**
     * Same thumbnail logic as showTakeCameraData, but driven by the first node of the in-memory
     * file list instead of the stored path.
     */
    private void showTakeCameraDataFromList() {
        if (isDestroyed() || isFinishing() || mPhotoShow == null) {
            return;
        }

        LinkedList<FileNode> filePhototArray = InitCameraDataInstance.getInstance().getFileArray();
        System.out.println("长度:" + filePhototArray.size());
        if (filePhototArray == null || filePhototArray.size() <= 0) {
            Glide.with(this).load(R.drawable.ic_launcher).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPhotoShow);
        } else {

            // Only the first node is used for the thumbnail.
            FileNode fileNode = filePhototArray.get(0);

            String lastPath = fileNode.getmFilePath();
            File file = new File(lastPath);
            boolean isAvi = lastPath.contains(".avi");
            if (isAvi) {
                String prefixFromName = UtilTools.getPrefixFromName(file.getName());
                lastPath = AppPathInfo.getTakePhotoPath() + "/.Thumbs/" + prefixFromName + ".jpg";
            }
            Glide.with(this).load(lastPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPhotoShow);
        }

    }

    /**
     * Shows the progress dialog and indexes saved media on a worker thread; setAccept(true) and
     * setAccept(false) bracket the scan, and mHandler is handed over so results can be posted
     * back.
     */
    private void initCameraData() {

        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                InitCameraDataInstance.getInstance().setAccept(true);
                InitCameraDataInstance.getInstance().initCamerData(mHandler);
                InitCameraDataInstance.getInstance().selectHeadIdDay();
                InitCameraDataInstance.getInstance().setAccept(false);
            }
        }.start();
    }

    private void initListener() {
        mTakeAction.setOnClickListener(this);
        mActionChange.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mPhotoShow.setOnClickListener(this);
        mScale.setOnClickListener(this);
        mCompare.setOnClickListener(this);
        mCameraChange.setOnClickListener(this);
        mUVCCameraView.setCallback(this);

        // A single tap toggles the controls; a double tap only resets the zoom label to 1X.
        mCameraShowView.setOnTouchCallBack(new TransformativeImageView.onTouchCallBack() {
            @Override
            public void onClickCallBack() {
                hideOrShowView();
            }

            @Override
            public void onDoubleClickCallBack() {
                mScale.setText("1X");
            }
        });

    }


    @Override
    public void onClick(View v) {

        // Taps on the two preview surfaces skip the debounce; every other click within 700 ms of
        // the last accepted one is dropped.
        if (v.getId() != R.id.homepage_camera_image && v.getId() != R.id.homepage_camera_phone) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < clickIntervalTime) {
                return;
            }
            lastClickTime = now;
        }

        // While the guide is active the click only advances the guide.
        if (isShowGuideView(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.homepage_action_change:

                if (TAKE_ACTION_IS_PHOTO) {
                    setVideoMode();
                } else {
                    setPhotoMode();
                }

                break;
            case R.id.homepage_camera_change:

                changeCamera();

                break;
            case R.id.homepage_camera_comparison:

                compareHandler();

                break;
            case R.id.homepage_camera_zoom:
                showScalePop();
                break;
            case R.id.homepage_photo_image:


                // Preview is stopped before leaving; onResume restarts it.
                cameraClose();
                MainFrameHandleInstance.getInstance().
                        showFileShowManagerActivity(HomepageActivity.this);

                break;
            case R.id.homepage_setting:
                cameraClose();
                MainFrameHandleInstance.getInstance().showSettingActivity(this);

                break;
            case R.id.homepage_take_photo:

                // The shutter works only while frames are arriving, as tracked by
                // DEVICE_IS_ONLINE.
                if (Constant.DEVICE_IS_ONLINE) {


                    if (TAKE_ACTION_IS_PHOTO) {
                        takePhoto();
                    } else {
                        takeVideo();
                    }
                } else {
                    UtilTools.showToast(HomepageActivity.this, Strings.getString(R.string.App_Device_Offline, HomepageActivity.this));
                }

                break;

            // The three zoom choices come from the popup built in showScalePop; each sets the
            // scale, updates the label and closes the popup.
            case R.id.pop_sacle1:


                mCameraShowView.scaleSmale(1);
                mScale.setText("1X");
                mPopupWindow.dismiss();
                break;

            case R.id.pop_sacle2:

                mCameraShowView.scaleSmale(2);
                mScale.setText("2X");
                mPopupWindow.dismiss();

                break;

            case R.id.pop_sacle3:

                mCameraShowView.scaleSmale(3);
                mScale.setText("3X");
                mPopupWindow.dismiss();
                break;

        }
    }

    /**
     * 更改摄像头
     */
    private void changeCamera() {

        // Toggles between the device image with full controls on the appbar background and the
        // full-screen phone preview on black with the capture controls hidden.
        int visibility = mAutoFitTextureView.getVisibility();

        if (visibility == View.VISIBLE) {
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appbar));
            SystemUtil.setStatusBarColorAppbar(this);
            mAutoFitTextureView.setVisibility(View.GONE);
            mCameraShowView.setVisibility(View.VISIBLE);
            mScale.setVisibility(View.VISIBLE);
            mCompare.setVisibility(View.VISIBLE);
            mTakeAction.setVisibility(View.VISIBLE);
            mActionChange.setVisibility(View.VISIBLE);
            mPhotoShow.setVisibility(View.VISIBLE);
            // The recording-time row is only shown or hidden in video mode, since photo mode keeps
            // it gone.
            if (!TAKE_ACTION_IS_PHOTO) {
                mTakeVideoTimeRl.setVisibility(View.VISIBLE);
            }
        } else {
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appblack));
            SystemUtil.setStatusBarColorBlack(this);
            mAutoFitTextureView.setVisibility(View.VISIBLE);
            mCameraShowView.setVisibility(View.GONE);

            mScale.setVisibility(View.GONE);
            mCompare.setVisibility(View.GONE);
            mTakeAction.setVisibility(View.GONE);
            mActionChange.setVisibility(View.GONE);
            mPhotoShow.setVisibility(View.GONE);
            if (!TAKE_ACTION_IS_PHOTO) {
                mTakeVideoTimeRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更改为录像模式
     */
    private void setVideoMode() {
        // Shutter and toggle icons swap so the toggle shows the mode it switches to.
        TAKE_ACTION_IS_PHOTO = false;
        mTakeVideoTimeRl.setVisibility(View.VISIBLE);
        mTakeAction.setImageResource(R.drawable.ic_camera_take_video);
        mActionChange.setImageResource(R.drawable.ic_take_photo);
    }

    /**
     * 更改为拍照模式
     */
    private void setPhotoMode() {
        // Hides the recording-time row and swaps the icons back.
        TAKE_ACTION_IS_PHOTO = true;
        mTakeVideoTimeRl.setVisibility(View.GONE);
        mTakeAction.setImageResource(R.drawable.ic_take_photo);
        mActionChange.setImageResource(R.drawable.ic_camera_take_video);
    }

    /**
     * 显示缩放大小
     */
    private void showScalePop() {
        // The content is inflated on every call; when the popup is already showing, the call just
        // dismisses it, so the zoom button toggles the popup.
        View contentView = View.inflate(HomepageActivity.this, R.layout.popupwindow_scale, null);
        RelativeLayout scale1 = (RelativeLayout) contentView.findViewById(R.id.pop_sacle1);
        RelativeLayout scale2 = (RelativeLayout) contentView.findViewById(R.id.pop_sacle2);
        RelativeLayout scale3 = (RelativeLayout) contentView.findViewById(R.id.pop_sacle3);

        scale1.setOnClickListener(this);
        scale2.setOnClickListener(this);
        scale3.setOnClickListener(this);

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            System.out.println(mPopupWindow.isShowing());
            mPopupWindow.dismiss();
        } else {
            // Size is 35 by 100 dp converted to pixels.
            mPopupWindow = new PopupWindow(contentView,
                    AppSrceenInfo.getInstance().dip2px(HomepageActivity.this, 35), AppSrceenInfo.getInstance().dip2px(HomepageActivity.this, 100));
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            int[] location = new int[2];
            mScale.getLocationOnScreen(location);
            // Placed 10 px left of the zoom button and its own height above it, so it opens upward
            // over the button.
            mPopupWindow.showAtLocation(mScale, Gravity.NO_GRAVITY, location[0] - 10, location[1] - mPopupWindow.getHeight());
        }
    }

    /**
     * 对比事件点击处理
     */
    private void compareHandler() {

        // Entering compare: landscape, zoom below 1x allowed (minimum scale 0), black background,
        // most controls hidden and photo mode forced, then the saved photo list feeds the pager.
        if (!mIsCompare) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            mIsCompare = true;
            mCameraShowView.setMinScale(0);
            mCameraShowView.setIsCanNarrow(true);
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appblack));
            SystemUtil.setStatusBarColorBlack(this);

            mCompare.setVisibility(View.VISIBLE);
            mCompare.setImageResource(R.drawable.ic_cpmare_exit);
            mViewPage.setVisibility(View.VISIBLE);
            mAutoFitTextureView.setVisibility(View.GONE);

            mSetting.setVisibility(View.GONE);
            mPhotoShow.setVisibility(View.GONE);
            mScale.setVisibility(View.GONE);
            mCameraChange.setVisibility(View.GONE);
            setPhotoMode();
            mActionChange.setVisibility(View.GONE);

            mPhotoPreviewAdapter.setFileNodeArray(InitCameraDataInstance.getInstance().getFilePhototArray());

            // Clearing the adapter first makes the pager rebuild its pages for the new list.
            mViewPage.setAdapter(null);
            mViewPage.setAdapter(mPhotoPreviewAdapter);
        } else {
            // Leaving compare restores portrait, a 1x minimum scale and the controls; the phone
            // preview is shown only if it is still visible and no open error occurred.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsCompare = false;

            mCameraShowView.setMinScale(1);
            mCameraShowView.setIsCanNarrow(false);
            homepageBg.setBackgroundColor(getResources().getColor(R.color.appbar));
            SystemUtil.setStatusBarColorAppbar(this);
            mCompare.setImageResource(R.drawable.ic_cpmare_join);
            mViewPage.setVisibility(View.GONE);
            if (mCameraOpenError || mAutoFitTextureView.getVisibility() != View.VISIBLE) {
                mAutoFitTextureView.setVisibility(View.GONE);
            } else {
                mAutoFitTextureView.setVisibility(View.VISIBLE);
            }
            mSetting.setVisibility(View.VISIBLE);
            mPhotoShow.setVisibility(View.VISIBLE);
            mScale.setVisibility(View.VISIBLE);
            mCameraChange.setVisibility(View.VISIBLE);
            mActionChange.setVisibility(View.VISIBLE);
            mScale.setText("1X");
        }
    }


    /**
     * Ignored during compare or recording; mSetting's visibility stands for whether the controls
     * are currently shown.
     */
    private void hideOrShowView() {

        if (mIsCompare || Constant.IS_RECODER_VIDEO) {
            return;
        }

        int visibility = mSetting.getVisibility();
        if (visibility == View.VISIBLE) {
            // Hiding the controls also hides the phone preview and the battery widgets.
            mAutoFitTextureView.setVisibility(View.GONE);
            mSetting.setVisibility(View.GONE);
            mPhotoShow.setVisibility(View.GONE);
            mScale.setVisibility(View.GONE);
            mCompare.setVisibility(View.GONE);
            mCameraChange.setVisibility(View.GONE);
            mChargePercent.setVisibility(View.GONE);
            mChargingImg.setVisibility(View.GONE);
        } else {
            // The phone preview is restored only if it is still visible and no open error
            // occurred.
            if (mCameraOpenError || mAutoFitTextureView.getVisibility() != View.VISIBLE) {
                mAutoFitTextureView.setVisibility(View.GONE);
            } else {
                mAutoFitTextureView.setVisibility(View.VISIBLE);
            }
            mSetting.setVisibility(View.VISIBLE);
            mPhotoShow.setVisibility(View.VISIBLE);
            mScale.setVisibility(View.VISIBLE);
            mCompare.setVisibility(View.VISIBLE);
            mCameraChange.setVisibility(View.VISIBLE);
            mChargePercent.setVisibility(View.VISIBLE);
            // The charging icon returns only if the last battery report said charging.
            if (isCharging) {
                mChargingImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Plays the shutter sound at once, then saves on a worker thread and posts TAKE_PHOTO_BACK
        // with the result; without a frame yet the result is false.
        LogWD.writeMsg(this, 16, "take photo");
        UtilTools.playTakePhotoAudio(HomepageActivity.this);
        Thread thread = new Thread() {

            @Override
            public void run() {
                boolean issuccful = false;
                if (mBitmap != null) {
                    issuccful = isSavePhotoSuccful();    //拍照
                }
                Message msg = Message.obtain();
                msg.what = TAKE_PHOTO_BACK;
                msg.obj = issuccful;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();

    }

    /**
     * 拍照保存
     */
    private boolean isSavePhotoSuccful() {
        // Colons are replaced so the timestamp can be part of a file name.
        String timeFromLong = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");   //拍照的时间
        File file = new File(AppPathInfo.getTakePhotoPath()); //把其存存在 TakePhoto 文件夹中
        if (!file.exists()) {
            UtilTools.createFolderInSdcard(AppPathInfo.getTakePhotoPath());
        }
        String savePath = AppPathInfo.getTakePhotoPath() + File.separator + "Photo_" + timeFromLong + Constant.SAVE_PHOTO_SUFFIX;    //设置其路径
        LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
        // Only when the file could be created is the bitmap written and the media index, last path
        // and photo list updated.
        boolean saveIsSuccful = UtilTools.createFileInfSdcard(savePath);
        LogWD.writeMsg(this, 16, "take photo creat savePath: " + saveIsSuccful);
        if (saveIsSuccful) {
            // A mutable ARGB_8888 copy is rotated 90 degrees, so mBitmap itself, which the main
            // thread may replace meanwhile, is left unchanged.
            Bitmap bp = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            bp = FileUtil.rotateBitmap(bp, 90);
            saveIsSuccful = FileUtil.bytesToImageBitmap(bp, savePath);
            OperateLocalMedia.getInstance().updateMediaSqlite(HomepageActivity.this, savePath);
            spUtils.putString(Constant.LAST_SAVE_PATH, savePath);
            InitCameraDataInstance.getInstance().updataPhotoData(savePath);
        }
        LogWD.writeMsg(this, 16, "take photo save: " + saveIsSuccful);
        return saveIsSuccful;
    }

    /**
     * 录像
     */
    private void takeVideo() {
        // A null timer means no recording is running, so the call starts one; otherwise it stops
        // the recording and restores the UI at once, without waiting for the stop result.
        if (timer == null) {
            startSendRecoder();
        } else {
            sendFinishRecoder();
            reflashUI2RecoderEnd();
        }
    }


    private void startSendRecoder() {
        new Thread() {
            @Override
            public void run() {
                String timeFromLong = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");   //拍照的时间
                // The path uses the Video_ prefix and the AVI suffix and is published in
                // RECODER_VIDEO_PATH for the finish handler.
                String savePath = AppPathInfo.getTakePhotoPath() + File.separator + "Video_" + timeFromLong + Constant.SAVE_VIDEO_SUFFIX_AVI;    //设置其路径
                Constant.RECODER_VIDEO_PATH = savePath;
                LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);

                // Recording is done by the native storage module at the configured width and
                // height.
                UStorageDeviceModule.getInstance().gStorageCommandHandle.startAviVideoRecord(savePath, Constant.RECODER_VIDEO_WIDTH, Constant.RECODER_VIDEO_HEIGHT, 1);
                int errCode = 0;

                LogWD.writeMsg(this, 16, "jpeg2videoBegin errCode: " + errCode);

                // The last saved path points at the new video already while it is being recorded.
                spUtils.putString(Constant.LAST_SAVE_PATH, savePath);
                InitCameraDataInstance.getInstance().updataPhotoData(savePath);

                Message msg = Message.obtain();
                msg.arg1 = errCode;
                msg.what = TAKE_VIDEO_START_RECODER;
                // The handler switches the UI into recording only when errCode is 0.
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    private void sendFinishRecoder() {

        // The progress dialog stays up until the TAKE_VIDEO_FINISH_RECODER case closes it.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

        new Thread() {
            @Override
            public void run() {

                // Cleared before the stop call, so taps and camera switching work again while the
                // stop runs.
                Constant.IS_RECODER_VIDEO = false;

                UStorageDeviceModule.getInstance().gStorageCommandHandle.stopAviVideoRecord();
                int errCode = 0;

                LogWD.writeMsg(this, 16, "jpeg2videoEnd errCode: " + errCode);

                Message msg = Message.obtain();
                msg.arg1 = errCode;
                msg.what = TAKE_VIDEO_FINISH_RECODER;
                mHandler.sendMessage(msg);


            }
        }.start();


    }


    /**
     * Hides every control except the shutter; mSetting becomes INVISIBLE rather than GONE, so its
     * layout space is kept.
     */
    private void reflashUI2Recoder() {
        mAutoFitTextureView.setVisibility(View.GONE);
        mSetting.setVisibility(View.INVISIBLE);
        mPhotoShow.setVisibility(View.GONE);
        mScale.setVisibility(View.GONE);
        mCompare.setVisibility(View.GONE);
        mActionChange.setVisibility(View.GONE);
        mCameraChange.setVisibility(View.GONE);

        mTakeAction.setImageResource(R.drawable.ic_camera_take_video_press);

        // The first tick comes after one second and then every second; timer also marks recording
        // as active for takeVideo.
        timer = new Timer();
        timer.schedule(new ReflashTimerTask(), 1000, 1000);
        mTakeVideoTimeDot.startAnimation(alphaAnimation);

        // Set last, so hideOrShowView and CHANGE_CAMERA ignore input while recording.
        Constant.IS_RECODER_VIDEO = true;
    }

    /**
     * Restores the controls; the phone preview returns only if it is still visible and no open
     * error occurred.
     */
    private void reflashUI2RecoderEnd() {
        if (mCameraOpenError || mAutoFitTextureView.getVisibility() != View.VISIBLE) {
            mAutoFitTextureView.setVisibility(View.GONE);
        } else {
            mAutoFitTextureView.setVisibility(View.VISIBLE);
        }
        mSetting.setVisibility(View.VISIBLE);
        mPhotoShow.setVisibility(View.VISIBLE);
        mScale.setVisibility(View.VISIBLE);
        mCompare.setVisibility(View.VISIBLE);
        mActionChange.setVisibility(View.VISIBLE);
        mCameraChange.setVisibility(View.VISIBLE);

        mTakeAction.setImageResource(R.drawable.ic_camera_take_video);

        // Cancelling and clearing timer makes the next takeVideo start a new recording.
        timer.cancel();
        timer = null;

        // Resets the displayed time to zero.
        Message msg = Message.obtain();
        msg.obj = 0;
        msg.what = TAKE_VIDEO_REFLASH_TIME;
        mHandler.sendMessage(msg);

        mTakeVideoTimeDot.clearAnimation();
    }


    /**
     * Runs on the Timer thread and posts the elapsed count; a new task per recording restarts the
     * count at 0. The tick at second n posts n-1, so the label reads 2 after three seconds.
     */
    private class ReflashTimerTask extends TimerTask {

        private int mRecoderTime = 0;

        @Override
        public void run() {

            Message msg = Message.obtain();
            msg.obj = mRecoderTime;
            msg.what = TAKE_VIDEO_REFLASH_TIME;
            mHandler.sendMessage(msg);

            mRecoderTime++;

        }
    }


    /**
     * Called on the main thread from the handler; zoom is reset to 1X after every capture attempt,
     * and success refreshes the thumbnail and the compare pager.
     */
    private void reflashData(boolean isSuccful) {
        synchronized (this) {
            UtilTools.showResultToast(HomepageActivity.this, isSuccful);

            mScale.setText("1X");
            mCameraShowView.initLastScaleValue();

            if (isSuccful) {
                showTakeCameraData();
                int visibility = mViewPage.getVisibility();
                // In compare mode the adapter is reattached and the pager returns to page 0.
                if (visibility == View.VISIBLE) {
                    mViewPage.setAdapter(mPhotoPreviewAdapter);
                    mViewPage.setCurrentItem(0);
                }
                if (mPhotoPreviewAdapter != null) {
                    mPhotoPreviewAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * The thumbnail comes from the full file list, while the pager adapter uses the photo-only
     * list.
     */
    private void showLastImage() {

        LinkedList<FileNode> filePhototArray = InitCameraDataInstance.getInstance().getFilePhototArray();

        LinkedList<FileNode> fileArray = InitCameraDataInstance.getInstance().getFileArray();

        // With an empty list the thumbnail is left unchanged.
        if (fileArray != null && fileArray.size() > 0) {

            FileNode fileNode = fileArray.get(0);

            boolean isAvi = fileNode.getmFilePath().contains(".avi");

            String path = fileNode.getmFilePath();

            if (isAvi) {
                String prefixFromName = UtilTools.getPrefixFromName(fileNode.getmFileName());
                path = AppPathInfo.getTakePhotoPath() + "/.Thumbs/" + prefixFromName + ".jpg";
            }

            Glide.with(this).load(path).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPhotoShow);
        }

        mPhotoPreviewAdapter = new PhotoPreviewAdapter(this, filePhototArray, true);
        mViewPage.setAdapter(mPhotoPreviewAdapter);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    @Override
    public void onSurfaceCreated(CameraViewInterface view, Surface surface) {

    }

    @Override
    public void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height) {

    }

    @Override
    public void onSurfaceDestroy(CameraViewInterface view, Surface surface) {

    }


    @Override
    public void onAttachDev(UsbDevice device) {
        LogWD.writeMsg(this, 2, "onAttachDev：");
    }

    @Override
    public void onDettachDev(UsbDevice device) {
        LogWD.writeMsg(this, 4, "掉线");
        // Raises the static reset flag on UVCCamera when the USB device is detached.
        UVCCamera.mIsReset = true;
    }

    @Override
    public void onConnectDev(UsbDevice device, boolean isConnected) {
        LogWD.writeMsg(this, 2, "connecting：");
    }

    @Override
    public void onDisConnectDev(UsbDevice device) {
        LogWD.writeMsg(this, 4, "掉线");
    }

    public void registerBoadcastReceiverHandle() {

        // Listens for the two custom actions handled by OfflineRegisterReceiver; onDestroy
        // unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        this.registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }


    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            // The language case does nothing yet; the offline case stops an active recording
            // through takeVideo, opens the initial screen and finishes this activity.
            switch (actionCode) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":

                    if (Constant.IS_RECODER_VIDEO) {
                        takeVideo();
                    }

                    MainFrameHandleInstance.getInstance().showInitFrameActivity(HomepageActivity.this, true);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void changeLanguage() {
    }

    /**
     * Picks a preview size whose width/height ratio is within 0.1 of h/w and whose height is
     * closest to h; the swapped ratio matches portrait views against landscape sizes. Example:
     * view 1080x1920 gives target 1.78; 1920x1080 (diff 840) beats 1280x720 (diff 1200), and
     * 640x480 (1.33) is skipped.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Size getOptimalSize(final Size[] sizes, final int w, final int h) {
        final double ASPECT_TOLERANCE = 0.1;
        final double targetRatio = (double) h / w;
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;
        for (final Size size : sizes) {
            final double ratio = (double) size.getWidth() / size.getHeight();
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.getHeight() - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.getHeight() - targetHeight);
            }
        }
        // With no size inside the tolerance, the ratio is ignored and only the height distance
        // decides; null comes back only for an empty array.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (final Size size : sizes) {
                if (Math.abs(size.getHeight() - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.getHeight() - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Two-panel first-run guide: the first panel shows, the second waits invisible, and both
     * buttons route through onClick to isShowGuideView.
     */
    public void showGuideView() {

        homepageGuideFirst = (RelativeLayout) findViewById(R.id.homepage_guide_first);
        homepageGuideSecond = (RelativeLayout) findViewById(R.id.homepage_guide_second);

        homepageGuideFirst.setVisibility(View.VISIBLE);
        homepageGuideSecond.setVisibility(View.INVISIBLE);

        guideNext = (RelativeLayout) findViewById(R.id.guide_next);
        guideNext.setOnClickListener(this);
        guideConfirm = (RelativeLayout) findViewById(R.id.guide_confirm);
        guideConfirm.setOnClickListener(this);

        cameraZoomGuide = (TextView) findViewById(R.id.camera_zoom_guide_tv);
        photoImageGuide = (TextView) findViewById(R.id.photo_image_guide_tv);
        takePhotoGuide = (TextView) findViewById(R.id.take_photo_guide_tv);
        guideNextTv = (TextView) findViewById(R.id.guide_next_tv);
        // Guide texts come from Strings.getString with this activity as context.
        cameraZoomGuide.setText(Strings.getString(R.string.GuidePager_Switching_Microscope, this));
        photoImageGuide.setText(Strings.getString(R.string.GuidePager_Select_Album, this));
        takePhotoGuide.setText(Strings.getString(R.string.GuidePager_Shooting, this));
        guideNextTv.setText(Strings.getString(R.string.GuidePager_Next_Step, this));

        electricityGuide = (TextView) findViewById(R.id.electricity_guide_tv);
        settingGuide = (TextView) findViewById(R.id.setting_guide_tv);
        cameraChangeGuide = (TextView) findViewById(R.id.camera_change_guide_tv);
        cameraComparisonGuide = (TextView) findViewById(R.id.camera_comparison_guide_tv);
        actionChangeGuide = (TextView) findViewById(R.id.action_change_guide_tv);
        guideConfirmTv = (TextView) findViewById(R.id.guide_confirm_tv);

        electricityGuide.setText(Strings.getString(R.string.GuidePager_Check_Battery, this));
        settingGuide.setText(Strings.getString(R.string.GuidePager_Select_Setting, this));
        cameraChangeGuide.setText(Strings.getString(R.string.GuidePager_Switch_Camera, this));
        cameraComparisonGuide.setText(Strings.getString(R.string.GuidePager_Split_Screen_Show, this));
        actionChangeGuide.setText(Strings.getString(R.string.GuidePager_Switch_Shooting_Mode, this));
        guideConfirmTv.setText(Strings.getString(R.string.GuidePager_I_Know, this));

        ImageView photoImage = (ImageView) findViewById(R.id.photo_image);
        Glide.with(this).load(R.drawable.ic_launcher).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(photoImage);
    }

    /**
     * While the guide is active every click returns true: "next" swaps panels, "confirm" hides the
     * guide and persists isFirstAccess as false, and any other view is swallowed.
     */
    private boolean isShowGuideView(View v) {
        boolean result = false;
        if (isFirstAccess) {
            if (v.getId() == R.id.guide_next) {
                homepageGuideFirst.setVisibility(View.GONE);
                homepageGuideSecond.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.guide_confirm) {
                homepageGuideSecond.setVisibility(View.GONE);
                isFirstAccess = false;
                spUtils.putBoolean("isFirstAccess", isFirstAccess);
            }
            result = true;
        }
        return result;
    }

    @Override
    public void deviceStatusChange(int status) {
        // Only OFFLINE_STATUS is acted on: the image is blanked, the device is marked offline, and
        // the offline notice is sent.
        if (status == LoopThreadRotation.OFFLINE_STATUS) {
            // The view change is posted to mHandler rather than done here, so this callback may
            // run off the main thread.
            mHandler.sendEmptyMessage(DEVICE_OFFLINE);
            MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
        }
    }

    /**
     * Guards setBrightness so the level is applied once per activity instance.
     */
    private boolean isSetBrightness = false;

    /**
     * Applies 0.8 window brightness via setActivityBrightness on the first device frame only.
     */
    private void setBrightness() {

        if (!isSetBrightness) {

            setActivityBrightness(0.8f, HomepageActivity.this);
            isSetBrightness = true;
        }


    }

}
