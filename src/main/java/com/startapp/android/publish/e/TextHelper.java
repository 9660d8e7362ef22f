/*
 * Static text utilities: parseXml is the single XML entry point for the feed, settings, playlist
 * and song readers, toText decodes downloaded bytes, and getPlayerStrings builds the player's
 * message table.
 */
package com.startapp.android.publish.e;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The app's text helpers: XML parsing, downloaded bytes as text and the player's messages.
 */
public final class TextHelper {

	/**
	 * The parsed document, or null for empty or unreadable text.
	 */
	public static Document parseXml(String xml) {
		// Blank text is rejected before a parser is built. Any parse or configuration error is
		// printed and mapped to null, so callers treat unreadable and missing input alike.
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toText(byte[] data) {
		// Malformed UTF-8 sequences are replaced with U+FFFD rather than raising an error.
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * The player's messages by key. Only English is bundled, so every locale gets it.
	 */
	public static Map<String, String> getPlayerStrings(Locale locale) {
		// A new map each call, so callers may modify it; the locale argument is not consulted.
		Map<String, String> strings = new HashMap<String, String>();
		strings.put("error_initializing_player", "An error occurred while initializing the player.");
		strings.put("get_youtube_app_title", "Get the video app");
		strings.put("get_youtube_app_text", "This app needs the video app installed to play videos.");
		strings.put("get_youtube_app_action", "Get the app");
		strings.put("enable_youtube_app_title", "Enable the video app");
		strings.put("enable_youtube_app_text", "This app needs the video app enabled to play videos.");
		strings.put("enable_youtube_app_action", "Enable the app");
		strings.put("update_youtube_app_title", "Update the video app");
		strings.put("update_youtube_app_text", "This app needs a newer version of the video app.");
		strings.put("update_youtube_app_action", "Update the app");
		return strings;
	}
}
