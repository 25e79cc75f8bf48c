// Part of the stand-in for the shop's server (see ShopServer.java): writes its JSON replies and reads
// the single-quoted order texts that the app sends to operation 2000.
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Json {

	/** Keys the app reads into Gson int fields: written as JSON numbers. */
	private static final Set<String> INTS = Set.of("success", "msgid", "pageCount", "recordCount", "GID", "Gsfsc",
			"Gsfyhq", "Gsfjf", "Gssmd", "Gsfnew", "Gsfhot", "Gzt", "Gkcsl", "Gthjf", "Gpx", "GTID", "IID", "BID");

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, null, o);
		return b.toString();
	}

	private static void write(StringBuilder b, String key, Object o) {
		if (o instanceof Map<?, ?> m) {
			String sep = "{";
			for (Map.Entry<?, ?> e : m.entrySet()) {
				b.append(sep);
				sep = ",";
				string(b, e.getKey().toString());
				b.append(':');
				write(b, e.getKey().toString(), e.getValue());
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof List<?> l) {
			b.append('[');
			for (int i = 0; i < l.size(); i++) {
				if (i > 0) b.append(',');
				write(b, null, l.get(i));
			}
			b.append(']');
		} else if (o == null) {
			b.append("null");
		} else if (o instanceof Number || key != null && INTS.contains(key) && o.toString().matches("-?\\d+")) {
			b.append(o);
		} else {
			string(b, o.toString());
		}
	}

	private static void string(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		b.append('"');
	}

	/** The objects of {'k':'v',...} or [{...},...] text (quotes ' or ", escapes \\ \' \" and \\uXXXX). */
	static List<Map<String, String>> objects(String s) {
		List<Map<String, String>> out = new ArrayList<>();
		Map<String, String> cur = null;
		String key = null;
		for (int i = 0; s != null && i < s.length(); i++) {
			char q = s.charAt(i);
			if (q == '{') {
				out.add(cur = new LinkedHashMap<>());
				key = null;
			} else if (q == '\'' || q == '"') {
				StringBuilder v = new StringBuilder();
				for (i++; i < s.length() && s.charAt(i) != q; i++) {
					char c = s.charAt(i);
					if (c == '\\' && i + 1 < s.length()) {
						c = s.charAt(++i);
						if (c == 'u' && i + 4 < s.length()) {
							c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						}
					}
					v.append(c);
				}
				if (cur == null) continue;
				if (key == null) key = v.toString();
				else {
					cur.put(key, v.toString());
					key = null;
				}
			}
		}
		return out;
	}
}
