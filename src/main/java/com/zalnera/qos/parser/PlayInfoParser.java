/*
 * Reads a play-info XML string with SAX and builds one PlayInfo from it. parse configures a reader
 * with this object as the content handler. startElement creates model objects from attributes,
 * characters buffers text, and endElement copies trimmed text into whichever object is open. The
 * fields lastTag, currentDefinition, currentUrlKey, currentDrag and currentLive link each child
 * element to its enclosing section. The point, file and stream handlers write into result.channel,
 * so a channel element must open before them. One instance owns one result, so a second parse call
 * on the same instance adds to the same PlayInfo.
 */
package com.zalnera.qos.parser;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.qos.utils.ParseUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PlayInfoParser extends BaseXmlHandler<Bundle, PlayInfo> {

	/**
	 * Text received since the most recent start tag; it stays null until the first element opens,
	 * so characters before that point are dropped.
	 */
	private StringBuilder text;
	/**
	 * Name of the most recently opened section element. End tags never clear it, so in
	 * <dt><sh>a</sh></dt><uh>x</uh> it still reads dt at </uh>.
	 */
	private String lastTag;
	private PlayInfo.DefinitionInfo currentDefinition;
	/**
	 * ext attribute of the latest url under logo; the text of that url is stored under this key
	 * when the element closes.
	 */
	private String currentUrlKey;
	private PlayInfo.DragInfo currentDrag;
	private PlayInfo.LiveInfo currentLive;

	/**
	 * The result is created here rather than in parse, so context and startElapsed are set before
	 * any XML is read, and parse returns this same object.
	 */
	public PlayInfoParser(Context context) {
		super(null);
		result = new PlayInfo();
		result.context = context;
		result.startElapsed = SystemClock.elapsedRealtime();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Uses the local name when the parser reports one, and otherwise the qualified name.
		String tag = TextUtils.isEmpty(localName) ? name : localName;
		if ("error".equalsIgnoreCase(tag)) {
			// Both values are stored as strings exactly as they appear in the attributes.
			result.errorCode = attributes.getValue("code");
			result.payFlag = attributes.getValue("pay");
		}else 
		
		/********************元素开始*******************/
		if ("channel".equalsIgnoreCase(tag)) {
			// A second channel element replaces the first, together with any point, file or stream
			// data already attached to it.
			PlayInfo.ChannelInfo channelInfo = new PlayInfo.ChannelInfo();
			result.channel = channelInfo;
			channelInfo.channelId = attributes.getValue("id");
			channelInfo.duration = ParseUtils.parseInt(attributes.getValue("dur"));
			channelInfo.videoType = attributes.getValue("vt");
			channelInfo.name = attributes.getValue("nm");
			channelInfo.movieVersion = attributes.getValue("mv");
			// For example, ts="90" gives 90000 milliseconds.
			channelInfo.timestamp = ParseUtils.parseLong(attributes.getValue("ts")) * 1000L;
			channelInfo.shareSlogan = attributes.getValue("share_slogan");
			channelInfo.programNo = attributes.getValue("pno");
			channelInfo.playType = ParseUtils.parseInt(attributes.getValue("pt"));
			
		} else if ("point".equalsIgnoreCase(tag)) {
			PlayInfo.ChannelInfo.PointInfo pointInfo = new PlayInfo.ChannelInfo.PointInfo();
			result.channel.pointInfo = pointInfo;
		} else if (lastTag != null && "point".equalsIgnoreCase(lastTag) && "item".equalsIgnoreCase(tag)) {
			// An item is routed by lastTag, so an item under point goes into the PointInfo created
			// by the point branch. The tag checks run in order for point, file, stream and then
			// lang.
			PlayInfo.ChannelInfo.PointInfo.PointItem pointItem = new PlayInfo.ChannelInfo.PointInfo.PointItem();
			pointItem.type = attributes.getValue("type");
			pointItem.time = ParseUtils.parseInt(attributes.getValue("time"));
			pointItem.title = attributes.getValue("title");
			result.channel.pointInfo.items.add(pointItem);
		} else if ("file".equalsIgnoreCase(tag)) {
			PlayInfo.ChannelInfo.FileInfo fileInfo = new PlayInfo.ChannelInfo.FileInfo();
			result.channel.fileInfo = fileInfo;
			fileInfo.current = ParseUtils.parseInt(attributes.getValue("cur"));
		} else if (lastTag != null && "file".equalsIgnoreCase(lastTag) && "item".equalsIgnoreCase(tag)) {
			PlayInfo.ChannelInfo.MediaItem item = new PlayInfo.ChannelInfo.MediaItem();
			item.bitrate = attributes.getValue("bitrate");
			item.type = ParseUtils.parseInt(attributes.getValue("ft"));
			item.resourceId = attributes.getValue("rid");
			item.width = ParseUtils.parseInt(attributes.getValue("width"));
			item.height = ParseUtils.parseInt(attributes.getValue("height"));
			item.vip = ParseUtils.parseInt(attributes.getValue("vip"));
			result.channel.fileInfo.items.add(item);
		} else if ("stream".equalsIgnoreCase(tag)) {
			PlayInfo.ChannelInfo.StreamInfo streamInfo = new PlayInfo.ChannelInfo.StreamInfo();
			streamInfo.delay = attributes.getValue("delay");
			streamInfo.interval = attributes.getValue("interval");
			streamInfo.formatType = ParseUtils.parseInt(attributes.getValue("cft"));
			result.channel.streamInfo = streamInfo;
			
		} else if (lastTag != null && "stream".equalsIgnoreCase(lastTag) && "item".equalsIgnoreCase(tag)) {
			PlayInfo.ChannelInfo.MediaItem item = new PlayInfo.ChannelInfo.MediaItem();
			item.resourceId = attributes.getValue("rid");
			item.width = ParseUtils.parseInt(attributes.getValue("width"));
			item.height = ParseUtils.parseInt(attributes.getValue("height"));
			item.bitrate = attributes.getValue("bitrate");
			item.type = ParseUtils.parseInt(attributes.getValue("ft"));
			item.vip = ParseUtils.parseInt(attributes.getValue("vip"));
			result.channel.streamInfo.items.add(item);
			
		} else if ("dt".equalsIgnoreCase(tag)) {

			// A dt element without an ft attribute keeps the default type 0.
			currentDefinition = new PlayInfo.DefinitionInfo();
			if (attributes.getValue("ft") != null) {
				currentDefinition.type = ParseUtils.parseInt(attributes.getValue("ft"));
			}
			result.definitions.add(currentDefinition);
		} else if ("img".equalsIgnoreCase(tag)) {

			PlayInfo.ImageInfo imageInfo = new PlayInfo.ImageInfo();
			imageInfo.color = ParseUtils.parseInt(attributes.getValue("c"));
			imageInfo.height = ParseUtils.parseInt(attributes.getValue("h"));
			imageInfo.radius = ParseUtils.parseInt(attributes.getValue("r"));
			imageInfo.imageId = ParseUtils.parseInt(attributes.getValue("i"));
			result.image = imageInfo;
		} else if ("logo".equalsIgnoreCase(tag)) {

			PlayInfo.LogoInfo logoInfo = new PlayInfo.LogoInfo();
			result.logo = logoInfo;
			logoInfo.align = attributes.getValue("align");
			logoInfo.offsetX = ParseUtils.parseDouble(attributes.getValue("ax"));
			logoInfo.offsetY = ParseUtils.parseDouble(attributes.getValue("ay"));
			logoInfo.width = ParseUtils.parseDouble(attributes.getValue("width"));
		} else if ("logo".equalsIgnoreCase(lastTag) && "url".equalsIgnoreCase(tag)) {
			// Only the key is read here; the address arrives as text and is stored in endElement.
			currentUrlKey = attributes.getValue("ext");
		} else if ("drag".equalsIgnoreCase(tag)) {

			currentDrag = new PlayInfo.DragInfo();
			currentDrag.type = ParseUtils.parseInt(attributes.getValue("ft"));
			result.drags.add(currentDrag);
		} else if ("drag".equalsIgnoreCase(lastTag) && "sgm".equalsIgnoreCase(tag)) {
			if (currentDrag != null) {
				PlayInfo.DragInfo.DragSegment segment = new PlayInfo.DragInfo.DragSegment();
				segment.number = attributes.getValue("no");
				segment.highlight = attributes.getValue("hl");
				segment.duration = attributes.getValue("dur");
				segment.fadeSeconds = attributes.getValue("fs");
				currentDrag.segments.add(segment);
			}
		} else if ("e".equals(tag)) {
			// Matches only a lowercase e, while the section list below ignores case.
			currentLive = new PlayInfo.LiveInfo();
			result.liveSections.add(currentLive);
		} else if (lastTag != null && "lang".equalsIgnoreCase(lastTag) && "item".equalsIgnoreCase(tag)) {

			PlayInfo.LanguageItem item = new PlayInfo.LanguageItem();
			item.title = attributes.getValue("title");
			item.channelId = attributes.getValue("cId");
			result.languages.add(item);
		}else if ("barrage".equalsIgnoreCase(tag)) {

			result.barrageDefault = attributes.getValue("default_display");
		}
		/********************元素结束*******************/
		text = new StringBuilder();
		// 记录父级tag
		if ("file".equalsIgnoreCase(tag) || "channel".equalsIgnoreCase(tag) || "dt".equalsIgnoreCase(tag) || "drag".equalsIgnoreCase(tag) || "stream".equalsIgnoreCase(tag) || "point".equalsIgnoreCase(tag) || "logo".equalsIgnoreCase(tag) || "drag".equalsIgnoreCase(tag) || "e".equalsIgnoreCase(tag) || "lang".equalsIgnoreCase(tag)) {
			// Leaf elements such as item, sh or url leave lastTag unchanged, so their handlers
			// still see the enclosing section.
			lastTag = tag;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX can deliver one text node in several chunks, so each chunk is appended.
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		String tag = (localName.length() > 0) ? localName : name;
		// An end tag that arrives before any start tag has no buffer and is ignored.
		if (text == null) {
			return;
		}

		/********************元素内容*******************/
		if (lastTag != null && "dt".equalsIgnoreCase(lastTag) && currentDefinition != null) {
			// Each child of dt fills one field of the definition opened last; other children are
			// ignored.
			if ("sh".equalsIgnoreCase(tag)) {
				currentDefinition.shareHint = text.toString().trim();
			} else if ("st".equalsIgnoreCase(tag)) {
				currentDefinition.startTip = text.toString().trim();
			} else if ("bwt".equalsIgnoreCase(tag)) {
				currentDefinition.bufferWaitTime = text.toString().trim();
			} else if ("bh".equalsIgnoreCase(tag)) {
				currentDefinition.bufferHint = text.toString().trim();
			} else if ("port".equalsIgnoreCase(tag)) {
				currentDefinition.port = text.toString().trim();
			}else if ("key".equalsIgnoreCase(tag)) {
				currentDefinition.key = text.toString().trim();
			}
		} else if (lastTag != null && "e".equalsIgnoreCase(lastTag) && currentLive != null) {
			// Children of an e element fill the live section opened last.
			if ("liveEndTime".equalsIgnoreCase(tag)) {
				currentLive.liveEndTime = text.toString().trim();
			} else if ("sectionID".equalsIgnoreCase(tag)) {
				currentLive.sectionId = text.toString().trim();
			}
		} else if ("logo".equalsIgnoreCase(lastTag) && "url".equalsIgnoreCase(tag) && currentUrlKey != null && result.logo != null) {
			// Runs only while a logo exists and a url key was recorded; a url with no ext
			// attribute stores nothing.
			result.logo.urls.put(currentUrlKey, text.toString().trim());
		} else if (lastTag != null && "lang".equalsIgnoreCase(lastTag)) {
			// The start and end children under lang become the range strings on the result.
			if ("start".equalsIgnoreCase(tag)) {
				result.langStart = text.toString().trim();
			} else if ("end".equalsIgnoreCase(tag)) {
				result.langEnd = text.toString().trim();
			}
		} else if (lastTag!=null && "stream".equalsIgnoreCase(tag)) {
			// Copies the ft of each stream item into fileTypes; items with ft 1 and 2 add 1 and
			// then 2. This branch runs only if none of the dt, e, logo or lang branches above
			// matched.
			for (int i = 0; i < result.channel.streamInfo.items.size(); i++) {
				result.fileTypes.add(result.channel.streamInfo.items.get(i).type);
			}
		} else if (lastTag!=null && "file".equalsIgnoreCase(tag)) {
			// Does the same for file items, so when a stream element comes before a file element,
			// the stream types are listed first.
			for (int i = 0; i < result.channel.fileInfo.items.size(); i++) {
				result.fileTypes.add(result.channel.fileInfo.items.get(i).type);
			}
		}
		/********************uh*******************/
		if ("uh".equalsIgnoreCase(tag)) {
			// Checked outside the chain above, so uh is captured under any parent.
			result.userHeader = text.toString().trim();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// Saves the raw input on the result using the xml that parse stored before reading began.
		result.setLabel(xml);
	}

	public PlayInfo parse(String xml) {
		try {
			// Stored before parsing so that endDocument can pass it to the result.
			this.xml = xml;
			SAXParserFactory factory = SAXParserFactory.newInstance();
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(this);
			// 不加载外部实体
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// The string is encoded with the platform default charset before the parser reads it
			// as bytes.
			ByteArrayInputStream in = new ByteArrayInputStream(this.xml.getBytes());
			reader.parse(new InputSource(in));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Returned even when parsing threw; in that case only the parts read before the failure
		// are filled, and the error is only printed.
		return result;
	}
}
