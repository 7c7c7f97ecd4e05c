/*
 * Holds one program's play data as PlayXmlParser fills it in through the public fields. The fields
 * are the channel facts, the stream or file items, the dt delivery data keyed by definition (ft),
 * an optional image-strip description and an optional error. Callers read the result through the
 * getters. getFtList joins each item with the dt of the same ft to build one PlayURL per
 * definition.
 */
package com.ixraren.ottplayer.entity.play;

import com.ixraren.ottplayer.error.Error;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.PlayURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The play XML of one program as PlayXmlParser reads it: the channel, its stream (live) or file
 * (on demand) items, the delivery data of each definition (dt) and an error, if the reply is one.
 */
public class PlayObj {
    public String vt;
    public String channelId;
    /**
     * Parsed with 0 for a missing or non-numeric attribute, so a reply without pt counts as on
     * demand in isPPVod.
     */
    public int pt;
    public Error error;
    public ChannelObj channelObj;
    public Img img;
    /**
     * Items in document order, from item elements only under stream or file; getFtList walks them
     * in this order.
     */
    public final List<Item> items = new ArrayList<>();
    /**
     * Keyed by the dt element's ft attribute; a second dt with the same ft replaces the first.
     */
    public final Map<Integer, Dt> dts = new HashMap<>();

    public String getVt() {
        return vt;
    }

    public Error getError() {
        return error;
    }

    public String getChannelId() {
        return channelId;
    }

    /** pt 2 is live; anything else plays on demand. */
    public boolean isPPVod() {
        return pt != 2;
    }

    /** An on-demand program spans 0 to its duration, in milliseconds. */
    public long getStrTime() {
        return 0;
    }

    public long getEndTime() {
        // dur is in seconds; multiplying by 1000L as a long keeps large durations from overflowing
        // int (dur 5400 gives 5400000). Without a channel element the end is 0.
        return channelObj == null ? 0 : channelObj.dur * 1000L;
    }

    public Img getImg() {
        return img;
    }

    public ChannelObj getChannelObj() {
        return channelObj;
    }

    /**
     * One PlayURL per definition, from the items and the dt of their ft: the url is
     * "http://" + sh + "/" + rid.
     */
    public TreeMap<IPlayer.Definition, PlayURL> getFtList(long handle) {
        // A TreeMap keeps the entries ordered by definition key, and two items mapping to the same
        // definition leave only the later one.
        TreeMap<IPlayer.Definition, PlayURL> urls = new TreeMap<>();
        for (Item item : items) {
            PlayURL url = new PlayURL();
            url.ft = item.ft;
            url.rid = item.rid;
            url.bitrate = item.bitrate;
            url.width = item.width;
            url.height = item.height;
            url.vip = item.vip;
            // Each url carries the caller's handle so later requests can refer to the same stream.
            url.handle = handle;
            // Items whose ft has no dt keep the PlayURL defaults for sh, st, bwt, bh and url; only
            // the item fields are set.
            Dt dt = dts.get(item.ft);
            if (dt != null) {
                url.sh = dt.sh;
                url.st = dt.st;
                url.bwt = dt.bwt;
                url.bh = dt.bh;
                url.url = "http://" + dt.sh + "/" + item.rid;
            }
            urls.put(IPlayer.Definition.getDefinitionViaFt(item.ft), url);
        }
        return urls;
    }

    public static class Item {
        public int ft;
        public String rid;
        public String bitrate;
        public int width;
        public int height;
        public int vip;
    }

    /**
     * Delivery data of one definition, filled from the text of the sh, st, bwt, bh and key
     * children of a dt element.
     */
    public static class Dt {
        public String sh;
        public String st;
        public String bwt;
        public String bh;
        public String key;
    }

    /**
     * The parser sets only height (from attribute h); interval, rowNum and columnNum stay 0.
     */
    public static class Img {
        public int interval;
        public int rowNum;
        public int columnNum;
        public int height;

        public int getInterval() {
            return interval;
        }

        public int getRowNum() {
            return rowNum;
        }

        public int getColumnNum() {
            return columnNum;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * The channel element's facts; section times in milliseconds, ts (server time) in seconds.
     */
    public static class ChannelObj {
        /**
         * Filled from the liveStartTime and liveEndTime children of the e element and left 0 when
         * they are absent.
         */
        public long sectionStart;
        public long sectionEnd;
        /**
         * Read from the channel's ts attribute; a missing or non-numeric value gives 0.
         */
        public long ts;
        public String fd;
        public String fdn;
        public String clid;
        public String sectionId;
        public String payType;
        public String sectionTitle;
        public int dur;
        public String canTrail;
        public String nm;
        public String collectionId;
        public String collectionTitle;
        public InnerLogoObj innerLogoObj;

        public long getSectionStart() {
            return sectionStart;
        }

        public long getSectionEnd() {
            return sectionEnd;
        }

        public long getTs() {
            return ts;
        }

        public String getFd() {
            return fd;
        }

        public String getFdn() {
            return fdn;
        }

        public String getClid() {
            return clid;
        }

        public String getSectionId() {
            return sectionId;
        }

        public String getPayType() {
            return payType;
        }

        public String getSectionTitle() {
            return sectionTitle;
        }

        public int getDur() {
            return dur;
        }

        public String getCanTrail() {
            return canTrail;
        }

        public String getNm() {
            return nm;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public String getCollectionTitle() {
            return collectionTitle;
        }

        public InnerLogoObj getInnerLogoObj() {
            return innerLogoObj;
        }
    }
}
