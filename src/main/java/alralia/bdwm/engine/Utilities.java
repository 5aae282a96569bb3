/*
 * Static helpers for forum URLs: they read single query parameters from thread URLs and encode a
 * whole URL so it can be placed inside another.
 */
package alralia.bdwm.engine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utilities {
	/**
	 * The board parameter of a thread URL such as "bbstcon.php?board=Java&threadid=3"; "" when it
	 * has none.
	 */
	public static String getBoardFromThreadUrl(String url) {
		return getParameter(url, "board");
	}

	public static String getDidFromThreadUrl(String url) {
		return getParameter(url, "threadid");
	}

	/**
	 * Escapes a whole URL so that it can be passed as one query parameter.
	 */
	public static String urlEscape(String url) {
		try {
			return URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return url;
		}
	}

	private static String getParameter(String url, String name) {
		// Without a '?' the index is -1, so the whole string is searched as the query.
		int q = url.indexOf('?');
		for (String pair : url.substring(q + 1).split("&")) {
			// Matches only at the start of a pair and returns the first hit; for example,
			// "subboard=x" does not match the name "board".
			if (pair.startsWith(name + "="))
				return pair.substring(name.length() + 1);
		}
		return "";
	}
}
