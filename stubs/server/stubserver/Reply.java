/*
 * Part of the replacement server (stands in for the hospital's servers):
 * one HTTP answer (status, content type, body) and the JSON envelope of the
 * main API: {"Success":true,"ErrorCode":0,"ErrorMessage":"", ...payload}.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class Reply {

	public static final String JSON = "application/json; charset=utf-8";
	public static final String TEXT = "text/plain; charset=utf-8";

	public final int status;
	public final String contentType;
	public final byte[] body;

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** Success envelope with no payload. */
	public static Reply ok() {
		return ok(new JSONObject());
	}

	/** Success envelope with the payload's keys at the top level. */
	public static Reply ok(JSONObject payload) {
		JSONObject root = envelope(true, 0, "");
		try {
			for (Iterator<String> it = payload.keys(); it.hasNext();) {
				String key = it.next();
				root.put(key, payload.get(key));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json(root);
	}

	/** Failure envelope: Success false with an error code and message. */
	public static Reply fail(int errorCode, String message) {
		return json(envelope(false, errorCode, message));
	}

	public static Reply json(JSONObject root) {
		return new Reply(200, JSON, root.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static Reply text(String text) {
		return text(200, text);
	}

	public static Reply text(int status, String text) {
		return new Reply(status, TEXT, text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(byte[] body, String contentType) {
		return new Reply(200, contentType, body);
	}

	public static Reply notFound() {
		return text(404, "Not found");
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	private static JSONObject envelope(boolean success, int errorCode, String message) {
		try {
			return new JSONObject().put("Success", success).put("ErrorCode", errorCode)
					.put("ErrorMessage", message == null ? "" : message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
