/*
 * Lets the user change the saved screen resolution and split outside of login. The fields start
 * from the width and height ScreenUtil has saved, and the split is picked from the same five
 * values LoginActivity offers. saveScreen writes both back through ScreenUtil and finishes with
 * RESULT_OK. No split is preselected, so one must be chosen on every visit.
 */
package com.mivaro.snadplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.snadlib.entity.KeyValue;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.base.BaseActivity;
import com.mivaro.snadplay.utils.ScreenUtil;
import com.mivaro.snadplay.widget.PullDownMenu;

import java.util.ArrayList;
import java.util.List;

public class ScreenConfigActivity extends BaseActivity {

    EditText edtX;
    EditText edtY;

    PullDownMenu dropMenuScreenCount;

    Button btnSave;

    /**
     * Set by any menu pick; its value is the string that ScreenUtil.saveScreenSplit stores.
     */
    private KeyValue selectedScreenCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must look up the views before initData fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_config);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        edtX = findViewById(R.id.edt_x);
        edtY = findViewById(R.id.edt_y);
        dropMenuScreenCount = findViewById(R.id.drop_menu_screen_count);
        dropMenuScreenCount.setDropTitleText(getString(R.string.msg_choose_screen_count));
        btnSave = findViewById(R.id.btn_save);
    }

    private void initData() {
        edtX.setText(String.valueOf(ScreenUtil.getSavedScreenWidth()));
        edtY.setText(String.valueOf(ScreenUtil.getSavedScreenHeight()));
        dropMenuScreenCount.setData(getScreenCountListData());
    }

    private void initListener() {
        btnSave.setOnClickListener(v -> saveScreen());
        edtX.setOnFocusChangeListener((v, hasFocus) -> {
            edtX.setSelected(hasFocus);
        });
        edtY.setOnFocusChangeListener((v, hasFocus) -> {
            edtY.setSelected(hasFocus);
        });
        dropMenuScreenCount.setOnOnPullDownListener(new PullDownMenu.OnPullDownListener() {
            @Override
            public boolean onItemSelect(KeyValue keyValue) {
                selectedScreenCount = keyValue;
                return true;
            }

            @Override
            public void onEmptyClick() {
            }
        });
        btnSave.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                btnSave.setTextColor(Color.WHITE);
            } else {
                btnSave.setTextColor(getResources().getColor(R.color.color_black));
            }
        });
    }

    private void saveScreen() {
        String x = edtX.getText().toString();
        String y = edtY.getText().toString();

        // Width and height must be non-empty and made only of digits, so "1920" passes while "-1",
        // "19.2" or " 1920" are refused; "0" still passes.
        if (x.length() == 0 || !TextUtils.isDigitsOnly(x)) {
            showToast(getString(R.string.txt_input_right_screen_width));
            return;
        }
        if (y.length() == 0 || !TextUtils.isDigitsOnly(y)) {
            showToast(getString(R.string.txt_input_right_screen_height));
            return;
        }

        // Nothing is saved unless all three inputs pass, so a refused save leaves the stored
        // values unchanged.
        if (selectedScreenCount == null) {
            showToast(getString(R.string.msg_choose_screen_count));
            return;
        }

        ScreenUtil.saveScreenResolution(x, y);

        if (selectedScreenCount != null) {
            ScreenUtil.saveScreenSplit(selectedScreenCount.getValue());
        }
        showToast(getString(R.string.txt_save_ok));
        // RESULT_OK reaches only callers that used startForResult; a launch through start gets no
        // result back.
        setResult(RESULT_OK);
        finish();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ScreenConfigActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The caller learns that a save happened through onActivityResult with this requestCode and
     * RESULT_OK.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ScreenConfigActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same five values as LoginActivity's list, so a split saved from either screen has the same
     * format.
     */
    private List<KeyValue> getScreenCountListData() {
        List<KeyValue> list = new ArrayList<>();
        KeyValue keyValue1 = new KeyValue();
        keyValue1.setValue("1,1");
        keyValue1.setName("全屏");
        list.add(keyValue1);
        KeyValue keyValue2 = new KeyValue();
        keyValue2.setValue("1,2");
        keyValue2.setName("左右分屏");
        list.add(keyValue2);
        KeyValue keyValue3 = new KeyValue();
        keyValue3.setValue("1,3");
        keyValue3.setName("左中右分屏");
        list.add(keyValue3);
        KeyValue keyValue4 = new KeyValue();
        keyValue4.setValue("2,1");
        keyValue4.setName("上下分屏");
        list.add(keyValue4);
        KeyValue keyValue5 = new KeyValue();
        keyValue5.setValue("3,1");
        keyValue5.setName("上中下分屏");
        list.add(keyValue5);
        return list;
    }
}
