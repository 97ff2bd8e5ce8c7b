package com.fentanix.util.general;

import net.sourceforge.pinyin4j.PinyinHelper;

public class Pinyin4jUtil {

	/**
	 * The upper-case first letter of each Chinese character's pinyin; other characters are kept
	 * and upper-cased. "" for null or empty text.
	 */
	public static String getPinyinFirstToUpperCase(String src) {
		if (src == null || src.isEmpty()) {
			return "";
		}
		StringBuilder initials = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
			// For a character with several readings, only the first listed is used. Characters the
			// library cannot read give null and are kept as they are.
			initials.append(pinyins != null && pinyins.length > 0 ? pinyins[0].charAt(0) : c);
		}
		// Upper-cases the whole result, e.g. "张三" gives "ZS" and "a张1" gives "AZ1".
		return initials.toString().toUpperCase();
	}
}
