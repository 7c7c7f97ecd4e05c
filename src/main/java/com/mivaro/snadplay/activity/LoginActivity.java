/*
 * Binds this device to a store and a screen position before ads play. Typing a four-character
 * store code starts a store lookup through StoreInfoPresenter. A successful lookup fills in the
 * store name and the position menu and sets canLogin. Choosing the entry with a null value asks
 * AddPositionPresenter to create a position, and the store is then looked up again. The login
 * button, or Enter once canLogin is true, runs doLogin, which checks the inputs and passes a
 * DeviceInfo to LoginPresenter; a replace request from it shows the shared dialog, which can retry
 * with forcing on.
 */
package com.mivaro.snadplay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snadlib.SnAdManager;
import com.mivaro.snadlib.constants.AdPlayConfig;
import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.entity.KeyValue;
import com.mivaro.snadlib.entity.response.DeviceLoginData;
import com.mivaro.snadlib.entity.response.StoreInfoData;
import com.mivaro.snadlib.entity.response.screeninfo.ScreenPostionInfo;
import com.mivaro.snadlib.presenter.AddPositionContract;
import com.mivaro.snadlib.presenter.AddPositionPresenter;
import com.mivaro.snadlib.presenter.StoreInfoContract;
import com.mivaro.snadlib.presenter.StoreInfoPresenter;
import com.mivaro.snadlib.widget.adshow.LoginContract;
import com.mivaro.snadlib.widget.adshow.LoginPresenter;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.base.BaseActivity;
import com.mivaro.snadplay.cache.CacheData;
import com.mivaro.snadplay.utils.AppUtil;
import com.mivaro.snadplay.utils.ScreenUtil;
import com.mivaro.snadplay.widget.LoginReplaceDialog;
import com.mivaro.snadplay.widget.PullDownMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for three presenters; every request callback below hides the loading state that
 * was shown before the request.
 */
public class LoginActivity extends BaseActivity implements
        LoginContract.View,
        StoreInfoContract.View,
        AddPositionContract.View,
        View.OnClickListener {

    /**
     * The length a store code must reach before it is looked up; afterTextChanged cuts longer
     * input back to this length.
     */
    private static final int MAX_STORE_CODE_SIZE = 4;

    private LoginPresenter loginPresenter;

    private StoreInfoPresenter storeInfoPresenter;

    private AddPositionPresenter addPositionPresenter;
    TextView tvStoreFail;

    TextView tvStoreName;

    EditText edtStoreNum;

    Button btLogin;

    PullDownMenu dropMenuPosition;

    private TextView tvVersion;

    RelativeLayout rlContainer;

    // 屏幕分辨率
    LinearLayout llResolution;
    // 屏幕分屏
    LinearLayout llScreenCount;
    //屏幕宽度
    EditText edtX;
    //屏幕高度
    EditText edtY;

    PullDownMenu dropMenuDivide;

    /**
     * True only after the latest store lookup returned a store with a non-empty name; it gates the
     * Enter key and chooses which message onEmptyClick shows.
     */
    private boolean canLogin = false;

    /**
     * The position sent as positionId at login. It is cleared when the store code drops below four
     * characters or a new four-character code is entered, and doLogin refuses to run while it is
     * null.
     */
    private KeyValue screenPositionInfo;

    /**
     * The split chosen in dropMenuDivide; while it is null, doLogin sends divide type 1 and
     * onLoginSuccess saves no split.
     */
    private KeyValue selectedScreenCount;

    /**
     * One dialog serves both replace paths; each show call installs its own OK action, so the most
     * recent caller decides what OK does.
     */
    private LoginReplaceDialog loginReplaceDialog;

    /**
     * Error icon drawn to the left of tvStoreFail after a failed lookup; initData sets its bounds
     * once, which setCompoundDrawables needs in order to draw it.
     */
    private Drawable mDropDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initListener();
        checkToSetResolution();
    }

    private void initView() {

        tvStoreFail = findViewById(R.id.tv_store_fail);
        tvStoreName = findViewById(R.id.tv_store_name);
        edtStoreNum = findViewById(R.id.edt_store_num);
        btLogin = findViewById(R.id.bt_login);

        dropMenuPosition = findViewById(R.id.drop_menu);
        dropMenuPosition.setDropTitleText(getString(R.string.hint_choose_fixture_location));
        rlContainer = findViewById(R.id.rl_container);

        llResolution = findViewById(R.id.ll_resolution);
        llScreenCount = findViewById(R.id.ll_screen_count);
        edtX = findViewById(R.id.edt_x);
        edtY = findViewById(R.id.edt_y);
        dropMenuDivide = findViewById(R.id.drop_menu_screen_count);
        dropMenuDivide.setDropTitleText(getString(R.string.msg_choose_screen_count));

        tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("v " + app.getAppVersion());
    }

    private void initListener() {

        btLogin.setOnClickListener(this);

        dropMenuPosition.setOnOnPullDownListener(new PullDownMenu.OnPullDownListener() {
            @Override
            public boolean onItemSelect(KeyValue keyValue) {
                // A null value marks the add-position entry appended in onGetStoreInfoSuccess, so
                // picking it creates a position instead of selecting one.
                if (keyValue.getValue() != null) {
                    // 判断是否被占用
                    if (keyValue.getTag() != null && (int) keyValue.getTag() == 1) {
                        // A tag of 1 marks an occupied position: returning false leaves
                        // screenPositionInfo unchanged, and the position is taken only if the
                        // replace dialog is confirmed.
                        showReplaceDialog(keyValue);
                        return false;
                    } else {
                        screenPositionInfo = keyValue;
                        btLogin.requestFocusFromTouch();
                    }
                } else {
                    addPosition();
                    return false;
                }
                return true;
            }

            @Override
            public void onEmptyClick() {
                // Explains why the menu is empty: an incomplete code or a failed lookup both ask
                // for a valid code, while a found store with no positions gets its own message.
                if (edtStoreNum.getText().toString().length() < MAX_STORE_CODE_SIZE) {
                    showToast(R.string.msg_input_right_store_code);
                } else if (!canLogin) {
                    showToast(R.string.msg_input_right_store_code);
                } else {
                    showToast(R.string.msg_store_has_no_position);
                }
            }
        });

        //分屏类型
        dropMenuDivide.setOnOnPullDownListener(new PullDownMenu.OnPullDownListener() {
            @Override
            public boolean onItemSelect(KeyValue keyValue) {
                // Any pick is accepted; its value is later passed to SnAdManager.getSplitType at
                // login.
                selectedScreenCount = keyValue;
                return true;
            }

            @Override
            public void onEmptyClick() {
            }
        });

        dropMenuPosition.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                dropMenuPosition.setTextColor(getResources().getColor(R.color.black));
                dropMenuPosition.setHintColor(getResources().getColor(R.color.color_666666));
            } else {
                dropMenuPosition.setTextColor(getResources().getColor(R.color.black));
                dropMenuPosition.setHintColor(getResources().getColor(R.color.color_666666));
            }
        });

        editStoreAddListener();

        // Initial focus goes to the store code field, and focus that lands on the surrounding
        // container is passed back to it.
        edtStoreNum.requestFocusFromTouch();
        rlContainer.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                edtStoreNum.requestFocus();
            }
        });

    }

    /**
     * The result comes back in onAddSuccess or onAddFailed, and both hide the loading shown here.
     */
    private void addPosition() {
        showLoading();
        addPositionPresenter.addPosition(edtStoreNum.getText().toString().trim());
    }

    /**
     * 首次检查检测是否需要设置屏幕类型
     */
    private void checkToSetResolution() {
        // A stored screen type means setup has already been done; otherwise DeviceSelectActivity
        // is started, and this activity is not finished here.
        if (ScreenUtil.isScreenTypeSet()) {
            return;
        }
        DeviceSelectActivity.start(LoginActivity.this);
    }

    private void initData() {
        mDropDrawable = getResources().getDrawable(R.drawable.ic_error);
        mDropDrawable.setBounds(0, 0,
                getResources().getDimensionPixelSize(R.dimen.p24),
                getResources().getDimensionPixelSize(R.dimen.p24));

        // Each presenter is handed to addPresenter, and its results come back through the View
        // interfaces this class implements.
        loginPresenter = new LoginPresenter();
        addPresenter(loginPresenter);

        storeInfoPresenter = new StoreInfoPresenter();
        addPresenter(storeInfoPresenter);

        addPositionPresenter = new AddPositionPresenter();
        addPresenter(addPositionPresenter);

        // Screen type "1" shows the manual resolution and split inputs; other types hide them and
        // use the display size written by setDefaultScreenResolution.
        if ("1".equals(ScreenUtil.getScreenType())) {
            llResolution.setVisibility(View.VISIBLE);
            llScreenCount.setVisibility(View.VISIBLE);
        } else {
            llResolution.setVisibility(View.GONE);
            llScreenCount.setVisibility(View.GONE);
        }
        dropMenuDivide.setData(getScreenCountListData());
        setDefaultScreenResolution();
    }

    private void editStoreAddListener() {

        // The container is highlighted and the soft keyboard is shown only while the code field
        // has focus.
        edtStoreNum.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rlContainer.setSelected(true);
                AppUtil.showSoftInput(LoginActivity.this, edtStoreNum);
            } else {
                rlContainer.setSelected(false);
                AppUtil.hideSoftInput(LoginActivity.this, edtStoreNum);
            }
        });

        edtStoreNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Below four characters the previous lookup is discarded: the store name, the
                // position list and the chosen position are cleared, and the menu stops taking
                // clicks.
                if (s.length() < MAX_STORE_CODE_SIZE) {
                    tvStoreFail.setVisibility(View.INVISIBLE);
                    tvStoreFail.setCompoundDrawables(null, null, null, null);
                    tvStoreFail.setText(getString(R.string.stor_name_empty));
                    tvStoreName.setText("");
                    dropMenuPosition.clear();
                    screenPositionInfo = null;
                    dropMenuPosition.setClickable(false);
                } else if (s.length() == MAX_STORE_CODE_SIZE) {
                    dropMenuPosition.clear();
                    screenPositionInfo = null;
                    dropMenuPosition.setClickable(true);
                    tvStoreFail.setVisibility(View.INVISIBLE);
                    tvStoreFail.setCompoundDrawables(null, null, null, null);
                    queryStoreInfo();
                } else {
                    tvStoreFail.setVisibility(View.INVISIBLE);
                    tvStoreFail.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart;
                int selectionEnd;
                selectionStart = edtStoreNum.getSelectionStart();
                selectionEnd = edtStoreNum.getSelectionEnd();
                // Deletes the character just before the cursor: typing "5" after "AB12" leaves the
                // selection at 5, so delete(4, 5) restores "AB12".
                if (s.length() > MAX_STORE_CODE_SIZE) {
                    s.delete(selectionStart - 1, selectionEnd);
                    edtStoreNum.setTextKeepState(s);
                }
                // The cursor is always moved back to the end of the text.
                edtStoreNum.setSelection(s.length());
                edtStoreNum.requestFocus();
            }
        });

        // Enter on the code field goes through the same check as the activity's own key handler.
        edtStoreNum.setOnKeyListener((v, keyCode, event) -> {
            if (handleOnKeyDown(keyCode, event)) {
                return true;
            }
            return false;
        });

        btLogin.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                btLogin.setTextColor(Color.WHITE);
            } else {
                btLogin.setTextColor(getResources().getColor(R.color.color_black));
            }
        });
        edtX.setOnFocusChangeListener((v, hasFocus) -> {
            edtX.setSelected(hasFocus);
        });
        edtY.setOnFocusChangeListener((v, hasFocus) -> {
            edtY.setSelected(hasFocus);
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Keys that handleOnKeyDown does not consume fall through to the base activity.
        if (handleOnKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean handleOnKeyDown(int keyCode, KeyEvent event) {
        // Only an Enter key-down is consumed, and only after a successful store lookup; everything
        // else returns false so normal key handling continues.
        if (!canLogin) {
            return false;
        }
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            enterLogin();
            return true;
        }
        return false;
    }

    private void enterLogin() {
        String deviceCode = edtStoreNum.getText().toString();
        // The trimmed code must be exactly four characters, so "AB1 " stops here, while doLogin
        // counts its untrimmed length of 4 as long enough.
        if (TextUtils.isEmpty(deviceCode) || deviceCode.trim()
                .length() != MAX_STORE_CODE_SIZE) {
            return;
        }
        doLogin(false);
    }

    /**
     * 获取门店信息
     */
    private void queryStoreInfo() {
        // Sends the trimmed code with the stored screen type; the reply arrives in
        // onGetStoreInfoSuccess or onGetStoreInfoFailed.
        showLoading();
        storeInfoPresenter.getStoreInfo(edtStoreNum.getText().toString().trim(),
                ScreenUtil.getScreenType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                doLogin(false);
                break;
            default:

                break;
        }
    }

    private void doLogin(boolean isForceReplaceSC) {
        // Checks run in order and stop at the first failure with a toast: code length, then a
        // chosen position, then, only when those rows are visible, both resolution fields and a
        // chosen split.
        if (edtStoreNum.getText().toString().length() < MAX_STORE_CODE_SIZE) {
            showToast(getString(R.string.hint_input_store_num));
            return;
        }

        if (screenPositionInfo == null) {
            showToast(getString(R.string.select_location_hint));
            return;
        }

        // 手动设置分辨率时需要做非空校验
        if (llResolution.getVisibility() == View.VISIBLE
                && (edtX.getText().toString().length() == 0 || edtY.getText().toString().length() == 0)) {
            showToast(getString(R.string.msg_input_screen_resolution));
            return;
        }

        if (llScreenCount.getVisibility() == View.VISIBLE && selectedScreenCount == null) {
            showToast(getString(R.string.msg_select_screen_count));
            return;
        }

        showLoading();

        String screenType = ScreenUtil.getScreenType();
        DeviceInfo info = new DeviceInfo();
        info.setStoreCode(edtStoreNum.getText().toString().trim());
        // with positionId
        info.setPositionId(screenPositionInfo.getValue());
        // Width and height are sent as typed; when their rows are hidden they hold the display
        // size from setDefaultScreenResolution.
        info.setScreenWidth(edtX.getText().toString());
        info.setScreenHeight(edtY.getText().toString());
        info.setDeviceType(screenType);
        // With no split chosen, divide type 1 is sent; otherwise a split value such as "1,2" is
        // converted by SnAdManager.getSplitType.
        if (selectedScreenCount == null) {
            info.setDivideType(1);
        } else {
            info.setDivideType(SnAdManager.getSplitType(selectedScreenCount.getValue()));
        }
        info.setDeviceSn(app.getDeviceSn());
        // isForceReplaceSC is false for normal attempts and true only when the attempt is repeated
        // from the replace dialog.
        loginPresenter.login(info, isForceReplaceSC);
    }

    @Override
    public void onGetStoreInfoSuccess(StoreInfoData data) {
        hideLoading();
        // A missing store or an empty store name counts as not found: the error label is shown and
        // Enter login is blocked.
        if (data == null || TextUtils.isEmpty(data.getStoreName())) {
            noStoreInfo();
            tvStoreFail.setText(R.string.msg_no_store_info);
            tvStoreName.setText("");
            canLogin = false;
            return;
        }
        haveStoreInfo();
        canLogin = true;
        tvStoreName.setText(data.getStoreName());
        // Positions become menu entries in the order the server returned them; a null list gives
        // an empty menu.
        List<KeyValue> positions = new ArrayList<>();
        if (data.getPositions() != null) {
            for (ScreenPostionInfo info : data.getPositions()) {
                positions.add(info.toKeyValue());
            }
        }

        // The entry's null value is how onItemSelect recognises it.
        if (AdPlayConfig.isIsUseOAMP()) {
            // 新增位置需要显示在列表的最后一个位置
            positions.add(new KeyValue("新增位置",
                    null));
        }
        dropMenuPosition.setData(positions);
    }

    @Override
    public void onGetStoreInfoFailed(String message) {
        // Shows the server's message beside the error icon and blocks Enter login.
        hideLoading();
        noStoreInfo();
        tvStoreFail.setText(message);
        tvStoreName.setText("");
        canLogin = false;
    }

    private void noStoreInfo() {
        tvStoreFail.setVisibility(View.VISIBLE);
        tvStoreFail.setCompoundDrawables(mDropDrawable, null, null, null);
    }

    private void haveStoreInfo() {
        tvStoreFail.setVisibility(View.INVISIBLE);
        tvStoreFail.setCompoundDrawables(null, null, null, null);
        dropMenuPosition.setDropTitleColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onLoginSuccess(DeviceLoginData data) {
        hideLoading();
        // A reply without a device id counts as a failed login, and nothing is cached.
        if (data == null || data.getDeviceId() == null) {
            showToast(getString(R.string.login_fail));
        } else {
            String id = screenPositionInfo.getValue();
            String name = screenPositionInfo.getName();
            String storeCode = edtStoreNum.getText().toString().trim();
            String storeName = tvStoreName.getText().toString().trim();

            CacheData.setPositionId(id);
            CacheData.setPositionName(name);
            // The store code is cached in upper case, so "ab12" is stored as "AB12".
            CacheData.setStoreCode(storeCode.toUpperCase());
            CacheData.setStoreName(storeName);
            CacheData.setDeviceId(data.getDeviceId());
            // The resolution is saved even when its fields were hidden; in that case it is the
            // detected display size.
            ScreenUtil.saveScreenResolution(edtX.getText().toString(), edtY.getText().toString());

            SnAdManager.setUserId(data.getDeviceId());
            if (selectedScreenCount != null) {
                ScreenUtil.saveScreenSplit(selectedScreenCount.getValue());
            }

            startActivity(new Intent(this, AdShowActivity.class));
            // finish removes the login screen from the back stack, so Back from AdShowActivity
            // does not return here.
            finish();
        }
    }

    @Override
    public void onNeedReplace() {
        //WCMS登录选择屏幕执行的回调
        hideLoading();
        // Asks the user to confirm; on OK, doLogin runs again with forcing on.
        showReplaceDialogWcms();
    }

    private void showReplaceDialog(KeyValue keyValue) {
        if (null == loginReplaceDialog) {
            loginReplaceDialog = new LoginReplaceDialog(this);
        }
        // The occupied position becomes the chosen one only on OK, and the menu title is set here
        // by hand to its name.
        loginReplaceDialog.setOkClickListener((view) -> {
            loginReplaceDialog.dismiss();
            screenPositionInfo = keyValue;
            btLogin.requestFocusFromTouch();
            dropMenuPosition.setDropTitleText(screenPositionInfo.getName());
        });
        // The isShowing check stops a second call from showing the dialog twice, though the OK
        // action has already been replaced.
        if (!loginReplaceDialog.isShowing()) {
            loginReplaceDialog.show();
        }
    }

    private void showReplaceDialogWcms() {
        if (null == loginReplaceDialog) {
            loginReplaceDialog = new LoginReplaceDialog(this);
        }
        loginReplaceDialog.setOkClickListener((view) -> {
            loginReplaceDialog.dismiss();
            //屏幕强制替换
            doLogin(true);
        });
        if (!loginReplaceDialog.isShowing()) {
            loginReplaceDialog.show();
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onLoginFailed(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public String getDivideTypeName(int divideType) {
        // Returns the name at the same index as the matching type, so the two arrays must stay in
        // the same order; an unknown type gives an empty string.
        int[] divideTypeArr = getResources().getIntArray(R.array.divide_type);
        String[] divideTypeNameArr = getResources().getStringArray(R.array.divide_type_name);
        for (int i = 0, size = divideTypeArr.length; i < size; i++) {
            int type = divideTypeArr[i];
            if (type == divideType) {
                return divideTypeNameArr[i];
            }
        }
        return "";
    }

    private List<KeyValue> getScreenCountListData() {
        // Each value is the string later passed to SnAdManager.getSplitType and
        // ScreenUtil.saveScreenSplit; ScreenConfigActivity offers the same five values.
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

    private void setDefaultScreenResolution() {
        int width;
        int height;
        int sdk = Build.VERSION.SDK_INT;
        // Before API 17 only getMetrics is available, and it may leave out the system bars; from
        // 17 on, getRealMetrics gives the full display size.
        if (sdk < 17) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            // The fields are filled only when the screen type is not "1", which is when they are
            // hidden; a 1920x1080 display gives "1920" and "1080", and for type "1" the user types
            // the size.
            if (!ScreenUtil.getScreenType().equals("1")) {
                edtX.setText(String.valueOf(width));
                edtY.setText(String.valueOf(height));
            }
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            if (!ScreenUtil.getScreenType().equals("1")) {
                edtX.setText(String.valueOf(width));
                edtY.setText(String.valueOf(height));
            }
        }
    }

    @Override
    public void onAddSuccess() {
        hideLoading();
        showToast("位置创建成功，请重新选择位置");
        // The store is looked up again so the new position appears in the menu, and the user must
        // then pick it.
        queryStoreInfo();
    }

    @Override
    public void onAddFailed(String errorMsg) {
        hideLoading();
        showToast(errorMsg);
    }
}
