/*
 * Whitelist filters that cut strings down to a fixed set of allowed characters before they go into
 * headers, paths, URLs and logs, plus a keyword check for SQL text and a stack-trace formatter.
 * Each filter gets a fresh map from createCharMap (ASCII letters, digits and space), adds its own
 * punctuation, and passes it to filterByCharMap, which keeps the characters found in the map and
 * drops the rest. Calls share no state, since every call builds its own map. safeExceptionLog
 * walks a throwable and its cause chain recursively into one string.
 */
package com.huawei.netopen.common.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 
 * This class is used for safe the character.
 *
 */
public final class SafeText {

	private SafeText() {
	}

	/**
	 * 
	 * filter header.
	 * 
	 * @param str
	 *            - the input string.
	 * @return the filtered string
	 */
	public static String safeHeader(String str) {
		// Characters missing from the map are deleted, not escaped, so "a:b\r\n" comes back as
		// "a:b".
		Map<String, String> charMap = createCharMap();
		charMap.put(":", ":");
		charMap.put(";", ";");
		charMap.put("-", "-");
		charMap.put("=", "=");
		charMap.put("+", "+");
		charMap.put(".", ".");
		charMap.put(",", ",");
		// File.separator is "/" on Unix-like systems and "\\" on Windows, so which separator is
		// kept depends on the platform.
		charMap.put(File.separator, File.separator);
		return filterByCharMap(charMap, str);
	}

	/**
	 * filter sql.
	 * 
	 * @param str
	 *            - the input string.
	 * @return the normalized string, or empty if it is null or mixes
	 *         statement types
	 *
	 */
	public static String safeSql(String str) {
		// A null result from Util.normalizerText becomes "", so this method never returns null.
		String retStr = Util.normalizerText(str);
		if (retStr == null) {
			return "";
		}
		// The upper-cased copy is used only for matching, and the returned text keeps its original
		// case. A fixed locale keeps the case mapping the same on every device.
		String upperStr = Util.normalizerText(retStr.toUpperCase(Locale.CHINESE));
		// A statement is rejected when its leading keyword is followed by another listed keyword.
		// For example, "SELECT * FROM t; DROP TABLE t" returns "", while "SELECT a FROM t" is
		// returned unchanged. Each list leaves out its own keyword and differs per branch, so
		// "INSERT INTO t SELECT ..." passes.
		if (upperStr.startsWith("SELECT") && containsAnyWord(upperStr, "UPDATE", "DELETE", "DROP", "CREATE", "INSERT")) {
			return "";
		}
		if (upperStr.startsWith("INSERT") && containsAnyWord(upperStr, "UPDATE", "DELETE", "DROP", "CREATE")) {
			return "";
		}
		if (upperStr.startsWith("UPDATE") && containsAnyWord(upperStr, "INSERT", "DELETE", "DROP", "CREATE")) {
			return "";
		}
		if (upperStr.startsWith("DROP") && containsAnyWord(upperStr, "INSERT", "DELETE", "SELECT", "CREATE", "UPDATE")) {
			return "";
		}
		if (upperStr.startsWith("CREATE") && containsAnyWord(upperStr, "INSERT", "DELETE", "SELECT", "DROP", "UPDATE")) {
			return "";
		}
		if (upperStr.startsWith("DELETE") && containsAnyWord(upperStr, "INSERT", "CREATE", "DROP", "UPDATE")) {
			return "";
		}
		return retStr;
	}

	/**
	 * The keyword must start at a word boundary and be followed by whitespace. "XUPDATE " and
	 * "UPDATED " do not match UPDATE, and neither does a keyword at the very end of the string.
	 * The keywords go into the regex unescaped and a new Pattern is compiled on every call.
	 */
	private static boolean containsAnyWord(String word, String... substrings) {
		for (String substring : substrings) {
			if (Pattern.compile("\\b" + substring + "\\s").matcher(word).find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * get the local path
	 * 
	 * @param path
	 *            - the path to clean
	 * @return the clean path
	 */
	public static String safePath(String path) {
		// "/" is always kept, and a backslash only where it is File.separator. On Unix "../a\\b"
		// becomes "../ab".
		Map<String, String> charMap = createCharMap();
		charMap.put(":", ":");
		charMap.put("_", "_");
		charMap.put(".", ".");
		charMap.put("/", "/");
		charMap.put("-", "-");
		charMap.put("(", "(");
		charMap.put(")", ")");
		charMap.put(",", ",");
		charMap.put("@", "@");
		charMap.put("?", "?");
		charMap.put("&", "&");
		charMap.put("=", "=");
		charMap.put(File.separator, File.separator);
		return filterByCharMap(charMap, path);
	}

	/**
	 * safe the url
	 * 
	 * @param url
	 *            - input url needs to check whether contains unprivileged
	 *            char.
	 * @return safe url
	 */
	public static String safeUrlUri(String url) {
		// "%" is not in the map, so percent-encoded text loses its marker: "a%20b" becomes "a20b".
		Map<String, String> charMap = createCharMap();
		charMap.put("-", "-");
		charMap.put("_", "_");
		charMap.put(".", ".");
		charMap.put("~", "~");
		charMap.put("!", "!");
		charMap.put("*", "*");
		charMap.put("'", "'");
		charMap.put("(", "(");
		charMap.put(")", ")");
		charMap.put(";", ";");
		charMap.put(":", ":");
		charMap.put("@", "@");
		charMap.put("&", "&");
		charMap.put("=", "=");
		charMap.put("+", "+");
		charMap.put("$", "$");
		charMap.put(",", ",");
		charMap.put("/", "/");
		charMap.put("?", "?");
		charMap.put("#", "#");
		charMap.put("[", "[");
		charMap.put("]", "]");
		charMap.put(File.separator, File.separator);
		return filterByCharMap(charMap, url);
	}

	/**
	 * the change the log information avoid the log inject
	 * 
	 * @param orgianlString
	 *            - the log information needs to clean
	 * @return the log information without log inject.
	 */
	public static String safeLog(String orgianlString) {
		// Line breaks, tabs, "/" and "-" are not in this map, so "x=1\nERROR y" becomes "x=1ERROR
		// y" and a forged second log line is merged into the first.
		Map<String, String> charMap = createCharMap();
		charMap.put(":", ":");
		charMap.put("_", "_");
		charMap.put("(", "(");
		charMap.put(")", ")");
		charMap.put("<", "<");
		charMap.put(">", ">");
		charMap.put("{", "{");
		charMap.put("}", "}");
		charMap.put("!", "!");
		charMap.put("*", "*");
		charMap.put("|", "|");
		charMap.put(".", ".");
		charMap.put(",", ",");
		charMap.put("=", "=");
		charMap.put("\"", "\"");
		charMap.put("?", "?");
		return filterByCharMap(charMap, orgianlString);
	}

	/**
	 * safe exception log include cause and stack trace of exception
	 * 
	 * @param throwable
	 *            - the exception to log
	 * @return the exception stack information
	 */
	public static String safeExceptionLog(Throwable throwable) {
		// A null throwable, including the end of a cause chain, yields "".
		if (throwable == null) {
			return "";
		}
		// IOException and its subclasses are reduced to the class name, with no message, stack
		// trace or cause. For example, a FileNotFoundException gives " Invalid
		// file::java.io.FileNotFoundException".
		if (throwable instanceof IOException) {
			return " Invalid file::" + throwable.getClass().getName();
		}
		StringBuilder resultBuilder = new StringBuilder();
		// Only the class name is written and never getMessage(), so message text does not reach
		// the output.
		resultBuilder.append("Exception:" + throwable.getClass().getName() + "\n");
		for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
			resultBuilder.append("\t\tat ");
			resultBuilder.append(stackTraceElement.getClassName());
			resultBuilder.append('.');
			resultBuilder.append(stackTraceElement.getMethodName());
			resultBuilder.append('(');
			// When no file name is known, StringBuilder appends the text "null", and the line
			// number may be negative.
			resultBuilder.append(stackTraceElement.getFileName());
			resultBuilder.append(':');
			resultBuilder.append(stackTraceElement.getLineNumber());
			resultBuilder.append(')');
			resultBuilder.append('\n');
		}
		// The cause's section is appended straight after this trace. An IOException cause shows up
		// as a single line with no trailing newline.
		if (throwable.getCause() != null) {
			resultBuilder.append(safeExceptionLog(throwable.getCause()));
		}
		return resultBuilder.toString();
	}

	/**
	 * create the default chars.
	 * 
	 * @return the default whitelist map of filter
	 */
	private static Map<String, String> createCharMap() {
		// A new map on every call means one filter's extra characters never leak into another
		// filter.
		Map<String, String> filterMap = new HashMap<String, String>();
		for (char i = 'a'; i <= 'z'; i++) {
			filterMap.put(String.valueOf(i), String.valueOf(i));
		}
		for (char i = 'A'; i <= 'Z'; i++) {
			filterMap.put(String.valueOf(i), String.valueOf(i));
		}
		// String.valueOf(int) produces the keys "0" through "9".
		for (int i = 0; i <= 9; i++) {
			filterMap.put(String.valueOf(i), String.valueOf(i));
		}
		filterMap.put(" ", " ");
		return filterMap;
	}

	/**
	 * used to check the character match the dictionary, if not matched it will
	 * be abandoned.
	 * 
	 * @param filterMap
	 *            - the white list map of in use.
	 * @param originalStr
	 *            - the string needs to check
	 * @return the whitelist of charactor
	 */
	private static String filterByCharMap(Map<String, String> filterMap, String originalStr) {
		// Null input gives "" rather than null for every filter that calls this.
		if (originalStr == null) {
			return "";
		}

		StringBuilder resultBuilder = new StringBuilder();
		String tempFilterStr;
		for (int i = 0; i < originalStr.length(); i++) {
			// Each UTF-16 char is looked up on its own. Characters outside the BMP arrive as two
			// surrogate chars, neither of which is in the map, so both are dropped.
			tempFilterStr = filterMap.get(String.valueOf(originalStr.charAt(i)));
			if (tempFilterStr != null) {
				resultBuilder.append(tempFilterStr);
			}
		}
		return resultBuilder.toString();
	}

	/**
	 * Safe an object.
	 * 
	 * @param object
	 *            The object to safe
	 * @return the same object
	 */
	public static <T> T safeObj(T object) {
		// The same reference is returned with nothing checked or changed.
		return object;
	}

	/**
	 * Safe an server response.
	 * 
	 * @param response
	 *            The server response string.
	 * @return the response, or empty if it is null.
	 */
	public static String safeResponse(String response) {
		// Only null is changed, to ""; any other string is returned as is.
		if (response == null) {
			return "";
		}

		return response;
	}
}
