/*
 * Holds the play information read from an XML response: channel metadata with its file, stream and
 * point lists, quality definitions, logo, image, drag segments, live sections, languages, and
 * error and pay flags. PlayInfoParser writes directly into the public fields while it reads the
 * XML. Callers then read those fields or pick a definition through findDefinition. Every part is
 * Serializable except the Context, which is transient and so is dropped when an instance is
 * serialized.
 */
package com.zalnera.qos.parser;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayInfo implements Serializable {
	private static final long serialVersionUID = 3932606927980147718L;
	public ChannelInfo channel;
	public LogoInfo logo;
	public ImageInfo image;
	/**
	 * Milliseconds from SystemClock.elapsedRealtime, taken when the parser that fills this object
	 * is constructed.
	 */
	public long startElapsed;
	public ArrayList<DefinitionInfo> definitions = new ArrayList<PlayInfo.DefinitionInfo>();
	/**
	 * Holds the ft value of every item under stream and file, added when each of those elements
	 * closes, in document order.
	 */
	public ArrayList<Integer> fileTypes = new ArrayList<Integer>();
	/**
	 * One entry per drag element, each with its own segment list.
	 */
	public ArrayList<DragInfo> drags = new ArrayList<PlayInfo.DragInfo>();
	public List<LiveInfo> liveSections = new ArrayList<LiveInfo>();
	public List<LanguageItem> languages = new ArrayList<LanguageItem>();
	/**
	 * Trimmed text of the start and end children of lang.
	 */
	public String langStart;
	public String langEnd;
	public transient Context context;
	/**
	 * Trimmed text of any uh element, wherever it appears in the document.
	 */
	public String userHeader;
	public String barrageDefault; // 是否默认开启弹幕
	public String errorCode; // 错误码
	public String payFlag; //是否付费节目
	/**
	 * Raw XML text given to the parser, stored once the document ends.
	 */
	private String label;

	public void setLabel(String xml) {
		this.label = xml;
	}

	/**
	 * 返回与给定类型匹配的清晰度；不存在时返回第一种清晰度，列表为空时返回null
	 * @param def
	 * @return
	 */
	public DefinitionInfo findDefinition(int def) {
		// Returns the entry whose type equals def, or else the first entry. For example, with
		// types [1, 3] and def 2 it returns the type-1 entry; with an empty list it returns null.
		if (!definitions.isEmpty()) {
			for (DefinitionInfo definition : definitions) {
				if (def == definition.type) {
					return definition;
				}
			}
			return definitions.get(0);
		}
		return null;
	}

	/********************类---Definition*******************/

	/**
	 * 清晰度定义
	 */
	public static class DefinitionInfo implements Serializable {
		private static final long serialVersionUID = -4786090718311781014L;
		public ArrayList<ChannelInfo.MediaItem> mediaItems = new ArrayList<ChannelInfo.MediaItem>();
		// sh, st
		public String shareHint, startTip;
		public String bufferWaitTime;
		public String key;

		public String port; // 端口
		// 缓冲提示语
		public String bufferHint;
		/**
		 * ft
		 */
		public int type;
	}

	/********************类---Logo*******************/
	/**
	 * Logo
	 */
	public static class LogoInfo implements Serializable {
		private static final long serialVersionUID = -1388270783031925232L;
		/**
		 * Logo addresses keyed by the ext attribute of each url child, with that child's trimmed
		 * text as the value; a repeated ext replaces the earlier value.
		 */
		public HashMap<String, String> urls = new HashMap<String, String>();
		public String align;
		/**
		 * Parsed from the ax, ay and width attributes of logo.
		 */
		public double offsetX, offsetY, width;
	}

	/********************类---Live*******************/

	public static class LiveInfo implements Serializable {
		private static final long serialVersionUID = 9095706344068432633L;
		/**
		 * Trimmed text of the sectionID and liveEndTime children of an e element, kept as strings.
		 */
		public String sectionId, liveEndTime;
	}

	public static class LanguageItem implements Serializable {
		private static final long serialVersionUID = 6242079179040480464L;
		/**
		 * Filled from an item under lang; channelId comes from the cId attribute.
		 */
		public String title, channelId;
	}

	/******************类---Image*******************/
	/**
	 * 图片
	 */
	public static class ImageInfo implements Serializable {
		private static final long serialVersionUID = 932802237016356966L;
		/**
		 * Integers parsed from the r, c, h and i attributes of img.
		 */
		public int radius, color, height, imageId;
	}

	/*
	* -----拖动进度条图片数据-----
	* */
	public static class DragInfo implements Serializable {
		private static final long serialVersionUID = -538628760893825656L;
		public ArrayList<DragSegment> segments = new ArrayList<DragInfo.DragSegment>();
		public int type;
		public static class DragSegment implements Serializable {
			/**
			 * no, hl, dur, fs
			 */
			private static final long serialVersionUID = -6622951968111042800L;
			/**
			 * Kept as the raw attribute strings, with no numeric parsing.
			 */
			public String number, highlight, duration, fadeSeconds;
		}
	}

	/********************类---Channel*******************/
	/**
	 * 頻道
	 */
	public static class ChannelInfo implements Serializable {
		public String videoType, movieVersion, name, channelId,shareSlogan,programNo;
		public int duration;
		public PointInfo pointInfo;
		public FileInfo fileInfo;
		public StreamInfo streamInfo;
		/**
		 * In milliseconds: the ts attribute is read as seconds and multiplied by 1000.
		 */
		public long timestamp = 0;
		public int playType = 0;
		

		/**
		 * 媒体格式
		 */
		public static class MediaItem implements Serializable {
			private static final long serialVersionUID = 650303036124233260L;
			public int width, height, vip;
			public String bitrate, resourceId;
			// ft
			public int type;
		}

		/********************类---File*******************/
		/**
		 * 点播
		 */
		public static class FileInfo implements Serializable {
			private static final long serialVersionUID = -2772810467001303072L;
			public ArrayList<MediaItem> items = new ArrayList<MediaItem>();
			/**
			 * Parsed from the cur attribute of file.
			 */
			public int current;
		}

		/********************类---Stream*******************/
		/**
		 * 直播
		 */
		public static class StreamInfo implements Serializable {
			private static final long serialVersionUID = 4529624840585079521L;
			public ArrayList<MediaItem> items = new ArrayList<MediaItem>();
			public String delay, interval;
			/**
			 * Parsed from the cft attribute; delay and interval stay as raw strings.
			 */
			public int formatType;
		}

		/********************类---Point*******************/
		/**
		 * 热点视频标签
		 */
		public static class PointInfo implements Serializable {
			private static final long serialVersionUID = -3250391857943511876L;
			public ArrayList<PointItem> items = new ArrayList<PointItem>();

			public static class PointItem implements Serializable {
				private static final long serialVersionUID = -2331832431070549217L;
				/**
				 * Parsed from the time attribute; type and title stay as raw strings.
				 */
				public int time;
				public String type, title;
			}
		}
	}
}
