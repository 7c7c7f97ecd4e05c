/*
 * Turns a play XML string into a PlayObj in one forward pass over start tags, dispatching on the
 * tag name. parent remembers the last stream, file, dt or e container seen. Tags inside those
 * containers are attached to the current container: items, dt text fields and the e section times.
 * Numeric attributes go through lenient converters, so bad or missing numbers become 0 instead of
 * failing the parse. Only XML syntax errors from the pull parser reach the caller.
 */
package com.ixraren.ottplayer.utils;

import android.util.Xml;

import com.ixraren.ottplayer.entity.play.InnerLogoObj;
import com.ixraren.ottplayer.entity.play.PlayObj;
import com.ixraren.ottplayer.error.Error;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the play XML: root > error(code) | channel(id nm vt pt dur ts ...) with stream|file > item
 * (rid ft bitrate width height vip), logo(align ax ay width height), img(h) and e(liveStartTime
 * liveEndTime sectionID); dt(ft) > sh st bwt bh key.
 */
public class PlayXmlParser {

    public PlayObj parseXml(String xml) throws Exception {
        PlayObj obj = new PlayObj();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // The dt whose child elements are being read; it is already stored in obj.dts, so filling
        // it updates the map entry.
        PlayObj.Dt dt = null;
        // Only replaced at the next container start tag and never cleared at end tags, so later
        // tags keep attributing to the last container.
        String parent = null;
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            // End tags and text are skipped; text is read only through nextText in the default
            // branch.
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            switch (tag) {
                case "error":
                    // A later error element replaces an earlier one.
                    obj.error = new Error();
                    obj.error.code = toInt(parser.getAttributeValue(null, "code"));
                    obj.error.subCode = parser.getAttributeValue(null, "subcode");
                    obj.error.msg = parser.getAttributeValue(null, "msg");
                    break;
                case "channel":
                    PlayObj.ChannelObj ch = new PlayObj.ChannelObj();
                    // A second channel element replaces the first, together with channelId, vt and
                    // pt.
                    obj.channelObj = ch;
                    obj.channelId = parser.getAttributeValue(null, "id");
                    obj.vt = parser.getAttributeValue(null, "vt");
                    obj.pt = toInt(parser.getAttributeValue(null, "pt"));
                    ch.nm = parser.getAttributeValue(null, "nm");
                    ch.dur = toInt(parser.getAttributeValue(null, "dur"));
                    ch.ts = toLong(parser.getAttributeValue(null, "ts"));
                    ch.fd = parser.getAttributeValue(null, "fd");
                    ch.fdn = parser.getAttributeValue(null, "fdn");
                    ch.clid = parser.getAttributeValue(null, "clid");
                    ch.payType = parser.getAttributeValue(null, "pay");
                    ch.sectionTitle = parser.getAttributeValue(null, "sectionTitle");
                    ch.canTrail = parser.getAttributeValue(null, "canTrail");
                    ch.collectionId = parser.getAttributeValue(null, "collectionId");
                    ch.collectionTitle = parser.getAttributeValue(null, "collectionTitle");
                    break;
                case "stream":
                case "file":
                case "dt":
                case "e":
                    parent = tag;
                    if ("dt".equals(tag)) {
                        dt = new PlayObj.Dt();
                        // The dt is keyed by its ft attribute, so getFtList can match it to items
                        // of the same ft; a missing ft keys it under 0.
                        obj.dts.put(toInt(parser.getAttributeValue(null, "ft")), dt);
                    }
                    break;
                case "item":
                    // Items outside a stream or file container are ignored.
                    if ("stream".equals(parent) || "file".equals(parent)) {
                        PlayObj.Item item = new PlayObj.Item();
                        item.rid = parser.getAttributeValue(null, "rid");
                        item.ft = toInt(parser.getAttributeValue(null, "ft"));
                        item.bitrate = parser.getAttributeValue(null, "bitrate");
                        item.width = toInt(parser.getAttributeValue(null, "width"));
                        item.height = toInt(parser.getAttributeValue(null, "height"));
                        item.vip = toInt(parser.getAttributeValue(null, "vip"));
                        obj.items.add(item);
                    }
                    break;
                case "logo":
                    // A logo that comes before the channel element has nowhere to go and is
                    // dropped.
                    if (obj.channelObj != null) {
                        InnerLogoObj logo = new InnerLogoObj();
                        logo.align = parser.getAttributeValue(null, "align");
                        logo.innerLogo_ax = toDouble(parser.getAttributeValue(null, "ax"));
                        logo.innerLogo_ay = toDouble(parser.getAttributeValue(null, "ay"));
                        logo.innerLogo_awidth = toDouble(parser.getAttributeValue(null, "width"));
                        logo.innerLogo_aheight = toDouble(parser.getAttributeValue(null, "height"));
                        obj.channelObj.innerLogoObj = logo;
                    }
                    break;
                case "img":
                    obj.img = new PlayObj.Img();
                    // Only the h attribute is read.
                    obj.img.height = toInt(parser.getAttributeValue(null, "h"));
                    break;
                default:
                    if ("dt".equals(parent) && dt != null) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the element must hold text only. Other children of a dt are read and
                        // then dropped.
                        String text = parser.nextText().trim();
                        if ("sh".equals(tag)) dt.sh = text;
                        else if ("st".equals(tag)) dt.st = text;
                        else if ("bwt".equals(tag)) dt.bwt = text;
                        else if ("bh".equals(tag)) dt.bh = text;
                        else if ("key".equals(tag)) dt.key = text;
                    } else if ("e".equals(parent) && obj.channelObj != null) {
                        // The e values need a channel element before them; the times are parsed as
                        // longs, so non-numeric text gives 0.
                        String text = parser.nextText().trim();
                        if ("liveStartTime".equals(tag)) obj.channelObj.sectionStart = toLong(text);
                        else if ("liveEndTime".equals(tag)) obj.channelObj.sectionEnd = toLong(text);
                        else if ("sectionID".equals(tag)) obj.channelObj.sectionId = text;
                    }
            }
        }
        return obj;
    }

    /**
     * Narrowing from long wraps values outside the int range instead of clamping them.
     */
    private static int toInt(String s) {
        return (int) toLong(s);
    }

    private static long toLong(String s) {
        try {
            // Surrounding spaces are trimmed, so " 12 " parses as 12; null or non-numeric text
            // gives 0.
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            // Same rules as toLong: trimmed, and 0 for null or unparsable text.
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
