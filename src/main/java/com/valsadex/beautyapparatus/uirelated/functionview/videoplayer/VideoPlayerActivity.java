/*
 * Video screen: finds the video at the position given in the intent in the shared video list and
 * plays its file in a VideoView as soon as the screen is created.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.videoplayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.VideoView;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;

/**
 * 视频播放: plays the video at FILENODE_OPEN_POSITION.
 */
public class VideoPlayerActivity extends BaseActivity {
    private VideoView mVideoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        int position = getIntent().getIntExtra(Constant.FILENODE_OPEN_POSITION, 0);
        // The position indexes the video list, not all files, and a position outside that list
        // throws IndexOutOfBoundsException. LinkedList.get walks the list to reach it.
        FileNode fileNode = InitCameraDataInstance.getInstance().getFileVideoArray().get(position);

        mVideoView = (VideoView) findViewById(R.id.video_player_view);
        mVideoView.setVideoPath(fileNode.getmFilePath());
        // VideoView waits until the file is prepared before it plays.
        mVideoView.start();
    }
}
