/*
 * Builds the third guide page, where the user picks one of two modes by tapping a row. initData
 * fills the texts from string resources, marks the phone-mode image selected and sets
 * isInsertPhoneModel to true. After that, onClick keeps the two row images mutually exclusive and
 * keeps the flag in step with whichever row was tapped. onViewCreated sets up the views, texts and
 * listeners in that order, since each later step uses fields that the earlier ones assign.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.view.AutoFitTextView;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;

public class GuideThirdPageFragment extends Fragment implements View.OnClickListener{
    private TextView mTitle;
    private AutoFitTextView mContent;
    private AutoFitTextView mNoPhoneModel;
    private AutoFitTextView mPhoneModel;
    private ImageView mNoPhoneModelImg;
    private ImageView mPhoneModelImg;
    private LinearLayout mNoPhoneModelItem;
    private LinearLayout mPhoneModelItem;
    private AutoFitTextView mNoPhoneText;
    private AutoFitTextView mPhoneText;

    /**
     * True when the phone-mode row is the current choice; only initData and onClick change it.
     */
    private boolean isInsertPhoneModel;
    private SpUtils spUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached, because the container adds the view itself.
        return inflater.inflate(R.layout.fragment_third_page,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View v) {
        mTitle = (TextView) v.findViewById(R.id.fragment_third_title);
        mContent = (AutoFitTextView) v.findViewById(R.id.fragment_third_content);
        mNoPhoneModel = (AutoFitTextView) v.findViewById(R.id.no_phone_model_text);
        mPhoneModel = (AutoFitTextView) v.findViewById(R.id.phone_model_text);
        mNoPhoneModelImg = (ImageView) v.findViewById(R.id.select_model_no_phone);
        mPhoneModelImg = (ImageView) v.findViewById(R.id.select_model_phone);
        mNoPhoneModelItem = (LinearLayout) v.findViewById(R.id.select_model_no_phone_ll);
        mPhoneModelItem = (LinearLayout) v.findViewById(R.id.select_model_phone_ll);
        mNoPhoneText = (AutoFitTextView) v.findViewById(R.id.no_phone_text);
        mPhoneText = (AutoFitTextView) v.findViewById(R.id.phone_text);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.GuidePager_Switch_Mode,getActivity()));
        mContent.setText(Strings.getString(R.string.GuidePager_Switch_Mode_Content,getActivity()));
        mNoPhoneModel.setText(Strings.getString(R.string.GuidePager_No_Insert_Phone_Mode,getActivity()));
        mPhoneModel.setText(Strings.getString(R.string.GuidePager_Insert_Phone_Mode,getActivity()));
        mNoPhoneText.setText(Strings.getString(R.string.GuidePager_No_Insert_Phone_Mode_Content,getActivity()));
        mPhoneText.setText(Strings.getString(R.string.GuidePager_Insert_Phone_Mode_Content,getActivity()));
        // The default choice is phone mode, and it is reset to this every time onViewCreated runs,
        // so a rebuilt view does not keep an earlier tap.
        mPhoneModelImg.setSelected(true);
        isInsertPhoneModel = true;
    }

    private void initListener() {
        // Listeners go on the row layouts, not on the images, so a tap anywhere in a row counts;
        // onClick switches on these row ids.
        mNoPhoneModelItem.setOnClickListener(this);
        mPhoneModelItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the row that is already chosen repeats the same assignments and changes
            // nothing; for example, from the default, tapping the no-phone row selects its image,
            // clears the phone image and sets the flag to false.
            case R.id.select_model_no_phone_ll:
                mNoPhoneModelImg.setSelected(true);
                mPhoneModelImg.setSelected(false);
                isInsertPhoneModel = false;
                break;
            case R.id.select_model_phone_ll:
                mPhoneModelImg.setSelected(true);
                mNoPhoneModelImg.setSelected(false);
                isInsertPhoneModel = true;
                break;
        }
    }
}
