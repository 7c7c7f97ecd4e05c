/*
 * Lets the user pick a device type before login. It asks DeviceSelectPresenter for the types,
 * fills the pull-down menu with them and preselects one. On OK it saves the chosen value through
 * ScreenUtil and moves on to LoginActivity. A click on the empty menu refetches the list, and
 * picking an item moves focus to OK.
 */
package com.mivaro.snadplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivaro.snadlib.entity.KeyValue;
import com.mivaro.snadlib.entity.response.DeviceTypeData;
import com.mivaro.snadlib.presenter.DeviceSelectContract;
import com.mivaro.snadlib.presenter.DeviceSelectPresenter;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.base.BaseActivity;
import com.mivaro.snadplay.utils.ScreenUtil;
import com.mivaro.snadplay.widget.PullDownMenu;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectActivity extends BaseActivity implements View.OnClickListener,
        PullDownMenu.OnPullDownListener, DeviceSelectContract.View {

    private PullDownMenu dropMenu;
    private Button btnOk;
    /**
     * Holds the current choice. selectTV and menu picks set it, and saveScreenType reads it.
     */
    private KeyValue selectedDeviceType;
    private DeviceSelectPresenter deviceSelectPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        btnOk = findViewById(R.id.bt_ok);
        dropMenu = findViewById(R.id.drop_menu);
        dropMenu.setDropTitleText(getString(R.string.msg_choose_device_type));
    }

    private void initData() {
        deviceSelectPresenter = new DeviceSelectPresenter();
        addPresenter(deviceSelectPresenter);

        getDeviceTypes();
    }

    private void initListener() {
        btnOk.setOnClickListener(this);
        dropMenu.setOnOnPullDownListener(this);
        dropMenu.setOnFocusChangeListener(((view, hasFocus) -> {
            if(hasFocus) {
                dropMenu.setTextColor(getResources().getColor(R.color.black));
                dropMenu.setHintColor(getResources().getColor(R.color.color_666666));
            } else {
                dropMenu.setTextColor(getResources().getColor(R.color.black));
                dropMenu.setHintColor(getResources().getColor(R.color.color_666666));
            }
        }));
        // OK text turns white while the button is focused and black otherwise.
        btnOk.setOnFocusChangeListener(((view, hasFocus) -> {
            if(hasFocus) {
                btnOk.setTextColor(Color.WHITE);
            } else  {
                btnOk.setTextColor(getResources().getColor(R.color.color_black));
            }

        }));
    }

    private void getDeviceTypes() {
        deviceSelectPresenter.getDeviceTypeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                saveScreenType();
                break;

        }
    }

    private void saveScreenType() {
        // Without a choice that carries a value, OK does nothing and the screen stays.
        if(selectedDeviceType == null || selectedDeviceType.getValue() == null) {
            return;
        }
        ScreenUtil.saveScreenType(selectedDeviceType.getValue());
        // Finishing before opening login keeps this screen off the back stack.
        finish();
        LoginActivity.start(this);
    }

    @Override
    public boolean onItemSelect(KeyValue item) {
        selectedDeviceType = item;
        // Moves focus to OK, so the next confirm press saves the pick.
        btnOk.requestFocusFromTouch();
        return true;
    }

    @Override
    public void onEmptyClick() {
        // A click on the still-empty menu shows a loading toast and requests the list again.
        showToast("设备类型获取中...");
        getDeviceTypes();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceSelectActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onDeviceTypeListSuccess(List<DeviceTypeData> result) {
        // A null or empty list leaves the menu unchanged after the toast.
        if(result == null || result.isEmpty()) {
            showToast(R.string.msg_no_device_type);
            return;
        }

        List<KeyValue> data =  new ArrayList<>();
        for(DeviceTypeData deviceTypeData : result) {
            data.add(deviceTypeData.toKeyValue());
        }

        dropMenu.setData(data);
        selectTV(data);
    }

    private void selectTV(List<KeyValue> data) {
        // An item with value "2" is chosen, and with several the last one wins. If none match, an
        // earlier choice is kept; otherwise the first item is used, which exists because the
        // caller already returned on an empty list. For values "1" and "3" on a first load, "1" is
        // chosen.
        for(KeyValue item : data) {
            //默认选中电视机
            if("2".equals(item.getValue())) {
                selectedDeviceType = item;
            }
        }
        //其他类型，默认选中第一个
        if(selectedDeviceType == null) {
            selectedDeviceType = data.get(0);
        }
        dropMenu.setDropTitleText(selectedDeviceType.getName());
    }

    @Override
    public void onDeviceTypeListFailed(String msg) {
        showToast(msg);
    }
}
