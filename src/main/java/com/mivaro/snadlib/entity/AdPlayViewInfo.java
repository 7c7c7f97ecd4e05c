/*
 * Carries the settings for one ad playback view (store, position and device ids, screen size and
 * type, grid rows and columns, and three boolean flags) and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor move the thirteen fields in
 * one fixed order, so the two must always change together. toDeviceInfo turns these settings into
 * a DeviceInfo, adding values from SnAdManager; playIndex and the boolean flags are not carried
 * over.
 */
package com.mivaro.snadlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.snadlib.SnAdManager;

public class AdPlayViewInfo implements Parcelable {
    public static final String SCREEN_TYPE_TRANSPARENT = "1";
    public static final String SCREEN_TYPE_TV = "2";
    public static final String SCREEN_TYPE_REGISTER = "3";
    public static final String SCREEN_TYPE_INTEGRAL = "4";
    public static final String POSITION_MAIN_SCREEN = "-1";
    public static final String POSITION_SECOND_SCREEN = "-2";
    private String storeId;
    private String positionId;
    private String deviceId;
    private int screenWidth;
    private int screenHeight;
    private String deviceSn;
    private String screenType;//1 透明屏，2 tv，3 登记
    private int playIndex;
    private boolean isShowInfo;
    private boolean soundEnable;
    /**
     * Grid size defaults to one row by one column for objects made with the no-argument
     * constructor; the Parcel constructor overwrites both with the parceled values.
     */
    private int rowCount = 1;
    private int columnCount = 1;
    private boolean isShowLogo = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel holds no field names,
     * so a mismatch shifts every later value. Each boolean comes back from one byte, and any
     * non-zero byte reads as true.
     */
    protected AdPlayViewInfo(Parcel in) {
        storeId = in.readString();
        positionId = in.readString();
        deviceId = in.readString();
        screenWidth = in.readInt();
        screenHeight = in.readInt();
        deviceSn = in.readString();
        screenType = in.readString();
        playIndex = in.readInt();
        isShowInfo = in.readByte() != 0;
        soundEnable = in.readByte() != 0;
        rowCount = in.readInt();
        columnCount = in.readInt();
        isShowLogo = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls of the requested length.
     */
    public static final Creator<AdPlayViewInfo> CREATOR = new Creator<AdPlayViewInfo>() {
        @Override
        public AdPlayViewInfo createFromParcel(Parcel in) {
            return new AdPlayViewInfo(in);
        }

        @Override
        public AdPlayViewInfo[] newArray(int size) {
            return new AdPlayViewInfo[size];
        }
    };

    public String getStoreId() {
        return storeId;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /**
     * Leaves the strings null, the ints zero and the flags false, apart from the one-by-one grid
     * defaults.
     */
    public AdPlayViewInfo() {
    }

    public boolean isShowInfo() {
        return isShowInfo;
    }

    public void setShowInfo(boolean showInfo) {
        isShowInfo = showInfo;
    }

    public boolean isSoundEnable() {
        return soundEnable;
    }

    public void setSoundEnable(boolean soundEnable) {
        this.soundEnable = soundEnable;
    }

    public boolean isShowLogo() {
        return isShowLogo;
    }

    public void setShowLogo(boolean showLogo) {
        isShowLogo = showLogo;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them, each boolean as one byte,
     * 1 for true and 0 for false. A new field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeId);
        dest.writeString(positionId);
        dest.writeString(deviceId);
        dest.writeInt(screenWidth);
        dest.writeInt(screenHeight);
        dest.writeString(deviceSn);
        dest.writeString(screenType);
        dest.writeInt(playIndex);
        dest.writeByte((byte) (isShowInfo ? 1 : 0));
        dest.writeByte((byte) (soundEnable ? 1 : 0));
        dest.writeInt(rowCount);
        dest.writeInt(columnCount);
        dest.writeByte((byte) (isShowLogo ? 1 : 0));
    }

    /**
     * Builds a new DeviceInfo from these settings: storeId becomes storeCode, screenType becomes
     * deviceType, and the int sizes become strings, so 1920 by 1080 is stored as "1920" and
     * "1080". App and screen status are always the string "true", and the channel id is read from
     * SnAdManager at call time.
     */
    public DeviceInfo toDeviceInfo(){
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setAppStatus("true");
        deviceInfo.setScreenStatus("true");
        deviceInfo.setChannelId(SnAdManager.getChannelId());
        deviceInfo.setPositionId(positionId);
        deviceInfo.setScreenHeight(String.valueOf(screenHeight));
        deviceInfo.setScreenWidth(String.valueOf(screenWidth));
        // The grid goes to SnAdManager.getSplitType as "rows,columns": two rows and three columns
        // give the string "2,3", and the returned int becomes divideType.
        deviceInfo.setDivideType(SnAdManager.getSplitType(rowCount + "," + columnCount));
        deviceInfo.setDeviceType(screenType);
        deviceInfo.setStoreCode(storeId);
        deviceInfo.setDeviceSn(deviceSn);
        return deviceInfo;
    }

    /**
     * Prints every field for logging, with string fields in single quotes.
     */
    @Override
    public String toString() {
        return "AdPlayViewInfo{" +
                "storeId='" + storeId + '\'' +
                ", positionId='" + positionId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", deviceSn='" + deviceSn + '\'' +
                ", screenType='" + screenType + '\'' +
                ", playIndex=" + playIndex +
                ", isShowInfo=" + isShowInfo +
                ", soundEnable=" + soundEnable +
                ", rowCount=" + rowCount +
                ", columnCount=" + columnCount +
                ", isShowLogo=" + isShowLogo +
                '}';
    }
}
