/*
 * Shows the stored camera files either as a time-grouped sticky-header grid or as a plain
 * four-column grid, and lets the user open, select, delete and share them. File and selection data
 * live in the InitCameraDataInstance singleton; the activity reads its lists, and changes and
 * selections flow back into it from clicks and background threads. Every UI update after a data
 * change goes through mHandler's numbered messages: 1 refreshes the title count and both adapters,
 * 4 recomputes the delete and share buttons, and 2, 3 and 120 carry replies about selections,
 * deletions and finished loading. Edit mode decides whether a tapped item opens or toggles its
 * selection, and a "DEVICE_OFFLINE_NOTIFY" broadcast closes the screen.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.filemanager.adapter.CameraDataShowDetailAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.filemanager.adapter.CameraDataShowGridAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.view.AutoFitTextView;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.DeleteFiledialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class FileShowManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Both adapters stay null until showContentView finds at least one file, which is why so many
     * methods test them for null before touching them.
     */
    protected CameraDataShowDetailAdapter mCameraDataShowDetailAdapter;
    protected CameraDataShowGridAdapter mCameraDataShowGridAdapter;
    //顶部标题栏
    //返回
    private ImageView mTopCamera;
    //局中标题
    private TextView mTopTitle;
    //编辑
    private ImageView mTopEdit;
    //选择
    private AutoFitTextView mLeftSelect;
    //取消
    private TextView mRightCancel;

    //中间主要区总体
    //当前显示
    protected StickyGridHeadersGridView mTimeGridview;
    //网格视图
    protected GridView mGridview;
    //修改显示模式
    private ImageView mChangeShow;
    //无内容
    protected LinearLayout mNoDataSaved;
    /**
     * Both views hold the same file list through separate adapters, and only one of them is
     * visible at a time, chosen by changeShowMode.
     */
    protected TextView mNoDataSavedText;

    //底部
    private RelativeLayout mBottomLayout;
    //删除
    private LinearLayout mBottomDelete;
    private ImageView mDeleteImg;
    //分享
    private LinearLayout mBottomShare;
    private ImageView mShareImg;

    private SpUtils spUtils;
    /**
     * Holds Constant.SHOW_MODE_TIME or Constant.SHOW_MODE_GRID once changeShowMode(int) has run;
     * the no-argument changeShowMode flips between the two and does nothing for any other value.
     */
    private int mCurrentShowMode;

    /**
     * Passed as the request code to getAllSelectedFileNode and read back from msg.arg1 in handler
     * case 2 to tell delete from share, so the two values must stay different.
     */
    private int GET_SELECT_ALL_DELETE = 0;
    private int GET_SELECT_ALL_SHARE = 1;
    /**
     * Decides whether an item tap opens the file or toggles its selection, and which of two
     * actions the back key and the top-left image take.
     */
    private boolean isEditMode = false;

    //handler句柄管理与分发
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){

                case 1:
                    // The count comes from the singleton rather than from the adapters, so it
                    // stays correct even when the adapters have not been built.
                    int selectedCount = InitCameraDataInstance.getInstance().getAllSelectedFileNode().size();
                    mTopTitle.setText(String.format(Strings.getString(R.string.File_Show_Manager_Title_Select, FileShowManagerActivity.this), selectedCount));
                    if(mCameraDataShowDetailAdapter != null && mCameraDataShowGridAdapter != null){
                        mCameraDataShowDetailAdapter.notifyDataSetChanged();
                        mCameraDataShowGridAdapter.notifyDataSetChanged();
                    }
                    break;

                // msg.obj must be a List of FileNode; the unchecked cast fails only when an
                // element is used as a FileNode. An arg1 that matches neither request code is
                // ignored.
                case 2://获取到当前所有选中的Node
                    List<FileNode> allSelectedFileNode = (List<FileNode>) msg.obj;
                    if(msg.arg1 == GET_SELECT_ALL_DELETE){
                        deleteFile(allSelectedFileNode);
                    }else if(msg.arg1 == GET_SELECT_ALL_SHARE){
                        shareFile(allSelectedFileNode);
                    }
                    break;

                // msg.obj must be a Boolean, since it is unboxed straight into a boolean. The
                // progress dialog is hidden first, so it disappears whether or not the deletion
                // succeeded.
                case 3://删除之后更新数据
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    boolean isDeleteSuccful = (boolean) msg.obj;
                    //更新UI结果反馈
                    UtilTools.showResultToast(FileShowManagerActivity.this, isDeleteSuccful);
                    if(isDeleteSuccful){
                        //成功，如果删除项是全部的内容，那么显示空窗口
                        List<FileNode> fileArray = InitCameraDataInstance.getInstance().getFileArray();
                        if(fileArray.size() == 0){
                            mNoDataSaved.setVisibility(View.VISIBLE);
                        }
                    }
                    // The title count and the button states both depend on the selection the
                    // deletion just changed, so both refresh messages are queued, in the same
                    // order item taps use.
                    mHandler.sendEmptyMessage(1);
                    mHandler.sendEmptyMessage(4);
                    break;

                case 4://底部两个按键的判断
                    // The loop sets isShareAble to false once both a video (type 2) and a photo
                    // (type 1) have been seen, and stops there. Types other than 1 and 2 set
                    // neither flag.
                    List<FileNode> fileSelectArray = InitCameraDataInstance.getInstance().getFileSelectArray();
                    boolean isHasVideo = false;
                    boolean isHasPic = false;
                    boolean isShareAble = true;
                    for (FileNode fileNode : fileSelectArray){
                        if(fileNode.getmFileTypeMarked() == 2){//视频
                            isHasVideo = true;
                        }else if(fileNode.getmFileTypeMarked() == 1){//图片
                            isHasPic = true;
                        }

                        if(isHasVideo && isHasPic){
                            isShareAble = false;
                            break;
                        }
                    }

                    // The branches run in order. Traces: one video falls through to the last
                    // branch, so it can be shared; two videos have no photo, so the second branch
                    // allows delete only; three photos reach the last branch; ten photos skip the
                    // second branch and hit the size > 9 branch, which allows delete only.
                    if(fileSelectArray.size() == 0){//没有选择，两个都不能点击
                        mBottomDelete.setSelected(false);
                        mBottomShare.setSelected(false);
                        mBottomDelete.setEnabled(false);
                        mBottomShare.setEnabled(false);
                        mDeleteImg.setImageResource(R.drawable.ic_delete_unselect_icon);
                        mShareImg.setImageResource(R.drawable.ic_share_unselect_icon);
                    }else if(fileSelectArray.size() > 1 && (isShareAble == false || isHasPic == false)){//视频不能分享,如果是多个视频也不能分享
                        mBottomDelete.setSelected(true);
                        mBottomShare.setSelected(false);
                        mBottomDelete.setEnabled(true);
                        mBottomShare.setEnabled(false);
                        mDeleteImg.setImageResource(R.drawable.ic_delete_icon);
                        mShareImg.setImageResource(R.drawable.ic_share_unselect_icon);
                    }else if(fileSelectArray.size() > 9){//当前数量大于9可删除，不可分享
                        mBottomDelete.setSelected(true);
                        mBottomShare.setSelected(false);
                        mBottomDelete.setEnabled(true);
                        mBottomShare.setEnabled(false);
                        mDeleteImg.setImageResource(R.drawable.ic_delete_icon);
                        mShareImg.setImageResource(R.drawable.ic_share_unselect_icon);
                    }else {//其他状况，都能分享，都能删除
                        mBottomDelete.setSelected(true);
                        mBottomShare.setSelected(true);
                        mBottomDelete.setEnabled(true);
                        mBottomShare.setEnabled(true);
                        mDeleteImg.setImageResource(R.drawable.ic_delete_icon);
                        mShareImg.setImageResource(R.drawable.ic_share_icon);
                    }
                    break;

                // Shows the same central progress dialog that onCreate sets up and that cases 3
                // and 120 and showContentView hide.
                case 5://进入加载界面
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    break;

                // Sent back after initData hands this handler to the data instance with
                // setWaitHandler because files were still loading; showContentView then hides the
                // progress dialog and builds the adapters.
                case 120://文件采集完毕
                    showContentView();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: the progress dialog must exist before initData may show it, and
        // initView must fill the view fields before initData and initListener use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading, this));
        registerBoadcastReceiverHandle();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * When the adapters already exist, onResume rebuilds them from the current file lists, so
     * changes made on the photo or video screens show up on return. If no adapters were built, it
     * rebuilds nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(mCameraDataShowDetailAdapter != null && mCameraDataShowGridAdapter != null){
            showContentView();
        }

        if(mCameraDataShowDetailAdapter != null)mCameraDataShowDetailAdapter.notifyDataSetChanged();
        if(mCameraDataShowGridAdapter != null) mCameraDataShowGridAdapter.notifyDataSetChanged();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK: //返回键
                exitFileManager();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBoadcastReceiverHandle in onCreate; the receiver stays active for the
        // whole life of the activity, including while paused.
        super.onDestroy();
        unregisterReceiver(mDeviceInsertRegisterReceiver);
    }

    //初始化控件
    private void initView() {

        //顶部标题栏
        //返回
        mTopCamera = (ImageView) findViewById(R.id.app_topbar_left_image);
        //局中标题
        mTopTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        //编辑
        mTopEdit = (ImageView) findViewById(R.id.app_topbar_right_image);
        //选择
        mLeftSelect = (AutoFitTextView) findViewById(R.id.app_topbar_left_text);
        //取消
        mRightCancel = (TextView) findViewById(R.id.app_topbar_right_text);
        //修改显示模式
        mChangeShow = (ImageView) findViewById(R.id.file_manager_tool_change_show);
        //底部
        mBottomLayout = (RelativeLayout) findViewById(R.id.file_manager_bottom);
        //删除
        mBottomDelete = (LinearLayout) findViewById(R.id.file_bottom_delete);
        //分享
        mBottomShare = (LinearLayout) findViewById(R.id.file_bottom_share);


        // The plain title is shown outside edit mode; joinEditMode and handler case 1 replace it
        // with the selected-count format.
        mTopTitle.setText(Strings.getString(R.string.File_Show_Manager_Title, this));

        mTopCamera.setVisibility(View.VISIBLE);
        mTopEdit.setVisibility(View.VISIBLE);
        mTopCamera.setImageResource(R.drawable.ic_lable_camera);
        mTopEdit.setImageResource(R.drawable.ic_edit_join);

        mNoDataSaved = (LinearLayout) findViewById(R.id.file_manager_no_data_saved);
        mNoDataSavedText = (TextView) findViewById(R.id.file_manager_no_data_saved_text);
        mNoDataSavedText.setText(Strings.getString(R.string.File_Label_FileList_Empty, this));

        // The bottom buttons start disabled and are only enabled by handler case 4 once something
        // is selected.
        mBottomDelete.setEnabled(false);
        mBottomShare.setEnabled(false);

        //初始化HearderGridView
        mTimeGridview = (StickyGridHeadersGridView) findViewById(R.id.file_manager_tool_time_line);
        mGridview = (GridView) findViewById(R.id.file_manager_tool_grid);

        // Both grids use four columns, so switching modes keeps the thumbnail size the same.
        mTimeGridview.setNumColumns(4);
        mGridview.setNumColumns(4);

        // Sets the camera icon to a 44 dp square, converted to pixels for the current screen
        // density.
        ViewGroup.LayoutParams layoutParams = mTopCamera.getLayoutParams();
        layoutParams.width = AppSrceenInfo.getInstance().dip2px(this, 44);
        layoutParams.height = AppSrceenInfo.getInstance().dip2px(this, 44);
        mTopCamera.setLayoutParams(layoutParams);

        mDeleteImg = (ImageView) findViewById(R.id.file_bottom_delete_image);
        mShareImg = (ImageView) findViewById(R.id.file_bottom_share_image);
    }

    //初始化数据
    private void initData() {
        spUtils = new SpUtils(this);
        // Falls back to the time line when no mode has been saved; changeShowMode leaves the view
        // visibility untouched if the value matches neither mode.
        int showMode = spUtils.getInt(Constant.LAST_SHOW_MODE, Constant.SHOW_MODE_TIME);
        changeShowMode(showMode);

        // While the singleton is still loading, the progress dialog is shown and this handler is
        // registered to receive message 120. Otherwise the content is built at once from whatever
        // lists are already loaded.
        boolean accept = InitCameraDataInstance.getInstance().isAccept();
        if(accept){//正在加载之中，显示加载界面
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            InitCameraDataInstance.getInstance().setWaitHandler(mHandler);
        }else {
            showContentView();
        }
    }

    //初始化监听
    private void initListener() {

        mTopCamera.setOnClickListener(this);
        mTopEdit.setOnClickListener(this);
        mRightCancel.setOnClickListener(this);
        mLeftSelect.setOnClickListener(this);
        mChangeShow.setOnClickListener(this);
        mBottomDelete.setOnClickListener(this);
        mBottomShare.setOnClickListener(this);
        mTimeGridview.setOnItemClickListener(this);
        mGridview.setOnItemClickListener(this);
    }

    /**
     * With an empty file array only the empty view is shown and the adapters keep their old
     * values. Otherwise both adapters are created over the same fileArray, so a position from
     * either grid indexes the same list.
     */
    private void showContentView(){
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        List<FileNode> fileArray = InitCameraDataInstance.getInstance().getFileArray();
        LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays = InitCameraDataInstance.getInstance().getTimeTagArrays();
        if(fileArray.size() == 0){
            mNoDataSaved.setVisibility(View.VISIBLE);
        }else {
            mCameraDataShowDetailAdapter = new CameraDataShowDetailAdapter(FileShowManagerActivity.this, fileArray, mTimeGridview, mHandler, timeTagArrays, true);
            mTimeGridview.setAdapter(mCameraDataShowDetailAdapter);

            mCameraDataShowGridAdapter = new CameraDataShowGridAdapter(FileShowManagerActivity.this, mHandler, fileArray, false);
            mGridview.setAdapter(mCameraDataShowGridAdapter);
            // Fresh adapters take the current edit mode, so a rebuild from onResume or message 120
            // during edit mode keeps the selection UI.
            mCameraDataShowDetailAdapter.setIsEditMode(isEditMode);
            mCameraDataShowGridAdapter.setIsEditMode(isEditMode);
        }
    }

    //===========================================================================================//
    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View v) {
        // Both the top-right image and the top-right text toggle edit mode. Delete and share do
        // not read the selection here; they ask the singleton, which answers through handler case
        // 2 with the request code in arg1.
        switch (v.getId()){
            case R.id.app_topbar_left_image://退出图片管理界面
                exitFileManager();
                break;

            case R.id.app_topbar_left_text://选择所有；或者全不选择
                selecOrUnselectAll();
                break;

            case R.id.app_topbar_right_image://加入编辑模式或者退出编辑模式
            case R.id.app_topbar_right_text://加入编辑模式或者退出编辑模式
                if(isEditMode){
                    exitEditMode();
                }else {
                    joinEditMode();
                }
                break;

            case R.id.file_bottom_delete:
                InitCameraDataInstance.getInstance().getAllSelectedFileNode(mHandler, GET_SELECT_ALL_DELETE);
                break;

            case R.id.file_bottom_share:
                InitCameraDataInstance.getInstance().getAllSelectedFileNode(mHandler, GET_SELECT_ALL_SHARE);
                break;

            case R.id.file_manager_tool_change_show:
                changeShowMode();
                break;
        }

    }
    //===========================================================================================//

    /**
     * 条目点击：非编辑模式下打开文件，编辑模式下切换选中状态
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes position is the item's index in the singleton's full file array, the list both
        // adapters were built from. A header-based grid that counted headers as positions would
        // break this lookup.
        FileNode fileNode = InitCameraDataInstance.getInstance().getFileArray().get(position);
        if(!isEditMode){
            fileOpenHandler(fileNode);
        }else {
            boolean fileIsSelected = fileNode.ismFileIsSelected();
            // The node's flag and the singleton's selection list are changed together so that they
            // agree. Messages 1 and 4 then refresh the count and the buttons from that list.
            if(fileIsSelected){//如果是选中状态的，清除选中
                fileNode.setmFileIsSelected(false);
                InitCameraDataInstance.getInstance().removeSelectArray(fileNode);
            }else {//未选中的，设为选中
                fileNode.setmFileIsSelected(true);
                InitCameraDataInstance.getInstance().addSelectArray(fileNode);
            }
            mHandler.sendEmptyMessage(1);
            mHandler.sendEmptyMessage(4);

        }
    }



    //退出文件管理界面
    private void exitFileManager() {
        // In edit mode this only leaves edit mode; the activity finishes only when already in
        // browse mode.
        if(isEditMode){
            exitEditMode();
        }else {
            finish();
        }
    }

    //开启删除窗口
    private void deleteFile(List<FileNode> allSelectedFileNode) {
        // An empty selection gives a toast instead of a dialog. The dialog gets mHandler, and
        // cannot be dismissed by tapping outside it, so the user must choose an option.
        if(allSelectedFileNode.size() != 0){
            DeleteFiledialog deleteFiledialog = new DeleteFiledialog(this, mHandler, allSelectedFileNode, R.style.wdDialog);
            deleteFiledialog.show();
            deleteFiledialog.setCanceledOnTouchOutside(false);
        }else {
            UtilTools.showToast(this, Strings.getString(R.string.File_Manager_No_Select_File, this));
        }
    }

    //分享文件
    private void shareFile(List<FileNode> allSelectedFileNode) {
        // Exactly one video goes to shareVideoFile; everything else, including a single photo,
        // goes to shareMultipleFile. An empty list gives the no-selection toast.
        if(allSelectedFileNode.size() >= 1){
            if(allSelectedFileNode.size() == 1 && allSelectedFileNode.get(0).getmFileTypeMarked() == 2){
                FileUtil.shareVideoFile(allSelectedFileNode, this);
            }else {
                FileUtil.shareMultipleFile(allSelectedFileNode, this);
            }
        }else {
            UtilTools.showToast(this, Strings.getString(R.string.File_Manager_No_Select_File, this));
        }
    }

    //响应文件开启点击事件
    private void fileOpenHandler(FileNode fileNode){
        //开启界面，设置对比
        Bundle bundle = new Bundle();
        // The index sent to the viewer is the node's position in the photo-only or video-only
        // list, not in the full array; indexOf gives -1 if the node is missing. Nodes of any other
        // type open nothing.
        if(fileNode.getmFileTypeMarked() == 1){

            LinkedList<FileNode> filePhototArray = InitCameraDataInstance.getInstance().getFilePhototArray();
            int index = filePhototArray.indexOf(fileNode);
            bundle.putInt(Constant.FILENODE_OPEN_POSITION, index);
            bundle.putBoolean(Constant.PHOTO_VIEW_COMPARE, false);
            MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(FileShowManagerActivity.this, bundle);

        }else if(fileNode.getmFileTypeMarked() == 2){
            LinkedList<FileNode> fileVideotArray = InitCameraDataInstance.getInstance().getFileVideoArray();
            int index = fileVideotArray.indexOf(fileNode);
            bundle.putInt(Constant.FILENODE_OPEN_POSITION, index);
            MainFrameHandleInstance.getInstance().showVideoPlayerActivity(FileShowManagerActivity.this, bundle);
        }

    }

    //选择所有还是不选择所有
    private void selecOrUnselectAll() {
        boolean selectAll;
        // The mode is chosen by comparing the button's visible label with the localized select-all
        // string, so the label is the only state. The label is switched before the work runs, and
        // joinEditMode resets it to select-all.
        if(mLeftSelect.getText().toString().equals(Strings.getString(R.string.File_Manager_Edit_Select_All, this))){
            //选择所有
            selectAll = true;
            mLeftSelect.setText(Strings.getString(R.string.File_Manager_Edit_Unselect_All, this));
        }else {
            //不选择所有
            selectAll = false;
            mLeftSelect.setText(Strings.getString(R.string.File_Manager_Edit_Select_All, this));
        }

        // Selecting or clearing every node runs on a worker thread; it then queues messages 1 and
        // 4, which update the views on the main thread through mHandler.
        Thread threadSelectCtrl = new Thread(){
            @Override
            public void run() {
                InitCameraDataInstance.getInstance().setCameraDataIsSelectAll(selectAll);
                mHandler.sendEmptyMessage(1);
                mHandler.sendEmptyMessage(4);
            }
        };

        threadSelectCtrl.start();
    }

    //退出编辑模式
    private void exitEditMode() {

        // Resets the bottom icons to their unselected look directly, since no message 4 is sent on
        // this path.
        mDeleteImg.setImageResource(R.drawable.ic_delete_unselect_icon);
        mShareImg.setImageResource(R.drawable.ic_share_unselect_icon);

        mTopTitle.setText(Strings.getString(R.string.File_Show_Manager_Title, this));
        isEditMode = false;
        mBottomLayout.setVisibility(View.GONE);
        mTopEdit.setVisibility(View.VISIBLE);
        mTopCamera.setVisibility(View.VISIBLE);
        mLeftSelect.setVisibility(View.GONE);
        mRightCancel.setVisibility(View.GONE);

        if(mCameraDataShowDetailAdapter != null && mCameraDataShowGridAdapter != null){
            mCameraDataShowDetailAdapter.setIsEditMode(false);
            mCameraDataShowGridAdapter.setIsEditMode(false);
        }

        // Clears every selection on a worker thread after the adapters have already left edit
        // mode. No refresh message follows, so the cleared state appears on the next adapter
        // redraw.
        Thread thread = new Thread(){
            @Override
            public void run() {
                InitCameraDataInstance.getInstance().setCameraDataIsSelectAll(false);
            }
        };
        thread.start();
    }

    //切换到编辑模式
    private void joinEditMode() {
        // Passes the count as the string "0", while handler case 1 passes an int to the same
        // format string.
        mTopTitle.setText(String.format(Strings.getString(R.string.File_Show_Manager_Title_Select, this), "0"));
        isEditMode = true;
        mBottomLayout.setVisibility(View.VISIBLE);
        mTopEdit.setVisibility(View.GONE);
        mTopCamera.setVisibility(View.GONE);

        mLeftSelect.setVisibility(View.VISIBLE);
        mRightCancel.setVisibility(View.VISIBLE);

        mLeftSelect.setText(Strings.getString(R.string.File_Manager_Edit_Select_All, this));
        mRightCancel.setText(Strings.getString(R.string.App_Button_Cancel, this));

        if(mCameraDataShowDetailAdapter != null && mCameraDataShowGridAdapter != null) {
            mCameraDataShowDetailAdapter.setIsEditMode(true);
            mCameraDataShowGridAdapter.setIsEditMode(true);
        }

    }

    //在时间模式与网格模式之间切换
    private void changeShowMode() {
        // Only toggles between the two known modes; any other stored value leaves the mode
        // unchanged.
        if(mCurrentShowMode == Constant.SHOW_MODE_TIME){
            //转成网格背景
            changeShowMode(Constant.SHOW_MODE_GRID);
        }else if(mCurrentShowMode == Constant.SHOW_MODE_GRID){
            changeShowMode(Constant.SHOW_MODE_TIME);
        }
    }

    //切换到某个模式
    private void changeShowMode(int showMode){
        // Every call, including the first one from initData, saves the mode to preferences, so the
        // next visit opens in the last mode used.
        mCurrentShowMode = showMode;
        spUtils.putInt(Constant.LAST_SHOW_MODE, showMode);
        if(showMode == Constant.SHOW_MODE_TIME){
            //转成时间排列
            mChangeShow.setImageResource(R.drawable.ic_mode_time);
            mTimeGridview.setVisibility(View.VISIBLE);
            mGridview.setVisibility(View.GONE);
        }else if(showMode == Constant.SHOW_MODE_GRID){
            mChangeShow.setImageResource(R.drawable.ic_mode_grid);
            mTimeGridview.setVisibility(View.GONE);
            mGridview.setVisibility(View.VISIBLE);
        }
    }

    //==========================================================================//
    //注册监听DeviceInsertBradcast
    private DeviceInsertRegisterReceiver mDeviceInsertRegisterReceiver = null;
    //注册监听
    public void registerBoadcastReceiverHandle() {
        // Listens only for the "DEVICE_OFFLINE_NOTIFY" action; the receiver is created here and
        // kept in a field so onDestroy can unregister the same instance.
        IntentFilter inf = new IntentFilter();
        inf.addAction("DEVICE_OFFLINE_NOTIFY");
        mDeviceInsertRegisterReceiver = new DeviceInsertRegisterReceiver();
        registerReceiver(mDeviceInsertRegisterReceiver, inf);
    }
    private class DeviceInsertRegisterReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on the action string works for the one registered action; every other
            // action falls to the default branch and is only logged.
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            switch (actionCode){
                case "DEVICE_OFFLINE_NOTIFY":
                    //设备拔出
                    FileShowManagerActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    }
    //==========================================================================//
}
