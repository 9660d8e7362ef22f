/*
 * Reads the bundled nations.xml resource and turns each Nation element into a Genre through
 * VersionManager.Populate, keeping document order.
 */
package com.google.android.youtube.player;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.FileUtils;
import unnamed.Genre;
import unnamed.VersionManager;

/**
 * Holds the app's nation list.
 */
public class NationList {

	/**
	 * The nations (code and name) of the bundled nations.xml, one Nation element each.
	 */
	public static Vector<Genre> getNations() {
		// A fresh vector each call; when parseXml gives null for blank or unreadable text, the
		// list comes back empty.
		Vector<Genre> nations = new Vector<Genre>();
		Document doc = com.startapp.android.publish.e.TextHelper.parseXml(FileUtils.readResourceAsString("nations.xml"));
		if (doc != null) {
			NodeList nodes = doc.getElementsByTagName("Nation");
			for (int i = 0; i < nodes.getLength(); i++) {
				nations.add(VersionManager.Populate((Element) nodes.item(i)));
			}
		}
		return nations;
	}
}
