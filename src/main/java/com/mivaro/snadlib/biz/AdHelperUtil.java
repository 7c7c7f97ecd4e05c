/*
 * Turns a program-schedule response into one DayProgram timeline per split screen, then maps
 * between playback time, flat slot positions and material items on that timeline.
 * parseProgramDataV20 resolves each program's material from store, ad or content data, with the
 * summary material as fallback. switchToViewTypes, getPositionByTime and getMediaItemByPosition
 * share one slot rule: programs of type 1 and 3 take one slot each, and a type 2 content program
 * repeats its materials in cycles across its duration. All three must use the same cycle
 * arithmetic, or positions and view types drift apart. getMediaItemInfoByMillis resolves a time
 * straight to a material. mergeOrderAndCommonProgram lays common programs over an order timeline.
 */
package com.mivaro.snadlib.biz;

import android.text.TextUtils;

import com.liulishuo.okdownload.StatusUtil;
import com.mivaro.snadlib.biz.comparator.ProgramComparator;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.entity.ProgramItemInfo;
import com.mivaro.snadlib.entity.response.programdetail.AdDataPubRespItem;
import com.mivaro.snadlib.entity.response.programdetail.ChannelProgramRespItem;
import com.mivaro.snadlib.entity.response.programdetail.ProgramData;
import com.mivaro.snadlib.entity.response.programdetail.ProgramListData;
import com.mivaro.snadlib.entity.response.programdetail.ProgramRespDesc;
import com.mivaro.snadlib.entity.response.programdetail.ProgramRespItem;
import com.mivaro.snadlib.entity.response.programdetail.StoreItem;
import com.mivaro.snadlib.entity.response.programdetail.SummaryRespDesc;
import com.mivaro.snadlib.entity.response.programdetailV1.MaterialItem;
import com.mivaro.snadlib.utils.EmptyUtils;
import com.mivaro.snadlib.utils.MathUtils;
import com.mivaro.snadlib.utils.StringUtil;
import com.mivaro.snadlib.utils.TimeUtils;
import com.mivaro.snadlib.utils.downloader.Downloader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AdHelperUtil {

    /**
     * Holds only static helpers, so the private constructor blocks instances.
     */
    private AdHelperUtil() {

    }

    /**
     * Maps a raw program type to the organize type that parseProgramDataV20 switches on. Empty
     * gives 1, "AD" in any case gives 3, and anything else goes through MathUtils.valueOf with 1
     * as the default, so "2" gives 2. Only 1, 2 and 3 get material handling there and slots in the
     * position helpers.
     */
    private static int getProgramItemOrganizeType(String str) {
        int type = 1;
        if (TextUtils.isEmpty(str)) {
            return type;
        }

        if ("AD".equalsIgnoreCase(str)) {
            type = 3;
        } else {
            type = MathUtils.valueOf(str, 1);
        }
        return type;
    }

    /**
     * 获取节目是否是待展示物料
     */
    private static int getProgramWaitType(String str) {
        // Returns the parsed await flag, or 0 when it is empty. parseProgramDataV20 treats exactly
        // 1 as waiting; it then skips the store lookup and falls back to the summary material.
        int result = 0;
        if (TextUtils.isEmpty(str)) {
            return result;
        }

        result = MathUtils.valueOf(str, 0);
        return result;
    }

    /**
     * 根据物料类型获取广告/物料类型
     */
    public static int getMaterialType(String materialType) {
        // The comparison is case-sensitive, unlike getProgramItemOrganizeType, so "ad" or null
        // falls through to 101, the same code as "IMG". getTypeByMaterialType maps these codes
        // back to the same strings.
        int mediaType = 101;
        if ("AD".equals(materialType)) {
            mediaType = 104;
        } else if ("IMG".equals(materialType)) {
            mediaType = 101;
        } else if ("VIDEO".equals(materialType)) {
            mediaType = 100;
        } else if ("LIVE".equals(materialType)) {
            mediaType = 103;
        } else if ("URL".equals(materialType)) {
            mediaType = 102;
        }

        return mediaType;
    }

    /**
     * Turns an ad type into a media code. "2" gives the video code 100; "1", empty and any other
     * value give the image code 101.
     */
    public static int getMaterialTypeByAdType(String previousAdType) {
        int mediaType = 101;
        if (TextUtils.isEmpty(previousAdType)) {
            return 101;
        } else if ("1".equals(previousAdType)) {
            mediaType = 101;
        } else if ("2".equals(previousAdType)) {
            mediaType = 100;
        }
        return mediaType;
    }

    /**
     * Empties the builder in place so it can be reused; a null builder is ignored.
     */
    private static void clearSb(StringBuilder sb) {
        if (sb == null) {
            return;
        }

        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
    }

    /**
     * 拼接日期和时间，转秒级毫秒时间
     */
    private static long getMillis(StringBuilder mHelper, String date, String time) {
        long millis;
        // Without both parts there is nothing to parse, so the current time from PubStaticVar is
        // used and the program is placed at the moment of parsing.
        if (TextUtils.isEmpty(date)
                || TextUtils.isEmpty(time)) {
            millis = PubStaticVar.currentTimeMillis();
        } else {
            // Only the first ten characters of the date are kept, so any trailing part is dropped.
            // The time string is then appended directly, with no separator, and parsed with the
            // pattern named in the TimeUtils call.
            int len = date.length();
            if (len > 10) {
                date = date.substring(0, 10);
            }

            millis = TimeUtils.parse_SDF_yyyy_MM_dd_HHmmss(new StringBuilder(64).append(date).append(time).toString());
        }

        return millis;
    }

    /**
     * Returns an empty string for empty input and leaves "URL" materials (any case) untouched.
     * Other links are percent-encoded, and then the structural characters are restored.
     */
    public static String getUtf8String(String originUrl, String materialType) {
        String encodeUrl;
        if (StringUtil.isEmpty(originUrl)) {
            encodeUrl = "";
        } else if ("URL".equalsIgnoreCase(materialType)) {
            encodeUrl = originUrl;
        } else {
            try {
                encodeUrl = URLEncoder.encode(originUrl, "UTF-8");
                encodeUrl = encodeUrl.replace("%3A", ":");
                encodeUrl = encodeUrl.replace("%2F", "/");
                encodeUrl = encodeUrl.replace("+", "%20");
                encodeUrl = encodeUrl.replace("%3F", "?");
                encodeUrl = encodeUrl.replace("%3D", "=");
                encodeUrl = encodeUrl.replace("%26", "&");
                // Runs last so percent signs already in the input survive. "a%20b" is encoded to
                // "a%2520b" and comes back as "a%20b", so an already-encoded link is not encoded
                // twice.
                encodeUrl = encodeUrl.replace("%25", "%");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8; if encoding is refused anyway, the raw
                // link is returned.
                encodeUrl = originUrl;
            }
        }
        return encodeUrl;
    }

    public static List<DayProgram> parseProgramDataV20(Date date, ProgramListData programListData) {
        List<DayProgram> dayProgramList = new ArrayList<DayProgram>();
        // Only the first ProgramData of the list is read; a null or empty list gives an empty
        // result.
        if (null != programListData && !EmptyUtils.isEmpty(programListData.getList())) {
            ProgramData programData = programListData.getList().get(0);
            List<String> splitScreenSeq = programData.getSplitScreenSeq();
            SummaryRespDesc desc = programData.getSummaryRespDesc();
            List<AdDataPubRespItem> adDataRespDescs = programData.getAdData();
            // Null ad, store and content lists become empty lists, so the matching loops below
            // iterate without null checks.
            if (adDataRespDescs == null) {
                adDataRespDescs = new ArrayList<AdDataPubRespItem>();
            }
            List<StoreItem> storeRespDescs = programData.getStoreData();
            if (storeRespDescs == null) {
                storeRespDescs = new ArrayList<StoreItem>();
            }

            List<ProgramRespDesc> respDescs = programData.getContentData();
            if (respDescs == null) {
                respDescs = new ArrayList<ProgramRespDesc>();
            }
            // The screen count comes from the summary's program number or, with no summary, from
            // the number of channel items. MathUtils.valueOfInt receives 1 as its default.
            int splitNum = MathUtils.valueOfInt(null == desc
                    ? "" + (null == programData.getProgramInfo() ? 0 : programData.getProgramInfo().size())
                    : desc.getProgramNum(), 1);
            List<ChannelProgramRespItem> items = programData.getProgramInfo();
            if (EmptyUtils.isEmpty(items)) {
                return dayProgramList;
            }

            int itemSizeItem = items.size();
            // One DayProgram is built per screen, capped by the channel items available: a program
            // number of "3" with two channel items yields two.
            int realSplitNum = Math.min(splitNum, itemSizeItem);
            StringBuilder mHelper = new StringBuilder(64);
            int dayItemMLPSize = 0;
            String generateDate = programData.getGenerateDate();
            // Program times are joined onto this generate date, which falls back to today's date
            // when missing.
            if (TextUtils.isEmpty(generateDate)) {
                generateDate = TimeUtils.formatSDF_yyyy_MM_dd(PubStaticVar.currentTimeMillis());
            }
            for (int i = 0; i < realSplitNum; i++) {
                DayProgram dayProgram = new DayProgram();
                dayProgram.setIdx(i);
                if (splitScreenSeq != null) {
                    int splitSize = splitScreenSeq.size();
                    // Screen indexes are assigned only when the sequence covers every screen;
                    // otherwise no DayProgram gets one.
                    if (splitSize >= realSplitNum) {
                        dayProgram.setScreenIndex(splitScreenSeq.get(i));
                    }
                }

                // The caller's date must not be null. Its millis mark every DayProgram, while
                // program times come from the generate date.
                dayProgram.setmDateInMillis(date.getTime());
                ChannelProgramRespItem item = items.get(i);
                List<ProgramRespItem> list = item.getProgram();

                // A channel item with a null program list adds no DayProgram. The returned list
                // can then be shorter than the screen count, and the remaining entries keep their
                // own idx.
                if (null != list) {
                    dayItemMLPSize = list.size();
                    for (int j = 0; j < dayItemMLPSize; j++) {
                        ProgramRespItem pri = list.get(j);
                        ProgramItemInfo pii = new ProgramItemInfo();
                        // Start and end go through getMillis and are formatted back, so the string
                        // and millis fields describe the same instant.
                        pii.setmStartMills(getMillis(mHelper, generateDate, pri.getStartTime()));
                        pii.setmEndMillis(getMillis(mHelper, generateDate, pri.getEndTime()));
                        pii.setStartTime(TimeUtils.formatDateSDF_yyyy_MM_dd_HH_mm_ss_kuzo(pii.getmStartMills()));
                        pii.setEndTime(TimeUtils.formatDateSDF_yyyy_MM_dd_HH_mm_ss_kuzo(pii.getmEndMillis()));
                        String programId = pri.getProgramId();
                        // A missing or unparsable id falls back to the screen index plus one, not
                        // the program's position in the list.
                        pii.setmProgramId(MathUtils.valueOfInt(programId, i + 1));
                        int pType = getProgramItemOrganizeType(pri.getType());
                        pii.setmPType(pType);
                        switch (pType) {
                            // Type 1 looks up store data by matching the material id against the
                            // program id, with the summary material as fallback. With neither, the
                            // program keeps an empty material list but is still added.
                            case 1: {
                                MaterialItemInfo mii = new MaterialItemInfo();
                                boolean isHitMaterial = false;
                                StoreItem storeItem = null;
                                // 非待展示节目才去门店物料中匹配
                                if (1 != getProgramWaitType(pri.getIsAwait())) {
                                    String pubProId = pri.getId();
                                    for (StoreItem prd : storeRespDescs) {
                                        // Entries with an empty material id are skipped, and a
                                        // null entry fails both tests, so equals only runs on a
                                        // non-empty id.
                                        if (prd != null && TextUtils.isEmpty(prd.getMaterialId())) {
                                            continue;
                                        }
                                        if (null != prd && prd.getMaterialId().equals(pubProId)) {
                                            storeItem = prd;
                                            break;
                                        }
                                    }
                                }

                                if (null != storeItem) {
                                    mii.setMaterialId(MathUtils.valueOfInt(storeItem.getMaterialId(), 1));
                                    mii.setMaterialName(storeItem.getMaterialName());
                                    mii.setMaterialType(getMaterialType(storeItem.getMaterialType()));
                                    mii.setLinkUrl(getUtf8String(storeItem.getLinkUrl(), storeItem.getMaterialType()));
                                    mii.setMipContentId(storeItem.getMipContentId());
                                    mii.setOrderId(storeItem.getOrderId());
                                    mii.setSource(storeItem.getSource());

                                    // Stay time is set only when a duration is present, and store
                                    // and summary durations are not multiplied by 1000 as content
                                    // stay times are.
                                    if (storeItem.getDuration() != null) {
                                        mii.setStayTime(MathUtils.valueOfLong(storeItem.getDuration()));
                                    }
                                    isHitMaterial = true;
                                } else {
                                    if (null != desc && null != desc.getMaterialDesc()) {
                                        mii.setMaterialId(MathUtils.valueOfInt(desc.getMaterialDesc().getMaterialId(), 1));
                                        mii.setMaterialName(desc.getMaterialDesc().getMaterialName());
                                        mii.setMaterialType(getMaterialType(desc.getMaterialDesc().getMaterialType()));
                                        mii.setLinkUrl(getUtf8String(desc.getMaterialDesc().getLinkUrl(), desc.getMaterialDesc().getMaterialType()));
                                        mii.setMipContentId(desc.getMaterialDesc().getMipContentId());
                                        mii.setOrderId(desc.getMaterialDesc().getOrderId());
                                        mii.setSource(desc.getMaterialDesc().getSource());

                                        if (desc.getMaterialDesc().getDuration() != null) {
                                            mii.setStayTime(MathUtils.valueOfLong(desc.getMaterialDesc().getDuration()));
                                        }
                                        isHitMaterial = true;
                                    }
                                }

                                if (isHitMaterial) {
                                    pii.getmMaterialList().add(mii);
                                }
                            }

                            break;
                            // Type 3 takes the first ad entry whose material id equals the program
                            // id. Its media code comes from the ad type, so "2" gives video 100
                            // and any other value gives image 101.
                            case 3: {
                                MaterialItemInfo mii = new MaterialItemInfo();
                                boolean isHitMaterial = false;
                                List<AdDataPubRespItem> adDataPubRespItemList = adDataRespDescs;
                                AdDataPubRespItem aDataRespDesc = null;
                                if (null != adDataPubRespItemList) {
                                    String pubProId = pri.getId();
                                    for (AdDataPubRespItem prd : adDataPubRespItemList) {
                                        if (prd != null && TextUtils.isEmpty(prd.getMaterialId())) {
                                            continue;
                                        }
                                        if (null != prd && prd.getMaterialId().equals(pubProId)) {
                                            aDataRespDesc = prd;
                                            isHitMaterial = true;
                                            break;
                                        }
                                    }
                                }

                                if (isHitMaterial) {
                                    mii.setMaterialId(MathUtils.valueOfInt(aDataRespDesc.getMaterialId(), 1));
                                    mii.setMaterialName(aDataRespDesc.getMaterialName());
                                    mii.setMaterialType(getMaterialTypeByAdType(aDataRespDesc.getAdType()));
                                    mii.setLinkUrl(getUtf8String(aDataRespDesc.getLinkUrl(), aDataRespDesc.getMaterialType()));
                                    mii.setAdType(MathUtils.valueOfInt(aDataRespDesc.getAdType(), 0));
                                    mii.setMipContentId(aDataRespDesc.getMipContentId());
                                    mii.setOrderId(aDataRespDesc.getOrderId());
                                    mii.setSource(aDataRespDesc.getSource());

                                    if (aDataRespDesc.getPlayDuration() != null) {
                                        mii.setStayTime(MathUtils.valueOfLong(aDataRespDesc.getPlayDuration()));
                                    }
                                } else if (null != desc && null != desc.getMaterialDesc()) {
                                    mii.setMaterialId(MathUtils.valueOfInt(desc.getMaterialDesc().getMaterialId(), 1));
                                    mii.setMaterialName(desc.getMaterialDesc().getMaterialName());
                                    mii.setMaterialType(getMaterialTypeByAdType(""));
                                    mii.setLinkUrl(getUtf8String(desc.getMaterialDesc().getLinkUrl(), desc.getMaterialDesc().getMaterialType()));
                                    mii.setAdType(101);
                                    mii.setMipContentId(desc.getMaterialDesc().getMipContentId());
                                    mii.setOrderId(desc.getMaterialDesc().getOrderId());
                                    mii.setSource(desc.getMaterialDesc().getSource());

                                    if (desc.getMaterialDesc().getDuration() != null) {
                                        mii.setStayTime(MathUtils.valueOfLong(desc.getMaterialDesc().getDuration()));
                                    }

                                    isHitMaterial = true;
                                }

                                if (isHitMaterial) {
                                    pii.getmMaterialList().add(mii);
                                }
                            }

                            break;
                            // Type 2 starts from the item's own description, which the first
                            // content entry whose content id equals the program id replaces.
                            case 2: {
                                ProgramRespDesc programRespDesc = pri.getProgramDesc();
                                List<ProgramRespDesc> programRespDescList = respDescs;
                                if (null != programRespDescList) {
                                    String pubProId = pri.getId();
                                    for (ProgramRespDesc prd : programRespDescList) {

                                        if (prd != null && TextUtils.isEmpty(prd.getContentId())) {
                                            continue;
                                        }
                                        if (null != prd && prd.getContentId().equals(pubProId)) {
                                            programRespDesc = prd;
                                            break;
                                        }
                                    }
                                }
                                // 没有节目内容的节目不加入列表
                                if (null == programRespDesc) {
                                    // The continue targets the enclosing program loop, not the
                                    // switch, so a content program without a description never
                                    // reaches the DayProgram.
                                    continue;
                                }
                                pii.setShowType(MathUtils.valueOfInt(programRespDesc.getShowType(), 0));
                                pii.setContentId(MathUtils.valueOfInt(programRespDesc.getContentId(), i + 1));
                                pii.setContentName(programRespDesc.getContentName());
                                int k = 0;
                                // Each material of the content becomes its own entry in response
                                // order. The position helpers' cycle arithmetic walks this order.
                                for (MaterialItem materialItem : programRespDesc.getMaterialList()) {
                                    MaterialItemInfo mii = new MaterialItemInfo();

                                    int materialType = getMaterialType(materialItem.getMaterialType());
                                    // A missing material id falls back to its position plus one,
                                    // and a missing sequence number falls back to 0.
                                    mii.setMaterialId(MathUtils.valueOfInt(materialItem.getMaterialId(), k + 1));
                                    mii.setMaterialName(materialItem.getMaterialName());
                                    mii.setMaterialType(materialType);
                                    mii.setLinkUrl(getUtf8String(materialItem.getLinkUrl(), materialItem.getMaterialType()));
                                    mii.setSeqNum(MathUtils.valueOfInt(materialItem.getSeqNum(), 0));
                                    // Stay time is given in seconds and stored in milliseconds:
                                    // "8" becomes 8000, and a missing value becomes 5000.
                                    mii.setStayTime(MathUtils.valueOfInt(materialItem.getStayTime(), 5) * 1000);
                                    mii.setMipContentId(materialItem.getMipContentId());
                                    mii.setOrderId(materialItem.getOrderId());
                                    mii.setSource(materialItem.getSource());

                                    switch (materialType) {
                                        case 100: {
                                            // A video already found on disk gets its absolute path
                                            // and valid flag 4; others keep their defaults.
                                            File file = Downloader.getInstance().getFile(mii);
                                            if (file != null) {
                                                mii.setmLocalMediaPath(file.getAbsolutePath());
                                                mii.setValidFlag(4);
                                            }
                                        }
                                        break;
                                        default:
                                            break;
                                    }
                                    pii.getmMaterialList().add(mii);
                                    k++;
                                }
                            }
                            break;
                            default:
                                break;
                        }
                        // Types 1 and 3 are added even without a material, and unknown types are
                        // added with an empty material list.
                        dayProgram.getmProgramList().add(pii);
                    }

                    // Each screen's programs are ordered by ProgramComparator(0), and every slot
                    // and time lookup below walks the list in this order.
                    Collections.sort(dayProgram.getmProgramList(), new ProgramComparator(0));
                    dayProgramList.add(dayProgram);
                }
            }
        }

        return dayProgramList;
    }

    /**
     * Builds the per-slot view-type array in two passes. The first pass counts slots to size the
     * array, and the second fills it with the same arithmetic. A change to one pass must be
     * mirrored in the other, or the writes run past the array.
     */
    public static void switchToViewTypes(DayProgram dayProgram) {
        if (null == dayProgram) {
            return;
        }

        List<ProgramItemInfo> itemInfoList = dayProgram.getmProgramList();
        int viewTypesSize = 0;
        int itemSize = itemInfoList.size();
        ProgramItemInfo info;
        for (int i = 0; i < itemSize; i++) {
            info = itemInfoList.get(i);
            // Types 1 and 3 take exactly one slot each; types other than 1, 2 and 3 take none.
            if (1 == info.getmPType()
                    || 3 == info.getmPType()) {
                viewTypesSize++;
            } else if (2 == info.getmPType()) {
                // A content program repeats its materials across its duration, and a negative span
                // counts as zero, which gives no slots.
                long totalPTime = info.getmEndMillis() - info.getmStartMills();
                int materiaListSize = info.getmMaterialList().size();
                int singleFullSize = materiaListSize;
                if (totalPTime < 0)
                    totalPTime = 0;

                long singleTPTime = 0;
                for (int j = 0; j < materiaListSize; j++) {
                    singleTPTime = singleTPTime + info.getmMaterialList().get(j).getStayTime();
                }

                // A cycle whose stay times sum to zero is taken as 600000 ms, so the division and
                // modulo below never divide by zero.
                if (0 == singleTPTime)
                    singleTPTime = 600000L;

                int surplusSize = 0;
                long tpSurplusTime = totalPTime % singleTPTime;
                long surplusSingle = 0;
                // The remainder after whole cycles is covered by the shortest prefix of materials
                // whose summed stay reaches it. With stays 5000 and 10000 (a 15000 ms cycle) and a
                // 40000 ms program, two full cycles give 4 slots, and the 10000 ms remainder needs
                // both materials, 6 slots in all.
                for (int j = 0; j < materiaListSize; j++) {
                    surplusSingle = surplusSingle + info.getmMaterialList().get(j).getStayTime();
                    if (tpSurplusTime <= surplusSingle && tpSurplusTime > 0) {
                        surplusSize = j + 1;
                        break;
                    }
                }

                long fullTime = totalPTime / singleTPTime;
                viewTypesSize = viewTypesSize + (int) (surplusSize + fullTime * singleFullSize);
            }
        }

        int[] viewTypes = new int[viewTypesSize];
        itemSize = itemInfoList.size();
        int index = 0;
        for (int i = 0; i < itemSize; i++) {
            info = itemInfoList.get(i);
            if (1 == info.getmPType()
                    || 3 == info.getmPType()) {
                // An empty material list still takes its slot, marked -1.
                if (EmptyUtils.isNotEmpty(info.getmMaterialList())) {
                    viewTypes[index] = switchMediaType2ViewType(
                            info.getmMaterialList().get(0).getMaterialType());
                } else {
                    viewTypes[index] = -1;
                }
                index++;
            } else if (2 == info.getmPType()) {
                long totalPTime = info.getmEndMillis() - info.getmStartMills();
                if (totalPTime < 0)
                    totalPTime = 0;

                int materiaListSize = info.getmMaterialList().size();
                int singleFullSize = materiaListSize;
                long singleTPTime = 0;
                for (int j = 0; j < materiaListSize; j++) {
                    singleTPTime = singleTPTime + info.getmMaterialList().get(j).getStayTime();
                }

                if (0 == singleTPTime)
                    singleTPTime = 600000L;

                int surplusSize = 0;
                long tpSurplusTime = totalPTime % singleTPTime;
                long surplusSingle = 0;
                for (int j = 0; j < materiaListSize; j++) {
                    surplusSingle = surplusSingle + info.getmMaterialList().get(j).getStayTime();
                    if (tpSurplusTime <= surplusSingle && tpSurplusTime > 0) {
                        surplusSize = j + 1;
                        break;
                    }
                }

                long fullTime = totalPTime / singleTPTime;
                // viewTypesSize now holds this program's slot count, and j % singleFullSize cycles
                // through the materials. An empty list yields zero slots, so the modulo never runs
                // on zero.
                viewTypesSize = (int) fullTime * singleFullSize + surplusSize;
                for (int j = 0; j < viewTypesSize; j++) {
                    viewTypes[index] = switchMediaType2ViewType(
                            info.getmMaterialList().get(j % singleFullSize).getMaterialType());
                    index++;
                }
            }
        }

        dayProgram.setmViewtypes(viewTypes);
    }

    public static int getPositionByTime(long time, DayProgram dayProgram) {
        // Time is cut to whole seconds first: 12345 becomes 12000.
        time = time / 1000 * 1000;
        if (null == dayProgram) {
            return -1;
        }

        List<ProgramItemInfo> itemInfoList = dayProgram.getmProgramList();
        long startMillis = 0;
        long endMillis = 0;
        int index = 0;
        int itemSize = itemInfoList.size();
        ProgramItemInfo info;
        for (int i = 0; i < itemSize; i++) {
            info = itemInfoList.get(i);
            startMillis = info.getmStartMills();
            endMillis = info.getmEndMillis();
            // Both ends are inclusive here, while getMediaItemInfoByMillis excludes the end.
            boolean isInRange = time >= startMillis && time <= endMillis;

            // index counts the slots already passed, in the slot order built by switchToViewTypes.
            if (1 == info.getmPType()) {
                index++;
                if (isInRange) {
                    return index - 1;
                }
            } else if (3 == info.getmPType()) {
                index++;
                if (isInRange) {
                    return index - 1;
                }
            } else if (2 == info.getmPType()) {
                int materiaListSize = info.getmMaterialList().size();
                long singleTPTime = 0;
                for (int j = 0; j < materiaListSize; j++) {
                    singleTPTime = singleTPTime + info.getmMaterialList().get(j).getStayTime();
                }

                if (0 == singleTPTime)
                    singleTPTime = 600000L;

                // Inside the program, the slot is full cycles times the material count plus the
                // remainder's prefix length, minus one to make it zero-based. With stays 5000 and
                // 10000 at 7000 ms in, there are 0 cycles and a prefix of 2, so the result is the
                // program's second slot.
                if (isInRange) {
                    int suffixIndex = 0;
                    long totalPTime = time - info.getmStartMills();
                    long tpSurplusTime = totalPTime % singleTPTime;
                    long surplusSingle = 0;
                    for (int j = 0; j < materiaListSize; j++) {
                        surplusSingle = surplusSingle + info.getmMaterialList().get(j).getStayTime();
                        if (tpSurplusTime <= surplusSingle && tpSurplusTime > 0) {
                            suffixIndex = j + 1;
                            break;
                        }
                    }

                    long fullTime = totalPTime / singleTPTime;
                    return (int) fullTime * materiaListSize + suffixIndex + index - 1;
                } else {
                    // A program not covering the time is skipped by advancing index by its full
                    // slot count, the same count switchToViewTypes produced.
                    long totalPTime = info.getmEndMillis() - info.getmStartMills();
                    if (totalPTime < 0)
                        totalPTime = 0;

                    int suffixIndex = 0;
                    long tpSurplusTime = totalPTime % singleTPTime;
                    long surplusSingle = 0;
                    for (int j = 0; j < materiaListSize; j++) {
                        surplusSingle = surplusSingle + info.getmMaterialList().get(j).getStayTime();
                        if (tpSurplusTime <= surplusSingle && tpSurplusTime > 0) {
                            suffixIndex = j + 1;
                            break;
                        }
                    }

                    long fullTime = totalPTime / singleTPTime;
                    index = index + (int) fullTime * materiaListSize + suffixIndex;
                }
            }
        }

        // No program covers the time.
        return -1;
    }

    /**
     * Maps a slot position back to its material by counting slots as switchToViewTypes does. Every
     * miss returns a new item with valid flag -1, never null.
     */
    public static MaterialItemInfo getMediaItemByPosition(int position, DayProgram dayProgram) {
        if (null == dayProgram) {
            MaterialItemInfo mii = new MaterialItemInfo();
            mii.setValidFlag(-1);
            return mii;
        }

        List<ProgramItemInfo> itemInfoList = dayProgram.getmProgramList();
        MaterialItemInfo materialItemInfo = null;
        int index = 0;
        int itemSize = itemInfoList.size();
        ProgramItemInfo info;
        int lastIndex;
        int materiaListSize;
        for (int i = 0; i < itemSize; i++) {
            info = itemInfoList.get(i);
            List<MaterialItemInfo> materialItemInfoList = info.getmMaterialList();
            // isHaveMaterial is true when EmptyUtils reports the list empty, and each lookup below
            // requires it to be false.
            boolean isHaveMaterial = EmptyUtils.isEmpty(materialItemInfoList);

            if (1 == info.getmPType()) {
                index++;
                // The slot matches when index, now counting this program, equals position plus
                // one. If that program has no material, the search goes on, but no later program
                // can match the position, so the -1 item is returned.
                if (index == (position + 1)) {
                    if (!isHaveMaterial) {
                        materialItemInfo = materialItemInfoList.get(0);
                        break;
                    }
                }
            } else if (3 == info.getmPType()) {
                index++;
                if (index == (position + 1)) {
                    if (!isHaveMaterial) {
                        materialItemInfo = materialItemInfoList.get(0);
                        break;
                    }
                }
            } else if (2 == info.getmPType()) {
                long totalPTime = info.getmEndMillis() - info.getmStartMills();
                materiaListSize = materialItemInfoList.size();
                if (totalPTime < 0)
                    totalPTime = 0;

                long singleTPTime = 0;
                for (int j = 0; j < materiaListSize; j++) {
                    singleTPTime = singleTPTime + materialItemInfoList.get(j).getStayTime();
                }

                if (0 == singleTPTime)
                    singleTPTime = 600000L;

                int suffixIndex = 0;
                long tpSurplusTime = totalPTime % singleTPTime;
                long surplusSingle = 0;
                for (int j = 0; j < materiaListSize; j++) {
                    surplusSingle = surplusSingle + materialItemInfoList.get(j).getStayTime();
                    if (tpSurplusTime <= surplusSingle
                            && tpSurplusTime > 0) {
                        suffixIndex = j + 1;
                        break;
                    }
                }

                long fullTime = totalPTime / singleTPTime;
                lastIndex = index;
                index = index + (int) (suffixIndex + fullTime * materiaListSize);
                if (index >= (position + 1) && !isHaveMaterial) {
                    // The loop finds the position inside this program's range [lastIndex, index),
                    // and the material cycles by modulo. With lastIndex 3, position 7 and two
                    // materials, (7 - 3) % 2 = 0 picks the first material.
                    for (int tempI = lastIndex; tempI < index; tempI++) {
                        if (tempI == position) {
                            materialItemInfo = materialItemInfoList.get((position - lastIndex)
                                    % materiaListSize);
                            break;
                        }
                    }
                }
            }
        }

        // A miss yields a placeholder with valid flag -1, so callers test the flag rather than
        // null.
        if (null == materialItemInfo) {
            materialItemInfo = new MaterialItemInfo();
            materialItemInfo.setValidFlag(-1);
        }
        return materialItemInfo;
    }

    /**
     * Resolves a time straight to the material playing then, using stay times and not slot
     * positions.
     */
    public static MaterialItemInfo getMediaItemInfoByMillis(long millis, DayProgram dayProgram) {
        if (null == dayProgram) {
            MaterialItemInfo mii = new MaterialItemInfo();
            mii.setValidFlag(-1);
            return mii;
        }

        List<ProgramItemInfo> itemInfoList = dayProgram.getmProgramList();
        int itemSize = itemInfoList.size();
        ProgramItemInfo info = null;
        long startMillis = -1;
        for (int i = 0; i < itemSize; i++) {
            info = itemInfoList.get(i);
            // The first program with start <= millis < end is taken; a time equal to an end
            // belongs to the next program.
            if (millis >= info.getmStartMills() && millis < info.getmEndMillis()) {
                startMillis = info.getmStartMills();
                break;
            }
        }

        // startMillis stays -1 when nothing matched, and a program starting before 0 would read
        // the same way.
        if (startMillis < 0) {
            MaterialItemInfo mii = new MaterialItemInfo();
            mii.setValidFlag(-1);
            return mii;
        }

        List<MaterialItemInfo> materialItemInfoList = info.getmMaterialList();
        if (EmptyUtils.isEmpty(materialItemInfoList)) {
            MaterialItemInfo materialItemInfo = new MaterialItemInfo();
            materialItemInfo.setValidFlag(-1);
            return materialItemInfo;
        }

        int programType = info.getmPType();
        MaterialItemInfo materialItemInfo = null;
        switch (programType) {
            // Types 1 and 3 hold at most one material, so the first is the one playing.
            case 1:
                materialItemInfo = materialItemInfoList.get(0);
                break;
            case 2:
                int materiaListSize = materialItemInfoList.size();
                long singleTPTime = 0;
                for (int j = 0; j < materiaListSize; j++) {
                    singleTPTime = singleTPTime
                            + materialItemInfoList.get(j).getStayTime();
                }

                long total = 0;
                if (0 == singleTPTime)
                    singleTPTime = 600000L;

                // The offset into the current cycle picks the first material whose cumulative stay
                // reaches it, so an offset of 0 picks the first material.
                long surplusTime = (millis - startMillis) % singleTPTime;
                int index;
                int size = materialItemInfoList.size();
                for (index = 0; index < size; index++) {
                    total = total + materialItemInfoList.get(index).getStayTime();
                    if (surplusTime <= total) {
                        break;
                    }
                }

                // The loop can end without a hit when the 600000 ms default replaced a zero cycle.
                // For example, with all stay times 0 and an offset of 3000, index equals the size
                // and is reset to the first material.
                index = index >= materialItemInfoList.size() ? 0 : index;
                materialItemInfo = materialItemInfoList.get(index);
                break;
            case 3:
                materialItemInfo = materialItemInfoList.get(0);

                break;
            // Programs of any other type return the -1 placeholder below.
            default:
                break;
        }

        if (null == materialItemInfo) {
            materialItemInfo = new MaterialItemInfo();
            materialItemInfo.setValidFlag(-1);
        }
        return materialItemInfo;
    }

    /**
     * Formats the time as a day string and parses it back, dropping the time of day. The result is
     * midnight of that day in the time zone TimeUtils formats with.
     */
    public static final long getDayStartMillis(long currentMillis) {
        return TimeUtils.parseStringSDF_yyyy_MM_dd(TimeUtils.formatSDF_yyyy_MM_dd(currentMillis)).getTime();
    }

    public static boolean isGifURL(String url) {
        boolean isGif = false;
        if (TextUtils.isEmpty(url)) {
            return isGif;
        }

        int index = url.lastIndexOf('/');
        if (index < 0) {
            return isGif;
        }

        index = url.indexOf('.', index);
        if (index < 0) {
            return isGif;
        }

        index = index + 1;
        if (url.length() <= index) {
            return isGif;
        }

        isGif = url.startsWith("gif", index);
        return isGif;
    }

    /**
     * An empty URL is reported as UNKNOWN without asking the downloader.
     */
    public static StatusUtil.Status getDownloadStatus(String requestURL) {
        if (TextUtils.isEmpty(requestURL)) {
            return StatusUtil.Status.UNKNOWN;
        }

        return Downloader.getInstance().getStatus(requestURL);
    }

    /**
     * 资源规格，横向或者纵向
     */
    public static boolean isResolutionLandscape(String resolution) {
        // Parses "width:height". A value that is missing, has no colon, or has a part that does
        // not parse to a non-negative number defaults to landscape. Otherwise landscape means
        // strictly wider: "1920:1080" is true, while "1080:1920" and "100:100" are false.
        if (TextUtils.isEmpty(resolution)) {
            //设置为默认横向
            return true;
        }

        if (!resolution.contains(":")) {
            return true;
        }

        String[] parts = resolution.split(":");
        if (parts.length < 2) {
            return true;
        }

        int width = MathUtils.valueOfInt(parts[0], -1);
        int height = MathUtils.valueOfInt(parts[1], -1);
        if (width < 0 || height < 0) {
            return true;
        }

        return width > height;
    }

    /**
     * Overlays common programs on a clone of the order program, and each common program takes over
     * the time span it covers.
     */
    public static DayProgram mergeOrderAndCommonProgram(DayProgram orderDayProgram, DayProgram commonDayProgram) {
        // With no common programs the order program is returned as is, and with no order programs
        // the common one is returned. Either way preposition is reset to -1, as it is on the
        // merged result.
        if (null == commonDayProgram || commonDayProgram.getmProgramList() == null || commonDayProgram.getmProgramList().isEmpty()) {
            if (null != orderDayProgram) {
                orderDayProgram.setPreposition(-1);
            }
            return orderDayProgram;
        }

        if (null == orderDayProgram || orderDayProgram.getmProgramList().isEmpty()) {
            commonDayProgram.setPreposition(-1);
            return commonDayProgram;
        }

        DayProgram merge = (DayProgram) orderDayProgram.clone();
        List<ProgramItemInfo> commonProList = commonDayProgram.getmProgramList();
        List<ProgramItemInfo> mergeProList = merge.getmProgramList();
        for (ProgramItemInfo info : commonProList) {
            long startMills = info.getmStartMills();
            long endMillis = info.getmEndMillis();
            List<ProgramItemInfo> orderSplitList = new ArrayList<ProgramItemInfo>();
            // Each merged program overlapping the common span is removed through the iterator, the
            // only removal allowed during this loop. It is replaced by the pieces splitByTime
            // returns for it.
            for (Iterator<ProgramItemInfo> iterator = mergeProList.iterator(); iterator.hasNext(); ) {
                ProgramItemInfo infoMerge = iterator.next();
                if (infoMerge.isOverlay(startMills, endMillis)) {
                    iterator.remove();
                    orderSplitList.addAll(0, infoMerge.splitByTime(startMills, endMillis));
                }
            }

            // The common program is inserted ahead of those pieces after the scan. Later common
            // programs scan this same list, so one that overlaps an earlier common program splits
            // it too.
            orderSplitList.add(0, info);
            mergeProList.addAll(orderSplitList);
        }

        // Insertion order no longer matters after this sort by ProgramItemInfo's natural ordering.
        Collections.sort(mergeProList);
        merge.setPreposition(-1);
        return merge;
    }

    /**
     * 分屏规则
     */
    public static int getDivideNumByDivideType(int screenSplitRule) {
        // Maps split rules to screen counts: rule 1 gives 1, rules 2 and 4 give 2, and rules 3 and
        // 5 give 3. Any other rule gives 1.
        int screenSplotNum = 1;
        switch (screenSplitRule) {
            case 1:
                screenSplotNum = 1;
                break;
            case 2:
                screenSplotNum = 2;
                break;
            case 3:
                screenSplotNum = 3;
                break;
            case 4:
                screenSplotNum = 2;
                break;
            case 5:
                screenSplotNum = 3;
                break;
        }

        return screenSplotNum;
    }

    public static String getTypeByMaterialType(int materialType) {
        // Inverse of getMaterialType; unknown codes become "IMG".
        String materialTypeStr = "IMG";
        if (104 == materialType) {
            materialTypeStr = "AD";
        } else if (101 == materialType) {
            materialTypeStr = "IMG";
        } else if (100 == materialType) {
            materialTypeStr = "VIDEO";
        } else if (103 == materialType) {
            materialTypeStr = "LIVE";
        } else if (102 == materialType) {
            materialTypeStr = "URL";
        }

        return materialTypeStr;

    }


    public static final int switchMediaType2ViewType(int mediaType) {
        // Video 100 and live 103 share view type 0, image gives 1 and URL gives 2. Anything else,
        // including the ad code 104, gives -1, the same marker switchToViewTypes uses for a slot
        // without material.
        int viewType;
        switch (mediaType) {
            case 100:
            case 103:
                viewType = 0;
                break;
            case 101:
                viewType = 1;
                break;
            case 102:
                viewType = 2;
                break;
            default:
                viewType = -1;
                break;
        }

        return viewType;
    }
}
