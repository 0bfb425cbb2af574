/*
 * Splits a command URL into a type, a command and an ordered list of WebArg query arguments, then
 * answers lookups on them. All constructor work sits in one catch, so malformed input only prints
 * a stack trace and leaves the fields set so far.
 */
package jp.dranelio.jp_barcodereader.web;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import jp.dranelio.jp_barcodereader.util.DebugLog;

import org.apache.commons.lang3.StringEscapeUtils;

public class WebParam implements Serializable {
	private static final long serialVersionUID = -1514933651134494417L;

	public String type;
	public String cmd;
	public ArrayList<WebArg> param = new ArrayList<WebArg>();
	public String url;

	public WebParam(String inUrl) {
		try {
			url = inUrl;
			url = url.replace("iconitpf://", "http://");

			int start = url.indexOf("//") + 2;
			type = _getType(url.substring(start));
			if (hasCmd(type)) {
				int slash = url.indexOf("/", start + 1);
				int start1 = slash + 1;
				int end = url.indexOf("?", start1);
				if (end == -1) {
					end = url.length(); // hasn't '?'
				}
				cmd = (slash == -1) ? "" : url.substring(start1, end);
			} else {
				// Only the "action" type has no separate command, so cmd repeats the type.
				cmd = type;
			}

			// Splits the original URL after its first '?'. Without any '?' the index is -1, so the
			// whole URL is parsed as arguments. "id=5&x" gives id with "5" and x with a null
			// value.
			String[] arr = inUrl.substring(inUrl.indexOf("?") + 1).split("&");
			for (String s : arr) {
				int pos = s.indexOf("=");
				if (pos == -1) {
					pos = s.length(); // hasn't '='
				}

				WebArg w = new WebArg();
				w.key = s.substring(0, pos);

				if (pos != s.length()) {
					try {
						// Malformed percent sequences such as %uXXXX make this throw
						// IllegalArgumentException and fall to the escape-based decode below.
						w.value = URLDecoder.decode(s.substring(pos+1), "UTF-8");
					} catch (IllegalArgumentException e) {
						// %uXXXX 形式の文字列をUnicode Escapeに変換後、unescape
						w.value = StringEscapeUtils.unescapeJava(s.substring(pos+1).replace("%u", "\\u"));
					}
				}

				param.add(w);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps ASCII letters, digits and underscore, and writes every other char as backslash, u and
	 * four lowercase hex digits, so '-' becomes backslash u002d; null gives an empty string.
	 */
	public static String unicodeEscape(String src) {
	    if( src != null ) {
	        char[] ca = src.toCharArray();
	        StringBuilder buf = new StringBuilder();
	        for( char c : ca ) {
	            if( c != '_' && (c < '0' || '9' < c) && (c < 'a' || 'z' < c) && (c < 'A' || 'Z' < c) ) {
	                String hexStr = Integer.toHexString( c );
	                buf.append( "\\u" );
	                int lasting = 4 - hexStr.length();
	                for( int i = 0; i < lasting; i++ ) {
	                    buf.append( "0" );
	                }
	                buf.append( hexStr );
	            } else {
	            	buf.append( c );
	            }
	        }
	        return buf.toString();
	    } else {
	        return "";
	    }
	}

	/**
	 * Returns the leading run of letters a to z, ignoring case: "Page2/x" gives "Page", and a
	 * string made only of letters is returned whole.
	 */
	protected String _getType(String value) {
		String lower = value.toLowerCase();
		int len = value.length();
		int i;

		for(i = 0; i < lower.length(); i++) {
			char c = lower.charAt(i);
			if ('a' <= c && c <= 'z') {
				continue;
			}
			break;
		} // end for
		if (i >= lower.length()) {
			i = len;
		}

		return value.substring(0, i);
	}

	public WebArg findArg(String key) {
		for (WebArg w : param) {
			if (w.key.equals(key)) {
				return w;
			}
		}

		return null;
	}

	public ArrayList<WebArg> getArgs() {
		return param;
	}

	public String getCmd() {
		return cmd;
	}

    /**
     * httpRequestに設定するパラメータを生成して返却する。
     *
     * @return 追加したパラメータが入ったHashMap。追加するものが無い場合は空のHashMapが返る。
     */
    public HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> netpapArgs = new HashMap<String, Object>();
        if (param != null) {
            for (WebArg arg : param) {
                // A repeated key keeps its last value in the map, whereas findArgValue returns the
                // first one.
                netpapArgs.put(arg.key, arg.value);
            }
        }
        return netpapArgs;
    }

	public String getType() {
		return type;
	}

	public boolean hasArgs() {
		return (param != null && param.size() > 0);
	}

	/**
	 * False for an argument written without '=', since its value stays null.
	 */
	public boolean hasArgValue(String key) {
		String value = findArgValue(key, null);
		return value != null && value.length() > 0;
	}

	public String findArgValue(String key) {
		return findArgValue(key, null);
	}

	public String findArgLowerValue(String key) {
		return findArgLowerValue(key, null);
	}

	public String findArgValue(String key, String ifNotFound) {
		for (WebArg w : param) {
			if (w.key.equals(key)) {
				return w.value;
			}
		}

		// A param isn't found!
		return ifNotFound;
	}

	/**
	 * Keys are compared lower-cased, so "ID" finds "id"; the value itself is returned unchanged.
	 */
	public String findArgLowerValue(String key, String ifNotFound) {
		String lowerKey = key.toLowerCase();

		for(WebArg w : param) {
			if (w.key.toLowerCase().equals(lowerKey)) {
				return w.value;
			}
		}

		// A param isn't found!
		return ifNotFound;
	}

	public boolean hasCmd(String type) {
		return !type.equals("action");
	}

	public void print() {
		DebugLog.printDebug("url=" + url);
		DebugLog.printDebug("  type=" + type);
		DebugLog.printDebug("   cmd=" + cmd);
		if (param != null) {
			for (WebArg w : param) {
				DebugLog.printDebug(String.format("key: %s  value: %s", w.key, w.value));
			}
		}
		DebugLog.printDebug("----------------------------------------------");
	}

}
