/*
 * Builds a sample program reply by filling a JSON template with the current clock and the WCMS
 * host, then parsing it into ProgramListData with Gson.
 */
package com.mivaro.snadlib.constants;

import com.google.gson.Gson;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.entity.response.programdetail.ProgramListData;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.utils.TimeUtils;

/**
 * Fixed data for trying the player without a server.
 */
public class TestConstant {

    private TestConstant() {
    }

    /**
     * One channel playing one content, a single image, all day today.
     */
    public static ProgramListData getTestProgram() {
        // One instant feeds both the reply timestamp and its generateDate, so the date is always
        // the day of that timestamp.
        long now = PubStaticVar.currentTimeMillis();
        // The link is the WCMS host followed by test.jpg, so URLsHelper.initURLS must have run
        // first; otherwise the null host is joined as the text null.
        String json = "{\"timestamp\":" + now + ",\"list\":[{"
                + "\"generateDate\":\"" + TimeUtils.formatSDF_yyyy_MM_dd(now) + "\","
                + "\"programInfo\":[{\"program\":[{\"id\":\"1\",\"programId\":\"1\",\"type\":\"2\","
                + "\"startTime\":\"00:00:00\",\"endTime\":\"23:59:59\"}]}],"
                + "\"contentData\":[{\"contentId\":\"1\",\"contentName\":\"test\",\"showType\":\"0\","
                + "\"materialList\":[{\"materialId\":\"1\",\"materialName\":\"test\",\"materialType\":\"IMG\","
                + "\"linkUrl\":\"" + URLsHelper.getWcmsHost() + "test.jpg\",\"seqNum\":\"1\",\"stayTime\":\"10\"}]}]}]}";
        return new Gson().fromJson(json, ProgramListData.class);
    }
}
