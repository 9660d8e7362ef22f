/*
 * Turns feed XML text or documents into vectors of Song, Comment, ChannelInfo and Album objects,
 * one per matching element in document order. Every reader goes through elements, which accepts a
 * null document, so text that parseXml cannot read yields an empty vector rather than an
 * exception. Video elements are handed to SongXml.getVideoInfo, the same reader used for stored
 * playlists and history. Comments, channels and playlists are mapped attribute by attribute here.
 * getAvailableVideos is a separate filter applied to an already parsed list.
 */
package com.smaato.soma;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Album;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ChannelInfo;
import unnamed.Comment;
import unnamed.Song;

/**
 * Parses the video site's feeds: Video elements (read as SongXml reads them), Comment,
 * Channel and Playlist elements.
 */
public final class FeedParser {

	/**
	 * Null or blank text reaches getVideos(Document) as a null document and returns an empty
	 * vector.
	 */
	public static Vector<Song> getVideos(String xml) {
		return getVideos(com.startapp.android.publish.e.TextHelper.parseXml(xml));
	}

	public static Vector<Song> getVideos(Document doc) {
		Vector<Song> videos = new Vector<Song>();
		for (Element element : elements(doc, AppConstants.VIDEO_NODE)) {
			videos.add(SongXml.getVideoInfo(element));
		}
		return videos;
	}

	/**
	 * Leaves out the videos the site marks as deleted.
	 */
	public static Vector<Song> getAvailableVideos(Vector<Song> videos) {
		Vector<Song> available = new Vector<Song>();
		for (Song video : videos) {
			if (!video.isDeleted) {
				available.add(video);
			}
		}
		return available;
	}

	public static Vector<Comment> getCommentList(Document doc) {
		Vector<Comment> comments = new Vector<Comment>();
		for (Element element : elements(doc, "Comment")) {
			Comment comment = new Comment();
			// getAttribute returns an empty string for an absent attribute, so missing fields
			// become empty strings, never null.
			comment.title = element.getAttribute("Title");
			comment.userName = element.getAttribute("User");
			comment.modifiedDate = AppUtils.getDisplayDate(element.getAttribute("Date"));
			// The element's body text, including the text of any child elements, becomes the
			// comment content.
			comment.content = element.getTextContent();
			comments.add(comment);
		}
		return comments;
	}

	public static Vector<ChannelInfo> getChannels(String xml) {
		Vector<ChannelInfo> channels = new Vector<ChannelInfo>();
		for (Element element : elements(com.startapp.android.publish.e.TextHelper.parseXml(xml), "Channel")) {
			ChannelInfo channel = new ChannelInfo();
			channel.id = element.getAttribute("Id");
			channel.userId = element.getAttribute("UserId");
			channel.userName = element.getAttribute("UserName");
			channel.title = element.getAttribute("Title");
			channel.thumbUrl = element.getAttribute("Thumbnail");
			channel.numVideos = AppUtils.parseInt(element.getAttribute("Videos"));
			channel.numSubscribers = AppUtils.parseInt(element.getAttribute("Subscribers"));
			channel.feedLink = element.getAttribute("FeedLink");
			channels.add(channel);
		}
		return channels;
	}

	public static Vector<Album> getPlaylists(String xml) {
		Vector<Album> playlists = new Vector<Album>();
		for (Element element : elements(com.startapp.android.publish.e.TextHelper.parseXml(xml), "Playlist")) {
			Album playlist = new Album();
			playlist.id = element.getAttribute("Id");
			playlist.userId = element.getAttribute("UserId");
			playlist.userName = element.getAttribute("UserName");
			playlist.title = element.getAttribute("Title");
			playlist.thumbUrl = element.getAttribute("Thumbnail");
			playlist.numVideos = AppUtils.parseInt(element.getAttribute("Videos"));
			playlists.add(playlist);
		}
		return playlists;
	}

	/**
	 * Package-private and shared with SongXml. getElementsByTagName matches at any depth, not only
	 * direct children of the root, and a null document gives an empty vector.
	 */
	static Vector<Element> elements(Document doc, String tag) {
		Vector<Element> result = new Vector<Element>();
		if (doc != null) {
			NodeList nodes = doc.getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++) {
				result.add((Element) nodes.item(i));
			}
		}
		return result;
	}
}
