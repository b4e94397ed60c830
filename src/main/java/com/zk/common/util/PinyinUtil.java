/*
 * Initials come from pinyin4j's first reading of each character, so null input throws
 * NullPointerException.
 */
package com.zk.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinUtil {

	/**
	 * 汉字转为拼音首字母，其他字符不变
	 */
	public static String converterToFirstSpell(String chines) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : chines.toCharArray()) {
			String[] py = null;
			try {
				// Characters up to 128 are copied as they are; above that, a character with no
				// reading, such as punctuation, stays unchanged too.
				py = c > 128 ? PinyinHelper.toHanyuPinyinStringArray(c, format) : null;
			} catch (Exception e) {
				py = null;
			}
			// A character with several readings uses its first one only.
			sb.append(py != null && py.length > 0 ? py[0].charAt(0) : c);
		}
		return sb.toString();
	}
}
