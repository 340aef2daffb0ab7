/*
 * Time line form of the grid. The cells come from CameraDataShowGridAdapter, and the
 * StickyGridHeaders grid puts a header over each run of cells that share a header id. The id is
 * the node's day and the file list is newest first, so each day forms one run with one header.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.filemanager.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 时间轴视图: the grid's cells under a header for each day. The headers follow each node's own
 * day, the grouping of timeTagArrays, so they stay right while the lists change.
 */
public class CameraDataShowDetailAdapter extends CameraDataShowGridAdapter implements StickyGridHeadersSimpleAdapter {

    public CameraDataShowDetailAdapter(Context context, List<FileNode> fileArray, StickyGridHeadersGridView gridView, Handler handler, LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays, boolean isTimeLine) {
        super(context, handler, fileArray, isTimeLine);
    }

    //同一天同一个头: 20240501 for 2024-05-01
    @Override
    public long getHeaderId(int position) {
        // getmFileDay is written with Locale.US digits, so the string parses as a number once the
        // dashes are removed. getItem reads the adapter's snapshot, so the ids and the cells
        // agree.
        return Long.parseLong(getItem(position).getmFileDay().replace("-", ""));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Header views are recycled, so only the day text changes.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file_manager_header, parent, false);
        }
        TextView day = (TextView) convertView.findViewById(R.id.file_manager_header_day);
        day.setText(getItem(position).getmFileDay());
        return convertView;
    }
}
