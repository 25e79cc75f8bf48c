/*
 * Parses the small success/msg/retVal reply with org.json instead of Gson. Each key is read with
 * opt*, so a missing key gives 0 or empty text.
 */
package com.xf.fruit.data;

import com.xf.fruit.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply envelope of the operations that return no list. retVal is always text; a caller
 * parses it as the number, id or URL the operation returns.
 */
public class Result implements Serializable {
	private int success;
	private String msg;
	/**
	 * Always text, even when the JSON holds a number; optString converts it, so 42 becomes "42".
	 */
	private String retVal;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRetVal() {
		return retVal;
	}

	/**
	 * Never returns null: empty or malformed text gives a Result with success 0, so callers can
	 * test getSuccess() directly.
	 */
	public static Result toFromJson(String jsonObj) {
		Result result = new Result();
		if (!StringUtil.isEmpty(jsonObj)) {
			try {
				JSONObject json = new JSONObject(jsonObj);
				// A success sent as text such as "1" is converted by optInt; non-numeric text
				// gives 0.
				result.success = json.optInt("success");
				result.msg = json.optString("msg");
				result.retVal = json.optString("retVal");
			} catch (JSONException e) {
				// Only the JSONObject constructor can throw here, so a failure leaves every field
				// unset and success stays 0.
				e.printStackTrace();
			}
		}
		return result;
	}
}
