// Stand-in for the ADG SDK (com.socdm.d.adgeneration.adresponse): the error of an ad response that
// can't be parsed, naming the missing key or carrying the JSON error.
package com.socdm.d.adgeneration.adresponse;

public final class ResponseParserException extends Exception {
	private ResponseParserException(String message, Throwable cause) {
		super(message, cause);
	}

	public static ResponseParserException keyNotFound(String key) {
		return new ResponseParserException("key not found: " + key, null);
	}

	public static ResponseParserException invalidJSON(Exception e) {
		return new ResponseParserException("invalid JSON", e);
	}
}
