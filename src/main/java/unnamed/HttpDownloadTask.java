/*
 * Runs one HTTP request on its own thread and streams the response body to a DownloadListener as
 * numbered events. execute starts the thread. run then uses mode to choose between GET through
 * HttpURLConnection, with redirects handled by hand, and POST, PUT or DELETE through Apache
 * HttpClient. The body is read in chunks into a growing buffer, with events for start, progress
 * and completion. cancel sets a volatile flag that run polls between chunks and that suppresses
 * later error events. Failures end with event 9, an unknown host with 10, and too many redirects
 * with 11.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public final class HttpDownloadTask extends Thread {

	/**
	 * Receives every event from run, on the task's own thread when it is started through execute.
	 */
	private DownloadListener listener;
	private String url;
	private List<NameValuePair> params;
	/**
	 * Applied as request headers in every mode, and again on each GET redirect hop.
	 */
	public List<NameValuePair> headers;
	public String title;
	public String label;
	/**
	 * Written by cancel from another thread and read by run, so it is volatile.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Negative means the length is unknown, and zero skips reading.
	 */
	private int contentLength;
	private BufferedInputStream input;
	/**
	 * Holds the result of the last read; -1 marks the end of the stream and stops the read loop.
	 */
	private int bytesRead;
	/**
	 * Running byte total that is passed with each progress event.
	 */
	private int totalRead;
	private ByteArrayBuffer buffer = new ByteArrayBuffer(50);
	private int retries;
	private boolean finished;
	private int mode; // one of the AppConstants.HTTP_METHOD_ codes
	/**
	 * Starts at 0; setStateReady sets it to 1, and getTaskState reports it.
	 */
	private int state;

	public HttpDownloadTask(DownloadListener listener, String url) {
		this.finished = false;
		this.mode = AppConstants.HTTP_METHOD_GET;
		this.state = 0;
		this.bytesRead = 0;
		this.totalRead = 0;
		this.retries = 0;
		this.listener = listener;
		this.url = url;
	}

	/**
	 * Same as the first constructor, but also keeps the form parameters that are encoded into POST
	 * and PUT bodies.
	 */
	public HttpDownloadTask(DownloadListener listener, String url,
			List<NameValuePair> params) {
		this.finished = false;
		this.mode = AppConstants.HTTP_METHOD_GET;
		this.state = 0;
		this.listener = listener;
		this.url = url;
		this.params = params;
	}

	public final int getTaskState() {
		return this.state;
	}

	public final void setStateReady(int paramInt) {
		this.state = 1;
	}

	public final void reset(int paramInt) {
		this.mode = AppConstants.HTTP_METHOD_GET;
	}

	/**
	 * Starts the thread, so run executes asynchronously. A Thread can be started only once, so
	 * each task serves a single request.
	 */
	public final void execute() {
		start();
	}

	@Override
	public final void run() {
		InputStream inputStream = null;
		try {
			HttpResponse response;
			if (this.mode == AppConstants.HTTP_METHOD_GET) {
				// Redirects 1 and 2 are followed. The third reports event 11 with its location and
				// ends the task.
				int redirects = 0;
				HttpURLConnection connection;
				inputStream = null;
				// The loop repeats only to follow a redirect. A cancel or a null url ends it with
				// no stream, which leads to event 9 further down.
				while ((!this.cancelled) && (this.url != null)) {
					connection = (HttpURLConnection) new URL(this.url)
							.openConnection();
					if (this.headers != null) {
						int index = 0;
						while (index < this.headers.size()) {
							connection.setRequestProperty(
									this.headers.get(index).getName(),
									this.headers.get(index).getValue());
							index++;
						}
					}
					// Redirects are followed by this loop instead, which counts them and reapplies
					// the headers on each hop.
					connection.setInstanceFollowRedirects(false);
					connection.setConnectTimeout(10000);
					connection.connect();
					int responseCode = connection.getResponseCode();
					// Only 302 and 303 are followed. A location that is missing, or that equals
					// the current url, falls through, and its body is read like any other
					// response.
					if ((responseCode == 302) || (responseCode == 303)) {
						String location = connection
								.getHeaderField("location");
						if ((location != null)
								&& (location.compareTo(this.url) != 0)) {
							redirects += 1;
							if (redirects < 3) {
								this.url = location;
								continue;
							}
							this.listener.onEvent(this, 11, 0, location);
							return;
						}
					}
					// A 404 reports event 9 with 404 as the length. Other error codes fall through
					// to getInputStream, which throws for them, so they land in the Throwable
					// catch.
					if (responseCode == 404) {
						this.listener.onEvent(this, 9, 404, null);
						return;
					}
					this.contentLength = connection
							.getContentLength();
					inputStream = connection.getInputStream();
					break;
				}
			} else if (this.mode == AppConstants.HTTP_METHOD_POST) {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(this.url);
				if (this.headers != null) {
					int index = 0;
					while (index < this.headers.size()) {
						post.setHeader(this.headers.get(index)
								.getName(), this.headers.get(index).getValue());
						index++;
					}
				}
				// Form-encodes params as UTF-8 into the request body.
				post.setEntity(new UrlEncodedFormEntity(this.params,
						"UTF-8"));
				response = client.execute(post);
				// The entity length is a long and is -1 when unknown; the cast keeps that -1.
				this.contentLength = ((int) response.getEntity()
						.getContentLength());
				inputStream = response.getEntity().getContent();
			} else if (this.mode == AppConstants.HTTP_METHOD_PUT) {
				HttpClient client = new DefaultHttpClient();
				HttpPut put = new HttpPut(this.url);
				if (this.headers != null) {
					int index = 0;
					while (index < this.headers.size()) {
						put.setHeader(this.headers.get(index)
								.getName(), this.headers.get(index).getValue());
						index++;
					}
				}
				put.setEntity(new UrlEncodedFormEntity(this.params,
						"UTF-8"));
				response = client.execute(put);
				this.contentLength = ((int) response.getEntity()
						.getContentLength());
				inputStream = response.getEntity().getContent();
			} else {
				// Any other mode value sends a DELETE with no body.
				HttpClient client = new DefaultHttpClient();
				HttpDelete delete = new HttpDelete(this.url);
				if (this.headers != null) {
					int index = 0;
					while (index < this.headers.size()) {
						delete.setHeader(this.headers.get(index)
								.getName(), this.headers.get(index).getValue());
						index++;
					}
				}
				response = client.execute(delete);
				this.contentLength = ((int) response.getEntity()
						.getContentLength());
				inputStream = response.getEntity().getContent();
			}
			// An empty body, or a missing stream, reports event 9 instead of reading.
			if ((this.contentLength != 0) && (inputStream != null)) {
				this.input = new BufferedInputStream(inputStream);
				byte[] data = new byte[65536];
				int maxSize = this.contentLength;
				// An unknown length of -1 starts the buffer at 10240 bytes; a known length sizes
				// it to that length.
				if (this.contentLength < 0)
					maxSize = 10240;
				GrowableByteBuffer buffer = new GrowableByteBuffer(maxSize);
				buffer.growthStep = 32768;
				this.bytesRead = 0;
				// Event 5 announces the start with the expected length, which may be -1.
				this.listener.onEvent(this, 5, this.contentLength, null);
				while (true) {
					if (this.cancelled)
						break;
					// Each pass reads up to 65536 bytes. Progress event 2 carries the running
					// total and the buffer object itself, so listeners see it while it is still
					// growing.
					if (this.bytesRead != -1) {
						this.bytesRead = this.input.read(data);
						if (this.bytesRead > 0) {
							this.totalRead += this.bytesRead;
							buffer.append(data, 0, this.bytesRead);
							this.listener.onEvent(this, 2, this.totalRead,
									buffer);
						}
						// Pauses 11 ms after every read, including the final read that returns -1.
						sleep(11L);
						continue;
					}
					break;
				}
				// Completion event 3 passes the filled length next to the backing array
				// buffer.buffer.
				if (!this.cancelled)
					this.listener.onEvent(this, 3, buffer.length,
							buffer.buffer);
				this.input.close();
				inputStream.close();
				return;
			}
			this.listener.onEvent(this, 9, 0, null);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			if (!this.cancelled)
				this.listener.onEvent(this, 10, 0, null);
		} catch (Throwable t) {
			t.printStackTrace();
			if (!this.cancelled)
				try {
					this.listener.onEvent(this, 9, 0, null);
					return;
				} catch (Exception e) {
				}
		} finally {
			// Also closes the stream after a failure or an empty response.
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Only sets the flag. run sees it at the next loop check, so one more read and progress event
	 * can still happen.
	 */
	public final void cancel() {
		this.cancelled = true;
	}
}
