/*
 * Shows the start screen that waits for the USB accessory device and then hands off to the guide
 * or home screen. onCreate sets up views, log levels and the broadcast receiver. onStart registers
 * for device events and checks runtime permissions; once they are granted, initData starts the
 * attach on a worker thread. The attach reports through iFileSystemInitSucc, which mostly hops to
 * the UI thread and sends broadcasts through MainFrameHandleInstance. InitFrameRegisterReceiver
 * turns those broadcasts into UI changes or navigation, and mIsScanError is shared between
 * callbacks so that a failed scan silences later register results.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.initpage;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.logicrelated.UstorageDeviceInstance;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.AppExitDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;
import com.norelsys.ns108xalib.NS108XAccDevice;

import java.util.ArrayList;

/**
 * 初始化框架
 * 等待设备插入并初始化,初始化成功后进入引导界面或主页面.
 */
public class InitFrameActivity extends BaseActivity implements View.OnClickListener {
    private TextView mScanDevice;//扫描设备
    private TextView mScanDeviceStatus;//扫描设备提示信息
    private ImageView mFindDevice;//设备发现
    private ImageView mAbout;
    private TextView selectPhotoVideo;//照片视频列表

    /**
     * Created in registerBoadcastReceiverHandle during onCreate and unregistered in onDestroy, so
     * it lives exactly as long as this activity instance.
     */
    private InitFrameRegisterReceiver mRegisterBoadcastReceiver;//接受广播Receiver

    //设备是否为掉线状态
    private boolean isDrops;
    //设备输入
    private static final int USBDEVICE_DEVICE_INPUT = 0;
    //设备输入结束
    private static final int USBDEVICE_DEVICE_INPUT_END = 1;
    //设备输出
    private static final int USBDEVICE_DEVICE_OUTPUT = 2;
    //设备输出结束
    private static final int USBDEVICE_DEVICE_OUTPUT_END = 3;

    //SD卡输入
    private static final int USBDEVICE_CARD_INPUT = 4;
    //SD卡输入结束
    private static final int USBDEVICE_CARD_INPUT_END = 5;
    //SD卡输出
    private static final int USBDEVICE_CARD_OUTPUT = 6;
    //SD卡输出结束
    private static final int USBDEVICE_CARD_OUTPUT_END = 7;

    //温度
    private static final int USBDEVICE_TEMPERATURE = 9;
    //扫描设备初始化错误
    private boolean mIsScanError = false;

    /**
     * The order of steps matters: views must be looked up before initListener attaches clicks to
     * them, and setLogSwitch sets the module's sdk_switch before the accessory device object is
     * created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init_frame);
        SystemUtil.setStatusBarColor(this);

//        获取是否为掉线状态
        isDrops = getIntent().getBooleanExtra("isDrops", false);

        iniView();//初始化View
        setLogSwitch();//设置log是否打开
        initListener();//初始化监听事件
        registerBoadcastReceiverHandle();//注册广播接收者

        // Stores a new accessory device object on the module singleton with this activity as its
        // Context; every onCreate replaces whatever device object was there before.
        UStorageDeviceModule.getInstance().nsDevice = new NS108XAccDevice(InitFrameActivity.this);


        LogWD.writeMsg(this, 8, "InitFrameActivity onCreate");
    }

    /**
     * Runs on every return to the foreground, so device registration and the permission check
     * repeat each time, and with permissions granted and isDrops false a new attach thread is
     * started each time.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //注册设备插入事件通知
        UstorageDeviceInstance.getInstance().registerReceiver(this);
        //权限管理
        checkPermission();

        LogWD.writeMsg(this, 8, "InitFrameActivity onStart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreate; skipping it would leave the
        // receiver registered after the activity is gone.
        unregisterReceiver(mRegisterBoadcastReceiver);
        //取消注册设备插入事件通知
        UstorageDeviceInstance.getInstance().unRegisterReceiver(this);
        LogWD.writeMsg(this, 8, "InitFrameActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogWD.writeMsg(this, 8, "InitFrameActivity onNewIntent");

        // Unlike initData, this path restarts the attach without consulting isDrops or the
        // permission state.
        initDeviceSDK();
    }

    /**
     * 初始化View
     */
    private void iniView() {
        mScanDevice = (TextView) findViewById(R.id.app_scan_device);//扫描设备
        mScanDeviceStatus = (TextView) findViewById(R.id.app_scan_device_status);//扫描设备提示信息
        mFindDevice = (ImageView) findViewById(R.id.app_find_device);//设备发现
        mAbout = (ImageView) findViewById(R.id.app_init_about);
        selectPhotoVideo = (TextView) findViewById(R.id.select_photo_tv);//照片视频列表

        // Sets the same "searching, no device" state that offlineHandler restores later.
        mFindDevice.setImageResource(R.drawable.ic_search_device);//第一次进入应用需要设置图片
        mScanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message, this));
        mScanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, this));
        selectPhotoVideo.setText(Strings.getString(R.string.App_GuideView_PictureVideo_List, this));
    }

    /**
     * 初始化设备SDK
     */
    private void initDeviceSDK() {
        LogWD.writeMsg(this, 4, "initDeviceSDK()");

        // The attach runs off the UI thread so the screen is not blocked; because of this, the
        // callback uses runOnUiThread before touching UI-related state.
        new Thread() {
            @Override
            public void run() {
                UstorageDeviceInstance.getInstance().tryAttcheDeviceHandle(InitFrameActivity.this, iFileSystemInitSucc);
            }
        }.start();
    }

    /**
     * 初始化数据;
     */
    private void initData() {
        LogWD.writeMsg(this, 4, "是否掉线状态 isDrops = " + isDrops);
//        设备不是掉线状态
        if (!isDrops) {
            LogWD.writeMsg(this, 4, "不是掉线 isDrops = " + isDrops);
            initDeviceSDK();
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        mAbout.setOnClickListener(this);
        selectPhotoVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_init_about:
//                关于页面
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(InitFrameActivity.this);
                break;
//            照片视频列表
            case R.id.select_photo_tv:
//                没有数据时先加载数据;
                if (InitCameraDataInstance.getInstance().getFileArray().size() == 0) {
                    initCameraData();
                }
                MainFrameHandleInstance.getInstance().showFileShowManagerActivity(InitFrameActivity.this);

                break;
        }
    }

    //android 6.0需要的权限
    private String[] needRequestPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //android 6.0请求权限的请求码
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;


    /**
     * 请求权限;
     */
    private void checkPermission() {
//        当前的android系统是不是在6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
//            获取需要请求权限的集合
            needRPDatas = checkAllPermissions();
//            没有需要请求的权限
            if (needRPDatas.size() == 0) {
                // Every listed permission is already granted, so the attach can start without
                // asking.
                initData();
            } else {
//                发送请求权限
                requestPermissions(needRPDatas.toArray(
                        new String[needRPDatas.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            //        6.0以下不需要请求权限
            initData();
        }
    }

    /**
     * Filled by checkPermission() and read by onRequestPermissionsResult to decide which results
     * count.
     */
    private ArrayList<String> needRPDatas;//需要请求的集合

    /**
     * 检查所有的权限
     */
    public ArrayList<String> checkAllPermissions() {
        // Called only from the API 23+ branch, because checkSelfPermission needs it; for example,
        // with CAMERA granted and both storage permissions denied, it returns
        // [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE].
        ArrayList<String> needRequestDatas = new ArrayList<>();

        for (String permission : needRequestPermissions) {
            if (checkPermission(permission)) {
                needRequestDatas.add(permission);
            }
        }

        return needRequestDatas;
    }


    /**
     * 检测权限是否通过;true表示需要请求权限;false表示不需要请求权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission) {
        // Returns true when the permission is denied, meaning it still has to be requested.
        return this.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }


    /**
     * 权限请求通过回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Example: needRPDatas is [CAMERA, READ_EXTERNAL_STORAGE] and grantResults is [GRANTED,
        // DENIED]; at i=1 READ matches and is denied, so isAllPass becomes false and initData is
        // skipped. The screen then stays in its no-device state until the next onStart runs the
        // check again.
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                boolean isAllPass = true;
//                判断是不是所有权限都同意了;
                for (int i = 0; i < permissions.length; i++) {
                    String permissionResoult = permissions[i];
                    // Stops scanning the remaining results as soon as one denial is found.
                    if (!isAllPass) {
                        break;
                    }
                    for (String permission : needRPDatas) {
                        // A result only counts if its permission was in the requested list, so
                        // extra entries in permissions cannot block the start.
                        if (permissionResoult.equals(permission) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            isAllPass = false;
                            break;
                        }
                    }
                }

                if (isAllPass) {
                    initData();
                }

                break;
            }
        }
    }


    /**
     * 注册广播接收者;
     */
    public void registerBoadcastReceiverHandle() {
//        语言改变
//        设备发现
//        设备初始化成功
//        设备初始化失败
//        设备离线事件通知
//        设备切换事件通知
        IntentFilter intentFilter = new IntentFilter();
        // These action strings must match the ones MainFrameHandleInstance broadcasts;
        // DEVICE_CHANGE_NOTIFY has no case in the receiver and falls to its default branch.
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_FIND_NOTIFY");
        intentFilter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        intentFilter.addAction("DEVICE_REGIST_ERROR_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("DEVICE_CHANGE_NOTIFY");

        mRegisterBoadcastReceiver = new InitFrameRegisterReceiver();

        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }


    /**
     * Created on the main thread when the activity is constructed and passed to initCamerData, so
     * the data loader can post back to this thread.
     */
    private Handler mHandler = new Handler();
    /**
     * 设备初始化回调
     */
    private AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc = new AOADevicePlugHandle.IFileSystemInitSucc() {

        /**
         * type = 0 扫描设备返回值
         * type = 1 命令类型注册成功之后返回，rec>=0 正常使用。 rec<0 不可访问
         * type = 2 响应对象命令失败后返回。
         * type = 3 设备离线返回
         * type = 4 sd卡插入
         * type = 5 输入结束
         * type = 6 输出结束
         * type = 9 温度
         */
        @Override
        public void fileSystemInitType(final int type, final int rec, int deviceType) {
            // type chooses the event and rec carries its result; most branches post work to the UI
            // thread because this may be called from the attach thread.
            LogWD.writeMsg(this, 4, "iFileSystemInitSucc fileSystemInitType() 设备插入,系统初始化 type = " + type + " rec = " + rec + " deviceType: " + deviceType);
            switch (type) {
                case 0://扫描设备，
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A rec of -1 marks the scan as failed; mIsScanError then stops the
                            // register success and error broadcasts in case 1 from being sent.
                            if (rec != -1) {
                                mIsScanError = false;
                                MainFrameHandleInstance.getInstance().sendFindDeivceBoradcastNotify();
                            } else {
                                mIsScanError = true;
                            }
                        }
                    });

                    break;
                case 1://命令类型注册成功之后返回，rec>=0 正常使用。 rec<0 不可访问
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // LICENSE_CHECK_ISOK is false only for rec -3. For example, rec -3
                            // gives a false flag and, as rec < 0, an error broadcast unless the
                            // scan failed; rec 2 gives a true flag and a success broadcast.
                            Constant.LICENSE_CHECK_ISOK = !(rec == -3);
                            if (rec < 0) {
                                if (!mIsScanError) {
                                    MainFrameHandleInstance.getInstance().sendRegistErrorBoradcastNotify();
                                }
                            } else {
                                if (rec == 0) {
                                    if (!mIsScanError) {
                                        MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
                                    }
                                } else {
                                    if (!mIsScanError) {
                                        MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
                                    }
                                }
                            }

                        }
                    });
                    break;
                case 2://响应对象命令失败后返回。
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                case 3://设备离线返回
                    // Cleared here on the callback thread before posting, so an earlier scan error
                    // does not suppress the offline broadcast queued below.
                    mIsScanError = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsScanError) {
                                MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
                            }
                            // The device module is torn down after the offline broadcast has been
                            // sent, inside the same UI-thread task.
                            UstorageDeviceInstance.getInstance().dectoryDeviceModule();

                        }
                    });
                    break;
                case USBDEVICE_CARD_INPUT://sd卡插入
                    if (type == USBDEVICE_CARD_INPUT) {
                        // Unlike the other cases, this value is written directly on the calling
                        // thread rather than through runOnUiThread.
                        Constant.CAMERA_MARK = rec;
                    }
                    break;
                case 5://输入结束
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Type 5 marks the device online and type 6 below marks it offline;
                            // both writes happen on the UI thread.
                            Constant.DEVICE_IS_ONLINE = true;
                        }
                    });

                    break;
                case 6://输出结束
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Constant.DEVICE_IS_ONLINE = false;
                        }
                    });
                    break;
                case USBDEVICE_TEMPERATURE://温度
                    // Temperature reports are only logged; nothing else reacts to them here.
                    LogWD.writeMsg(this, 4, "温度变化 rec: " + rec);
                    break;
            }

            // Checked after the switch, so it applies to a request-error rec arriving with any
            // type.
            if (rec == UstorageDeviceInstance.DEVICE_REQUEST_ERROR) {//设备请求失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };

    /**
     * 发现设备;
     */
    private void findDeviceHandler() {
        // Shows the "device found, initializing" state while the register result is awaited.
        mFindDevice.setImageResource(R.drawable.ic_device_insert);
        mScanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Message, this));
        mScanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_Device_Init_Tip_Message, this));
    }

    /**
     * 注册成功;
     */
    private void registSuccfulHandler() {
        SpUtils spUtils = new SpUtils(this);

        //  第一次进入时显示引导界面，否则进入主页面。
        boolean isFirstAccess = spUtils.getBoolean("isFirstAccess", true);
        if (isFirstAccess) {
            MainFrameHandleInstance.getInstance().showGuidePagerActivity(InitFrameActivity.this);
        } else {
            MainFrameHandleInstance.getInstance().showHomepageActivity(InitFrameActivity.this);
        }
    }

    /**
     * 设备注册失败;
     */
    private void registErrorHandler() {
        //重置恢复原样UI
        mFindDevice.setImageResource(R.drawable.ic_search_device);
        // Same reset as offlineHandler except for the first message, which reports an init error
        // instead of no device.
        mScanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Error_Message, this));
        mScanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, this));
        mScanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
        mScanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));
    }

    /**
     * 设备离线;
     */
    private void offlineHandler() {
        mFindDevice.setImageResource(R.drawable.ic_search_device);
        mScanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message, this));
        mScanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, this));
        mScanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
        mScanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));
    }

    /**
     * 对应用返回键的处理--用于弹出对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean is_back;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Returning true consumes the back key, so the activity is not finished here; the
                // exit dialog decides what happens instead.
                is_back = true;
                AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                // Touching outside the dialog does not dismiss it, so the user has to answer it.
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                break;
            default:
                // All other keys get the default Activity handling.
                is_back = super.onKeyDown(keyCode, keyEvent);
                break;
        }

        return is_back;
    }


    /**
     * 广播接收者;
     */
    private class InitFrameRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            // The string switch matches the actions registered in registerBoadcastReceiverHandle;
            // each handler updates views on the main thread, where registered receivers are
            // delivered.
            switch (actionCode) {
                //                语言改变
                case "LANGUAGE_CHANGE_NOTIFY":
                    break;

//                设备发现
                case "DEVICE_FIND_NOTIFY":
                    findDeviceHandler();
                    break;

//                设备注册成功
                case "DEVICE_REGIST_SUCCFUL_NOTIFY":
                    registSuccfulHandler();
                    break;

//                设备注册失败
                case "DEVICE_REGIST_ERROR_NOTIFY":
                    registErrorHandler();
                    break;

//                设备离线
                case "DEVICE_OFFLINE_NOTIFY":
                    offlineHandler();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 设置log是否打开;
     */
    private void setLogSwitch() {
//        判断log日志的开关
        SpUtils spUtils = new SpUtils(this);
        // Logging is off unless the key was saved as true.
        boolean is_logcat_open = spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
        if (!is_logcat_open) {
            // Both the SDK module and the two LogManagerWD classes, one from com.jni.logmanage and
            // one from the app package, are switched together so their logging stays in step.
            UStorageDeviceModule.getInstance().sdk_switch = 0;
            LogManagerWD.LOG_SWITCH = 0;
            com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0;
        } else {
            UtilTools.showToast(this, "日志已打开");
            UStorageDeviceModule.getInstance().sdk_switch = 1;
//            sdk日志级别
            LogManagerWD.LOG_SWITCH = 0xFFFFFF;
//            应用日志级别
            com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0xFFFFFF;
        }
    }

    /**
     * 加载数据;
     */
    private void initCameraData() {
        // The progress dialog is shown on the calling thread before the loader thread starts.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                // setAccept is true for the whole load and reset to false at the end;
                // initCamerData runs before selectHeadIdDay, and all of it runs on this worker
                // thread.
                InitCameraDataInstance.getInstance().setAccept(true);
                InitCameraDataInstance.getInstance().initCamerData(mHandler);
                InitCameraDataInstance.getInstance().selectHeadIdDay();
                InitCameraDataInstance.getInstance().setAccept(false);
            }
        }.start();
    }
}
