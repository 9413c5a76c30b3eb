package com.brilaria.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Goods search matches lower-cased input against the pinyin initials of a Chinese name. */
public class Cn2SpellTest {

	@Test
	public void initialsOfChineseName() {
		assertEquals("by", Cn2Spell.converterToFirstSpell("白银"));
		assertEquals("agbyt+d", Cn2Spell.converterToFirstSpell("AG白银T+D"));
		assertEquals("", Cn2Spell.converterToFirstSpell(null));
	}
}
