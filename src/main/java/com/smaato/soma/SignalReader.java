/*
 * Parses config XML text and fills a new YoutubeApiUrls from the root element through
 * AppUtils.populate, giving null when the text is blank or cannot be parsed.
 */
package com.smaato.soma;

import org.w3c.dom.Document;

import unnamed.AppUtils;
import unnamed.YoutubeApiUrls;

/**
 * Reads the video-site URL templates of a config.xml: one child element per YoutubeApiUrls field,
 * its template in the value attribute.
 */
public final class SignalReader {

	/**
	 * The templates, or null when the text can't be read or lacks a field.
	 */
	public static YoutubeApiUrls getSignal(String xml) {
		Document doc = com.startapp.android.publish.e.TextHelper.parseXml(xml);
		if (doc == null) {
			return null;
		}
		return (YoutubeApiUrls) AppUtils.populate(new YoutubeApiUrls(), doc.getDocumentElement());
	}
}
