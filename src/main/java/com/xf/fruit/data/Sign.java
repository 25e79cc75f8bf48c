/*
 * Represents one sign-in entry, identified by name, with a flag for whether it is signed. Equality
 * and hashing use only name. SignList.dataSwitch relies on that: it renames each server record to
 * the day of the month parsed from SMdate, then marks every local entry whose name matches.
 */
package com.xf.fruit.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 签到实体
 */
public class Sign {

	private String name;
	private boolean sign;
	private String SMdate;
	/**
	 * Parser for SMdate. Only the no-argument constructor creates it, and Gson builds parsed
	 * entries through that constructor.
	 */
	SimpleDateFormat sf;

	public Sign() {
		super();
		sf = new SimpleDateFormat("yyyy/MM/dd H:mm:ss");
	}

	public Sign(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSign() {
		return sign;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public String getSMdate() {
		return SMdate;
	}

	/**
	 * Returns the day of the month as text without a leading zero; an SMdate on day 9 gives "9",
	 * not "09". A null SMdate or a parse failure gives null.
	 */
	public String getDate() {
		if (SMdate != null) {
			Date date;
			try {
				date = sf.parse(SMdate);
				return String.valueOf(date.getDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void setSMdate(String sMdate) {
		SMdate = sMdate;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Sign other = (Sign) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	public static class SignList extends DataList<Sign> {

		public static SignList fromJson(String json) {
			Gson gson = new Gson();
			SignList list = gson.fromJson(json, new TypeToken<SignList>() {
			}.getType());
			return list;
		}

		/**
		 * 查询数据对照：将已签到的日期标记到 org 中
		 * @param org
		 * @param sig
		 * @return 今天已签到返回true，否则返回false
		 */
		public static boolean dataSwitch(List<Sign> org, List<Sign> sig) {
			boolean signedToday = false;
			// This loop must run before the second one, because contains matches by name and these
			// names are only set here.
			for (Sign s : sig) {
				String date = s.getDate();
				if (date != null) {
					Log.i("TAG", "SIGN::" + date);
					s.setName(date);
					s.setSign(true);
				}
			}

			for (Sign o : org) {
				// Only the day of the month is compared, so a record from another month with the
				// same day also matches.
				if (sig.contains(o)) {
					o.setSign(true);
					if (String.valueOf((new Date()).getDate()).equals(
							o.getName())) {
						signedToday = true;
					}
				}
			}
			return signedToday;
		}
	}
}
