/*
 * Sends form posts to the server on a new thread per request and returns the reply through a
 * Handler on the main looper, so listeners can update views directly. generalRequest posts
 * name-value pairs through JsonHttpUtils, generalRequestToImage builds a multipart body itself,
 * and both end in deliver. setWebUrl is the one synchronous helper and only builds a query string.
 */
package com.rd.ayd.tools;

import android.os.Handler;
import android.os.Looper;

import com.rd.ayd.view.JsonHttpUtils;
import com.rd.ayd.vo.BaseParam;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the signed requests of the screens: the form is posted off the main thread and the reply
 * is handed to the listener on the main thread (an empty string when the request failed, which
 * the screens' parsers refuse like any unreadable reply).
 */
public class HttpApi {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** Receives the reply of a request. */
	public interface HttpRequestListener<T> {
		void requestListener(T result);
	}

	/**
	 * Posts the names in param with the values at the same index to url (a path such as
	 * "invest/list.html" is taken relative to BaseParam.URL). Every caller asks for a post
	 * (isPost); neither flag changes how the request is sent.
	 */
	public static void generalRequest(String path, final HttpRequestListener<String> listener,
			List<String> param, List<String> value, boolean isPost, boolean isShow) {
		// Anything starting with http, https included, is used as it is; other paths are joined to
		// BaseParam.URL with no separator added.
		final String url = path.startsWith("http") ? path : BaseParam.URL + path;
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// param and value are read by index, so value needs at least as many entries as param; the
		// pairs are built on the calling thread before the request thread starts.
		for (int i = 0; i < param.size(); i++) {
			pairs.add(new BasicNameValuePair(param.get(i), value.get(i)));
		}
		new Thread() {
			@Override
			public void run() {
				deliver(listener, JsonHttpUtils.getHttpPost(null, pairs, null, url));
			}
		}.start();
	}

	/** Like generalRequest, but a value that names an existing file is uploaded as that file. */
	public static void generalRequestToImage(final String url,
			final HttpRequestListener<String> listener, List<String> param, List<String> value) {
		final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (int i = 0; i < param.size(); i++) {
			String v = value.get(i);
			// A value goes as a file only when it names an existing regular file; every other
			// value is sent as UTF-8 text, null as the empty string.
			if (v != null && new File(v).isFile()) {
				builder.addBinaryBody(param.get(i), new File(v));
			} else {
				builder.addTextBody(param.get(i), v == null ? "" : v,
						ContentType.create("text/plain", "UTF-8"));
			}
		}
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(builder.build());
					HttpEntity entity = new DefaultHttpClient().execute(post).getEntity();
					result = EntityUtils.toString(entity, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				deliver(listener, result);
			}
		}.start();
	}

	private static void deliver(final HttpRequestListener<String> listener, final String result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener always gets a string, never null.
				listener.requestListener(result == null ? "" : result);
			}
		});
	}

	/** The address of a web page with the signed params in its query string. */
	public static String setWebUrl(String url, List<String> param, List<String> value) {
		StringBuilder sb = new StringBuilder(url);
		try {
			for (int i = 0; i < param.size(); i++) {
				sb.append(i == 0 ? '?' : '&').append(param.get(i)).append('=')
						.append(URLEncoder.encode(value.get(i) == null ? "" : value.get(i), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
