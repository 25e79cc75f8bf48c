/*
 * Pulls the resultStatus value out of Alipay's semicolon-separated answer and ignores every other
 * part.
 */
package com.xf.fruit.alipay;

/**
 * The Alipay answer, resultStatus={…};memo={…};result={…}. The status is "" when the answer has none.
 */
public class PayResult {
	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// A value that contains a semicolon is split across parts and then matches nothing.
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				// For example, the part resultStatus={123} yields 123. If several parts match, the
				// last one wins.
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
