/*
 * Holds the player UI's shared setting labels and menu lists. The labels start as built-in Chinese
 * literals. settingMenuValue reloads them from string resources through appContext and refills the
 * four label lists in place. appContext must hold a usable Context, from DataConfig at class load
 * or from init, before settingMenuValue runs. getFtStringList turns a definition list into unique
 * display labels through getFormatResolutionString.
 */
package com.ixraren.ottplayer.standardui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixraren.ottplayer.standardui.R;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.iplayer.IPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Common {
    public static final int SETTING_ITEM_NORMAL = 11;
    public static final int SETTING_ITEM_CHECKED = 12;
    public static final int SETTING_ITEM_ARROR = 13;
    public static final int SETTING_ITEM_COLLECT = 14;
    
    /**
     * Locale language used by the last reload. It is null at first, so the first settingMenuValue
     * call always reloads.
     */
    private static String language;
    
    /**
     * Read only when the menu lists are built, at class load and in settingMenuValue, so changing
     * it affects only lists built after the change.
     */
    public static boolean showEngineList = true;

    /**
     * Taken from DataConfig.appContext when the class loads. init replaces it, and
     * settingMenuValue reads every label through it.
     */
    public static Context appContext = DataConfig.appContext;

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * The on-demand menu gets quality, aspect ratio, skip head/tail and, when showEngineList is
     * set, the engine entry. The same list object is later cleared and refilled by
     * settingMenuValue.
     */
    public static final List<String> vodSettingList = new ArrayList<String>() {
        private static final long serialVersionUID = 10002l;
        {
            add(SettingMenu.FT);
            add(SettingMenu.SCALE);
            add(SettingMenu.HT);
            if(showEngineList) {
                add(SettingMenu.ENG); 
            }
        }
    };

    /**
     * The live menu has the same entries as the on-demand one, minus the skip head/tail item.
     */
    public static final List<String> liveSettingList = new ArrayList<String>() {
        private static final long serialVersionUID = 10003l;
        {
            add(SettingMenu.FT);
            add(SettingMenu.SCALE);
            if(showEngineList) {
                add(SettingMenu.ENG);
            }
        }
    };

    /**
     * The lists below copy these values when they are built, so reassigning a label alone does not
     * change any list's content.
     */
    public static String SKIP_HEAD_TAIL = "开启";
    public static String HOLD_HEAD_TAIL = "关闭";
    public static String ORDER_LIST = "列表循环";
    public static String ORDER_SINGLE = "单集循环";

    public static final List<String> headtailList = new ArrayList<String>() {
        {
            add(SKIP_HEAD_TAIL);
            add(HOLD_HEAD_TAIL);
        }
    };

    public static final List<String> orderList = new ArrayList<String>() {
        {
            add(ORDER_LIST);
            add(ORDER_SINGLE);
        }
    };

    /**
     * Unlike the other lists, this one is never rebuilt by settingMenuValue, so its labels stay as
     * written here.
     */
    public static final List<String> engineList = new ArrayList<String>() {
        {
            add("系统引擎");
            add("PPTV引擎");
        }
    };

    /**
     * The menu labels are mutable statics that settingMenuValue overwrites. APO is reloaded there
     * but is added to none of the lists in this class.
     */
    public static final class SettingMenu {
        public static String FT = "清晰度";

        public static String SCALE = "画面比例";

        public static String HT = "跳过片头片尾";

        public static String APO = "播放顺序";

        public static String ENG = "播放器";
    }

    public static final void settingMenuValue() {
        String sysLanguage=Locale.getDefault().getLanguage();
        // Reloads only when the language changed since the last call. For example, two calls in a
        // row under "zh" rebuild everything once.
        if(!sysLanguage.equals(language)) {
            language=sysLanguage;
            SettingMenu.FT = appContext.getResources().getString(R.string.ott_player_quality);
            SettingMenu.SCALE = appContext.getResources().getString(R.string.ott_player_aspect_ratio);
            SettingMenu.HT = appContext.getResources().getString(R.string.ott_player_skip_prologue_epilogue);
            SettingMenu.APO = appContext.getResources().getString(R.string.ott_player_auto_play_order);
            SettingMenu.ENG = appContext.getResources().getString(R.string.ott_player_player);

            SKIP_HEAD_TAIL = appContext.getResources().getString(R.string.ott_player_on);
            HOLD_HEAD_TAIL = appContext.getResources().getString(R.string.ott_player_off);
            ORDER_SINGLE = appContext.getResources().getString(R.string.ott_player_repeat_one);
            ORDER_LIST = appContext.getResources().getString(R.string.ott_player_all_repeat);

            // The list fields are final, so they are cleared and refilled rather than replaced,
            // and existing references to them see the new labels.
            if (vodSettingList != null && vodSettingList.size() > 0) {
                vodSettingList.clear();
            }
            vodSettingList.add(Common.SettingMenu.FT);
            vodSettingList.add(Common.SettingMenu.SCALE);
            vodSettingList.add(Common.SettingMenu.HT);
            if(Common.showEngineList) {
                vodSettingList.add(Common.SettingMenu.ENG);
            }

            if (liveSettingList != null && liveSettingList.size() > 0) {
                liveSettingList.clear();
            }
            liveSettingList.add(Common.SettingMenu.FT);
            liveSettingList.add(Common.SettingMenu.SCALE);
            if(Common.showEngineList) {
                liveSettingList.add(Common.SettingMenu.ENG);
            }
            if (headtailList != null && headtailList.size() > 0) {
                headtailList.clear();
            }
            headtailList.add(Common.SKIP_HEAD_TAIL);
            headtailList.add(Common.HOLD_HEAD_TAIL);

            if (orderList != null && orderList.size() > 0) {
                orderList.clear();
            }
            orderList.add(Common.ORDER_LIST);
            orderList.add(Common.ORDER_SINGLE);
        }

    }


    /**
     * 清晰度转换，未知的清晰度序号返回空字符串
     * @param definition
     * @param context
     * @return
     */
    public static String getFormatResolutionString(int definition, Context context) {
        // Any definition not listed in the switch, such as 5, returns this empty string.
        String str = "";
        switch (definition) {
        case -1:
            str = context.getResources().getString(R.string.ott_player_unknown);
            break;
        case 0:
            str = context.getResources().getString(R.string.ott_player_fluent);
            break;
        case 1:
            str = context.getResources().getString(R.string.ott_player_high_definition);
            break;
        case 2:
            str = context.getResources().getString(R.string.ott_player_ultra_definition);
            break;
        case 3:
            str = context.getResources().getString(R.string.ott_player_blu_ray);
            break;
        case 4:
            str = context.getResources().getString(R.string.ott_player_original);
            break;
        case 14:
            str = context.getResources().getString(R.string.ott_player_th_k);
            break;
        case 22:
            str = context.getResources().getString(R.string.ott_player_db_high);
            break;
        default:
            break;
        }
        return str;
    }

    /**
     * 根据清晰度列表获取中文字符串StringList, 过滤重复
     *
     * @return
     */
    public static List<String> getFtStringList(List<IPlayer.Definition> list  , Context context) {
        List<String> ftStringList = new ArrayList<String>();
        if (list == null) {
            return ftStringList;
        }
        // Each definition's enum ordinal is the switch key, so the labels depend on the enum's
        // constant order. Empty labels and labels already in the list are dropped, keeping
        // first-seen order. For example, ordinals [1, 1, 7] yield one label.
        for (int i = 0; i < list.size(); i++) {
            String rString =  getFormatResolutionString(list.get(i).ordinal() ,
                    context);
            if (!TextUtils.isEmpty(rString) && !ftStringList.contains(rString)) {
                ftStringList.add(rString);
            }
        }
        return ftStringList;
    }
}
