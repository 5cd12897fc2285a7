package com.mimeno.pay.ali.bean;

/**
 * The answer of an Alipay payment, "resultStatus={..};result={..};memo={..}", split into its
 * fields. A field that is missing reads as null. 9000 is paid, 8000 is being confirmed, 6001 is
 * cancelled by the user.
 */
public class PayResult {

	private static final String KEY_RESULT_STATUS = "resultStatus";
	private static final String KEY_RESULT = "result";
	private static final String KEY_MEMO = "memo";
	/**
	 * A value ends where ";key={" of any of these keys begins.
	 */
	private static final String[] KEYS = { KEY_RESULT_STATUS, KEY_RESULT, KEY_MEMO };

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			// A null answer leaves every field null.
			return;
		}
		resultStatus = gatherValue(rawResult, KEY_RESULT_STATUS);
		result = gatherValue(rawResult, KEY_RESULT);
	}

	/**
	 * The text between "key={" and its closing brace. A value may itself hold braces or ';', so
	 * it ends at the last '}' before the next ";otherKey={" (or the end).
	 */
	private static String gatherValue(String raw, String key) {
		String prefix = key + "={";
		// The key must stand at the start or follow ';', so the same text inside another value is
		// not taken for a key.
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		// start pointed at the ';' (or 0); this moves it past "key={". For
		// "resultStatus={9000};result={}", resultStatus starts at 14, ends before 19, the last '}'
		// is at 18, and the value is "9000".
		start = raw.indexOf(prefix, start) + prefix.length();
		int end = raw.length();
		for (String other : KEYS) {
			int next = raw.indexOf(";" + other + "={", start);
			if (next >= 0 && next < end) {
				end = next;
			}
		}
		// With no closing brace the value runs to end. "key={}" gives "".
		int close = raw.lastIndexOf('}', end - 1);
		return close >= start ? raw.substring(start, close) : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
