package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valsadex.beautyapparatus.R;

/**
 * 退出应用对话框: 确定退出应用, 取消关闭对话框
 */
public class AppExitDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    public AppExitDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_exit);
        findViewById(R.id.app_exit_confirm).setOnClickListener(this);
        findViewById(R.id.app_exit_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_exit_confirm:
                dismiss();
                ((Activity) mContext).finishAffinity();
                break;
            case R.id.app_exit_cancel:
                dismiss();
                break;
        }
    }
}
