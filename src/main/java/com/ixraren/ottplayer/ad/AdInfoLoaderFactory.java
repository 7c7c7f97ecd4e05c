/*
 * Fetches the VAST reply for one ad position and turns it into a list of VastAdInfo. loadAdInfo
 * builds the request url from the AdParam, stores it on that AdParam, and GETs it with cookies
 * through HttpUtils. A non-200 status is stored on the AdParam, sent through the report when the
 * report is an ErrorReport, and yields an empty list. Otherwise parse walks the XML with a pull
 * parser, keeping the current Ad, its InLine or Wrapper part and its Creative as running state. It
 * fetches a Wrapper's VASTAdTagURI once and parses that reply without following further wrappers,
 * then a last pass picks each ad's media file.
 */
package com.ixraren.ottplayer.ad;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import com.ixraren.ottplayer.ad.entity.AdParam;
import com.ixraren.ottplayer.ad.entity.BaseLocalModel;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.entity.VastAdInfo.InLine;
import com.ixraren.ottplayer.ad.entity.VastAdInfo.InLine.Creative.Linear;
import com.ixraren.ottplayer.ad.report.AdReportBase;
import com.ixraren.ottplayer.ad.report.ErrorReport;
import com.ixraren.ottplayer.ad.utils.DataCommon;
import com.ixraren.ottplayer.ad.utils.HttpUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Makes the loader of VAST ad replies.
 */
public class AdInfoLoaderFactory {

    /**
     * Each call returns a new loader bound to this context and report.
     */
    public static VastLoader create(Context context, AdReportBase report) {
        return new VastLoader(context, report);
    }

    /**
     * Requests the VAST reply for an ad position (DataCommon.VAST_AD_INFO_BASE_URL with the
     * request's parameters) and reads its ads. A failed request is recorded on the AdParam and
     * reported through the error report.
     */
    public static class VastLoader {
        private final Context context;
        /**
         * Only an ErrorReport gets the failed request's url and code and is sent; any other report
         * is left untouched by loadAdInfo.
         */
        private final AdReportBase report;

        VastLoader(Context context, AdReportBase report) {
            this.context = context;
            this.report = report;
        }

        /**
         * Runs the request on the calling thread, so it blocks for the VAST reply and again for
         * each wrapper url it follows. A failed request, including code -1 for one that threw,
         * returns an empty list rather than throwing.
         */
        public ArrayList<VastAdInfo> loadAdInfo(String adId, AdParam adParam) throws Exception {
            Uri.Builder b = Uri.parse(DataCommon.VAST_AD_INFO_BASE_URL).buildUpon()
                    .appendQueryParameter("posId", adId)
                    .appendQueryParameter("vvid", adParam.getVvid())
                    .appendQueryParameter("mt", adParam.getMediaType())
                    .appendQueryParameter("plf", DataService.getPlatform());
            // vid, chid, clid and appid are left out of the query when null, while posId, vvid, mt
            // and plf are appended in every case.
            if (adParam.vid != null) b.appendQueryParameter("vid", adParam.vid);
            if (adParam.getChid() != null) b.appendQueryParameter("chid", adParam.getChid());
            if (adParam.getClid() != null) b.appendQueryParameter("clid", adParam.getClid());
            if (adParam.appid != null) b.appendQueryParameter("appid", adParam.appid);
            String url = b.build().toString();
            // Stored before the request, so the AdParam carries the url even when the request
            // fails.
            adParam.setRequestUrl(url);
            BaseLocalModel reply = HttpUtils.httpGetForAD(context, url, true);
            if (reply.getErrorCode() != 200) {
                // The status is kept as a decimal string, e.g. 404 becomes "404", and a request
                // that threw gives "-1".
                adParam.setHttpErrorCode("" + reply.getErrorCode());
                if (report instanceof ErrorReport) {
                    ((ErrorReport) report).setRequestUrl(url);
                    ((ErrorReport) report).setRequestCode("" + reply.getErrorCode());
                    report.sendAsync(context);
                }
                return new ArrayList<>();
            }
            // The top-level reply follows wrappers; parse passes false on its nested call, so at
            // most one level of wrapper is fetched.
            return parse(reply.getData(), true);
        }

        /**
         * The ads of a VAST document; a Wrapper's ad gets the first ad of its VASTAdTagURI as its
         * third-party ad when followWrapper.
         */
        ArrayList<VastAdInfo> parse(String xml, boolean followWrapper) throws Exception {
            ArrayList<VastAdInfo> ads = new ArrayList<>();
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(xml));
            // The Ad, part and Creative started last. The loop only sees start tags and never end
            // tags, so each child tag is attached to whichever of these was opened most recently.
            VastAdInfo ad = null;
            InLine part = null;
            InLine.Creative creative = null;
            for (int type = p.next(); type != XmlPullParser.END_DOCUMENT; type = p.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = p.getName();
                if ("Ad".equals(tag)) {
                    ad = new VastAdInfo();
                    ad.id = p.getAttributeValue(null, "id");
                    ads.add(ad);
                } else if (ad == null) {
                    continue;
                } else if ("InLine".equals(tag)) {
                    // part is shared by assignment, so later Impression and Creative tags fill
                    // ad.inLine directly.
                    part = ad.inLine = new InLine();
                } else if ("Wrapper".equals(tag)) {
                    part = ad.wrapper = new InLine();
                    // Makes the final pass take the media file from the fetched third-party ad
                    // instead of this ad's own inLine.
                    ad.order = VastAdInfo.AdOrder.WRAPPER_FIRST;
                } else if (part == null) {
                    continue;
                } else if ("Impression".equals(tag)) {
                    // nextText reads the element's text and moves to its end tag, so the loop
                    // resumes after the element.
                    part.impressions.add(p.nextText().trim());
                } else if ("Creative".equals(tag)) {
                    creative = new InLine.Creative();
                    part.creatives.add(creative);
                } else if ("Linear".equals(tag) && creative != null) {
                    creative.linear = new Linear();
                } else if ("VASTAdTagURI".equals(tag)) {
                    String tagUri = p.nextText().trim();
                    // Only the top-level parse fetches the wrapper url; nested parses set third to
                    // null and skip the fetch.
                    BaseLocalModel third = followWrapper ? HttpUtils.httpGetForAD(context, tagUri, true) : null;
                    if (third != null && third.getErrorCode() == 200) {
                        ArrayList<VastAdInfo> thirdAds = parse(third.getData(), false);
                        // Only the first ad of the third-party reply is kept, and an empty reply
                        // leaves thirdAdInfo null. A failed fetch leaves thirdAdInfo unchanged.
                        ad.thirdAdInfo = thirdAds.isEmpty() ? null : thirdAds.get(0);
                    }
                } else if (creative != null && creative.linear != null) {
                    // Any other tag under a Linear goes to readLinear, which ignores names it does
                    // not know.
                    readLinear(p, tag, creative.linear);
                }
            }
            // Runs after the whole document is read, because a wrapper's third-party ad is only
            // known once its VASTAdTagURI has been fetched.
            for (VastAdInfo each : ads) {
                VastAdInfo source = each.order == VastAdInfo.AdOrder.WRAPPER_FIRST ? each.thirdAdInfo : each;
                InLine inLine = source == null ? null : source.inLine;
                if (inLine != null && !inLine.creatives.isEmpty() && inLine.creatives.get(0).linear != null
                        && !inLine.creatives.get(0).linear.mediaFiles.isEmpty()) {
                    // Example: a wrapper whose third-party ad has one creative with two MediaFiles
                    // gets the first of the two. An ad with no creatives, no Linear or no media
                    // files keeps currentMediaFile null.
                    each.currentMediaFile = inLine.creatives.get(0).linear.mediaFiles.get(0);
                }
            }
            return ads;
        }

        /**
         * Tags are matched by name only, so any Duration, Tracking or similar tag after the Linear
         * opened is added to it, and each repeated list tag adds another entry.
         */
        private static void readLinear(XmlPullParser p, String tag, Linear linear) throws Exception {
            if ("Duration".equals(tag)) {
                // A second Duration tag overwrites the first.
                linear.duration = p.nextText().trim();
            } else if ("Tracking".equals(tag)) {
                Linear.TrackingEvent event = new Linear.TrackingEvent();
                event.event = p.getAttributeValue(null, "event");
                event.tracking = p.nextText().trim();
                linear.trackingEvents.add(event);
            } else if ("ClickThrough".equals(tag)) {
                Linear.ClickThrough click = new Linear.ClickThrough();
                click.clickThroughUrl = p.nextText().trim();
                linear.videoClicks.add(click);
            } else if ("ClickTracking".equals(tag)) {
                linear.clickTrackings.add(p.nextText().trim());
            } else if ("MediaFile".equals(tag)) {
                Linear.MediaFile file = new Linear.MediaFile();
                file.type = p.getAttributeValue(null, "type");
                file.url = p.nextText().trim();
                linear.mediaFiles.add(file);
            } else if ("IFrameResource".equals(tag)) {
                // A second IFrameResource replaces the first, whereas the list tags above keep
                // every entry.
                linear.iFrameResource = new Linear.IFrameResource();
                linear.iFrameResource.iFrameResourceUrl = p.nextText().trim();
            }
        }
    }
}
