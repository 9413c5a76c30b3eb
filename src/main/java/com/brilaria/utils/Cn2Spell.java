/*
 * Turns a string into its pinyin initials. Each char above 128 is looked up in pinyin4j with a
 * lowercase, toneless format and replaced by the first letter of its first reading, so for a char
 * with several readings only the first one counts. Every other char, or one with no reading, is
 * kept in lowercase.
 */
package com.brilaria.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public final class Cn2Spell {

	/**
	 * 汉字取拼音首字母（小写），其它字符转小写保留；null为""
	 */
	public static String converterToFirstSpell(String chinese) {
		StringBuilder spell = new StringBuilder();
		if (chinese == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (char c : chinese.toCharArray()) {
			String[] pinyins = null;
			// Only chars above 128 are looked up, so ASCII letters and digits go straight to the
			// lowercase branch; for example "A中" gives "az".
			if (c > 128) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
				}
			}
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				spell.append(pinyins[0].charAt(0));
			} else {
				spell.append(Character.toLowerCase(c));
			}
		}
		return spell.toString();
	}
}
