package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

/**
 * 全局常量与状态
 */
public class Constant {
    //授权校验是否通过, 只有设备注册结果会设置
    public static boolean LICENSE_CHECK_ISOK = false;
    //是否为wifi摄像头
    public static boolean IS_WIFI_CAMERA = false;
    //是否为高清OTG摄像头
    public static boolean IS_OTGCAMERA_HIGH = false;
    //设备是否在线
    public static boolean DEVICE_IS_ONLINE = false;
    //是否正在录像
    public static boolean IS_RECODER_VIDEO = false;
    //设备摄像头标识
    public static int CAMERA_MARK = 0;

    //照片与视频后缀
    public static final String SAVE_PHOTO_SUFFIX = ".jpg";
    public static final String SAVE_VIDEO_SUFFIX_AVI = ".avi";

    //录像参数
    public static final int RECODER_VIDEO_WIDTH = 640;
    public static final int RECODER_VIDEO_HEIGHT = 480;
    //当前录像的路径
    public static String RECODER_VIDEO_PATH = "";

    //SharedPreferences 的键
    public static final String LAST_SAVE_PATH = "last_save_path";
    public static final String LOGCAT_SWITCH = "logcat_switch";
    public static final String LAST_SHOW_MODE = "last_show_mode";

    //Bundle 的键
    public static final String FILENODE_OPEN_POSITION = "filenode_open_position";
    public static final String PHOTO_VIEW_COMPARE = "photo_view_compare";

    //文件列表显示模式: 时间轴与网格
    public static final int SHOW_MODE_TIME = 0;
    public static final int SHOW_MODE_GRID = 1;
}
