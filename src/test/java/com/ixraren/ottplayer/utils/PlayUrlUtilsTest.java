/*
 * Tests the parsing of the play API's XML and the rewriting of a live request's parameters. The
 * first test reads one stream per definition and an error element; the second checks the map the
 * request call changes in place.
 */
package com.ixraren.ottplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.protocols.iplayer.IPlayer;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayUrlUtilsTest {

    /** The play API's XML (the live "vid" path) gives the stream of each definition, or its error. */
    @Test
    public void playXmlGivesStreamsOrError() {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
                + "<channel id=\"7\" nm=\"News\" vt=\"4\" pt=\"2\" dur=\"0\" ts=\"1700000000\">"
                + "<stream cft=\"1\" delay=\"0\" interval=\"10\">"
                + "<item rid=\"live/7.m3u8\" ft=\"1\" bitrate=\"800\" width=\"1280\" height=\"720\" vip=\"0\"/></stream></channel>"
                + "<dt ft=\"1\"><sh>127.0.0.1:8080</sh><st>1700000000</st><bwt>0</bwt><key></key></dt></root>";
        // The channel's vt and id become videoType and id; the first argument, 5, comes back as
        // each stream's handle.
        PPMediaSourceBean bean = PlayUrlUtils.parsePlayInfoXml(5, xml, null, new HashMap<>());
        assertNull(bean.error);
        assertEquals("4", bean.videoType);
        assertEquals("7", bean.id);
        assertEquals(1700000000L, bean.svrTime);
        assertEquals("http://127.0.0.1:8080/live/7.m3u8", bean.urls.get(IPlayer.Definition.HD).url);
        assertEquals(5, bean.urls.get(IPlayer.Definition.HD).handle);

        // An error element alone gives its code as a number and no url map.
        PPMediaSourceBean unknown = PlayUrlUtils.parsePlayInfoXml(6, "<root><error code=\"404\"/></root>", null, new HashMap<>());
        assertEquals(404, unknown.error.code);
        assertNull(unknown.urls);
    }

    /** A vip user's live request gets the ".vip" type and stays live (playType "2"). */
    @Test
    public void vipLiveRequestStaysLive() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "4");
        params.put("userType", "3");
        // The callback does nothing: only the parameters are checked after the call.
        PlayUrlUtils.getPlayInfoXmlData((handle, result, response, userData) -> { }, params, 1);
        assertEquals("4.vip", params.get("type"));
        assertEquals("2", params.get("playType"));
    }
}
