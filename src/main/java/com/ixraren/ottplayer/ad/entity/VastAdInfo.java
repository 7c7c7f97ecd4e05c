/*
 * Models a VAST ad in two forms: as parsed, through the nested InLine, Creative and Linear types,
 * and as prepared for playing, through the flat fields. An ad's play data comes from its own
 * inLine or, when order is WRAPPER_FIRST, from thirdAdInfo, the inline ad its wrapper pointed to.
 * Every list starts empty rather than null when its object is created. Single parts such as
 * inLine, wrapper, linear and iFrameResource stay null until set, and a Wrapper reuses the InLine
 * type for its parts.
 */
package com.ixraren.ottplayer.ad.entity;

import com.ixraren.ottplayer.ad.QuartileTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of a VAST reply: the InLine (or Wrapper) part as read, and the media file, duration
 * (seconds), tracking and click lists that FreshAdManager moves onto it for playing.
 */
public class VastAdInfo {

    /**
     * How the ad is shown; it stays UNKNOW until a mode is set.
     */
    public enum PlayMode {
        VIDEO, IMAGE, HTML, UNKNOW
    }

    /** Which part the play data is taken from first. */
    public enum AdOrder {
        /**
         * INLINE_FIRST is the default, and the loader sets WRAPPER_FIRST when the ad has a Wrapper
         * element.
         */
        INLINE_FIRST, WRAPPER_FIRST
    }

    public String id;
    public InLine inLine;
    /**
     * Parts of a Wrapper element, kept apart from inLine; an ad can have either one or both.
     */
    public InLine wrapper;
    public AdOrder order = AdOrder.INLINE_FIRST;
    /** The inline ad a wrapper points to. */
    public VastAdInfo thirdAdInfo;
    public VastAdInfo backupAd;

    public String positionId;
    public String vvid;
    public int duration;
    public PlayMode playMode = PlayMode.UNKNOW;
    public boolean isFileDownSuc;
    /**
     * Set by AdUtils.compareLocalAdFromRemote when a non-empty local copy of the media file
     * exists.
     */
    public String localPath;
    /**
     * The loader sets this to the first media file of the first creative of the inline or
     * third-party ad, and leaves it null when there is none.
     */
    public InLine.Creative.Linear.MediaFile currentMediaFile;
    public List<InLine.Creative.Linear.TrackingEvent> trackingEvents = new ArrayList<>();
    public List<String> clickTrackings = new ArrayList<>();
    public List<InLine.Creative.Linear.ClickThrough> videoClicks = new ArrayList<>();
    public List<String> impressions = new ArrayList<>();
    public String sdkMonitor;
    public String mute;
    public String owner;
    /**
     * Each ad gets its own QuartileTracker when the object is created.
     */
    public QuartileTracker monitor = new QuartileTracker();

    public String getId() {
        return id;
    }

    public InLine getInLine() {
        return inLine;
    }

    public InLine getWrapper() {
        return wrapper;
    }

    public AdOrder getOrder() {
        return order;
    }

    /**
     * As the loader fills it, null unless the ad came from a Wrapper whose tag url returned at
     * least one ad.
     */
    public VastAdInfo getThirdAdInfo() {
        return thirdAdInfo;
    }

    public void setBackupAd(VastAdInfo backupAd) {
        this.backupAd = backupAd;
    }

    /**
     * The InLine element (a Wrapper has the same parts).
     */
    public static class InLine {
        /**
         * Impression urls in document order, each trimmed.
         */
        public List<String> impressions = new ArrayList<>();
        public List<Creative> creatives = new ArrayList<>();
        public List<Extension> extensions = new ArrayList<>();

        public List<String> getImpressions() {
            return impressions;
        }

        public List<Creative> getCreatives() {
            return creatives;
        }

        public List<Extension> getExtensions() {
            return extensions;
        }

        public static class Extension {
            public List<VastAdInfo> backupAdList = new ArrayList<>();

            public List<VastAdInfo> getBackupAdList() {
                return backupAdList;
            }
        }

        public static class Creative {
            /**
             * Null for a creative with no Linear element, in which case the loader ignores the
             * creative's other tags.
             */
            public Linear linear;

            public Linear getLinear() {
                return linear;
            }

            public static class Linear {
                /** "HH:mm:ss" */
                public String duration;
                /**
                 * Kept in document order; the first entry of the first creative becomes the ad's
                 * currentMediaFile.
                 */
                public List<MediaFile> mediaFiles = new ArrayList<>();
                /**
                 * One entry per Tracking element, and several entries can share the same event
                 * name.
                 */
                public List<TrackingEvent> trackingEvents = new ArrayList<>();
                public List<String> clickTrackings = new ArrayList<>();
                public List<ClickThrough> videoClicks = new ArrayList<>();
                public List<CreativeExtension> creativeExtensions = new ArrayList<>();
                /**
                 * Null unless the Linear had an IFrameResource, and a later one replaces an
                 * earlier one.
                 */
                public IFrameResource iFrameResource;

                public String getDuration() {
                    return duration;
                }

                public List<MediaFile> getMediaFiles() {
                    return mediaFiles;
                }

                public List<TrackingEvent> getTrackingEvents() {
                    return trackingEvents;
                }

                public List<String> getClickTrackings() {
                    return clickTrackings;
                }

                public List<ClickThrough> getVideoClicks() {
                    return videoClicks;
                }

                public List<CreativeExtension> getCreativeExtensions() {
                    return creativeExtensions;
                }

                public IFrameResource getIFrameResource() {
                    return iFrameResource;
                }

                public static class MediaFile {
                    /**
                     * Trimmed text of the MediaFile element.
                     */
                    public String url;
                    /** MIME type, e.g. "video/mp4". */
                    public String type;

                    public String getUrl() {
                        return url;
                    }
                }

                public static class TrackingEvent {
                    /**
                     * The Tracking element's event attribute, or null when the attribute is
                     * absent; tracking holds the trimmed url text.
                     */
                    public String event;
                    public String tracking;

                    public String getEvent() {
                        return event;
                    }

                    public String getTracking() {
                        return tracking;
                    }
                }

                public static class ClickThrough {
                    public String clickThroughUrl;

                    public String getClickThroughUrl() {
                        return clickThroughUrl;
                    }
                }

                public static class CreativeExtension {
                    public String sdkMonitor;
                    public String mute;
                    public String owner;

                    public String getSdkMonitor() {
                        return sdkMonitor;
                    }

                    public String getMute() {
                        return mute;
                    }

                    public String getOwner() {
                        return owner;
                    }
                }

                public static class IFrameResource {
                    public String iFrameResourceUrl;

                    public String getIFrameResourceUrl() {
                        return iFrameResourceUrl;
                    }
                }
            }
        }
    }
}
