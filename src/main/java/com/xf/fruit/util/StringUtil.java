/*
 * Helpers that tolerate null, for text checks and for trimming the decimals of price strings.
 */
package com.xf.fruit.util;

public class StringUtil {
	
	public static boolean isEmpty(CharSequence c) {
		// Whitespace-only text also counts as empty.
		return c == null || "".equals(c.toString().trim());
	}

	public static String noEmptyString(String txt) {
		return txt == null ? "" : txt;
	}

	/**
	 * 保留两位小数
	 */
	public static String dotTwo(String price) {
		if (price != null && price.indexOf(".") != -1) {
			// l counts the dot plus the digits after it. For "12.345", l is 6 - 2 = 4 > 3, so it
			// is cut to "12.34". For "12.005" the cut gives "12.00", which then becomes "12".
			int l = price.length() - price.indexOf(".");
			System.out.println(l);
			if (l > 3) {
				price = price.substring(0, price.indexOf(".") + 3).replace(
						".00", "");
				return price;
			}
		}
		if (price != null) {
			price = price.replace(".00", "");
		}
		return price;
	}

	/**
	 * Truncates and does not round, so "9.99" becomes "9".
	 */
	public static String noDot(String price) {
		if (price != null && price.contains(".")) {
			return price.substring(0, price.indexOf("."));
		}
		return price;
	}
	
}
