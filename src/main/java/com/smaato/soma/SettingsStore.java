/*
 * Persists key/value settings as attributes of one element per key under the root of an XML file,
 * and provides the load helper that PlaylistStore also uses. Saving loads the document, updates or
 * creates the element and rewrites the file. Reading loads the file and looks up the first element
 * whose tag name is the key. Errors are printed and swallowed, so a failed read looks like an
 * absent setting.
 */
package com.smaato.soma;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.KeyValueItem;

/**
 * The app's settings store: settings.xml in AppConstants.FOLDER_APP, one element per key with
 * its name and value as attributes.
 */
public final class SettingsStore {
	static final String FILE_NAME = "settings.xml";

	public static void saveSettingInfo(KeyValueItem setting) {
		try {
			Document doc = load(FILE_NAME);
			NodeList nodes = doc.getDocumentElement().getElementsByTagName(setting.key);
			// The key is used as the tag name, so a key that is not a valid XML name makes
			// createElement throw and nothing is saved.
			Element element = nodes.getLength() > 0 ? (Element) nodes.item(0) : doc.createElement(setting.key);
			element.setAttribute(AppConstants.SETTING_NAME, setting.name == null ? "" : setting.name);
			element.setAttribute(AppConstants.SETTING_VALUE, setting.value == null ? "" : setting.value);
			// appendChild on an element already in the tree moves it to the end, so updating a key
			// never duplicates it.
			doc.getDocumentElement().appendChild(element);
			FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppConstants.FOLDER_APP, FILE_NAME);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The saved setting, or null when none is saved under the key.
	 */
	public static KeyValueItem getSettingInfo(String key) {
		try {
			NodeList nodes = load(FILE_NAME).getDocumentElement().getElementsByTagName(key);
			if (nodes.getLength() > 0) {
				Element element = (Element) nodes.item(0);
				KeyValueItem setting = new KeyValueItem();
				setting.key = key;
				setting.name = element.getAttribute(AppConstants.SETTING_NAME);
				setting.value = element.getAttribute(AppConstants.SETTING_VALUE);
				return setting;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The saved value, or defaultValue when none is saved.
	 */
	public static String getSettingValue(String key, String defaultValue) {
		KeyValueItem setting = getSettingInfo(key);
		// A setting saved with a null value was stored as an empty string, so it reads back as ""
		// rather than defaultValue.
		return setting == null ? defaultValue : setting.value;
	}

	/**
	 * The XML file in AppConstants.FOLDER_APP, or a new document with an empty Root.
	 */
	static Document load(String fileName) throws Exception {
		Document doc = com.startapp.android.publish.e.TextHelper.parseXml(FileUtils.readFileAsString(AppConstants.FOLDER_APP, fileName));
		// The fallback also covers unparseable text, so the next save replaces an unreadable file
		// with a document holding only the new entry.
		if (doc == null) {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(AppConstants.ROOT_NODE));
		}
		return doc;
	}
}
