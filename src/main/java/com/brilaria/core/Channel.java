/*
 * Maps each constant to a fixed integer code and back: value() turns a constant into its code
 * through a switch, and the static valueOf(int) turns a code back into a constant. The codes live
 * in private constants instead of coming from ordinal(), so reordering the constants does not
 * change any number. The named channels that have codes use 48 to 56 and 65 to 69, C1 to C30 use
 * 70 to 99, and C31 to C60 use 101 to 130. Code 0 and any code with no case decode as Other. Both
 * switches have to be edited together when a constant is added, or the new constant encodes as 0
 * and decodes as Other.
 */
package com.brilaria.core;

public enum Channel {
	Other,         //其他
	Manual,        //人工
	Ccb_Zyq,
	Ccb_Xh,
	Abc_B2c,
	Tl,
	Icbc_E,
	Abc_Yst,
	Spdb_Sfcg,
	Boc_Gscg,
	Tljr,
	Huaxia,        //华夏
	Yinlian,       //银联
	Ccb_Wl,
	Pinan,         //平安
	Yjnc,
	/**
	 * Generic slots C1 to C60 take codes 70 to 130 in order, with 100 left out between C30 and
	 * C31.
	 */
	C1,
	C2,
	C3,
	C4,
	C5,
	C6,
	C7,
	C8,
	C9,
	C10,
	C11,
	C12,
	C13,
	C14,
	C15,
	C16,
	C17,
	C18,
	C19,
	C20,
	C21,
	C22,
	C23,
	C24,
	C25,
	C26,
	C27,
	C28,
	C29,
	C30,
	C31,
	C32,
	C33,
	C34,
	C35,
	C36,
	C37,
	C38,
	C39,
	C40,
	C41,
	C42,
	C43,
	C44,
	C45,
	C46,
	C47,
	C48,
	C49,
	C50,
	C51,
	C52,
	C53,
	C54,
	C55,
	C56,
	C57,
	C58,
	C59,
	C60;

	/**
	 * These are compile-time int constants, which is what lets them serve as case labels in
	 * valueOf(int); 0 also serves as the result for anything unmapped in value().
	 */
	private static final int CodeOther = 0;
	private static final int CodeManual = 48;
	private static final int CodeCcb_Zyq = 49;
	private static final int CodeAbc_B2c = 50;
	private static final int CodeTl = 51;
	private static final int CodeIcbc_E = 52;
	private static final int CodeAbc_Yst = 53;
	private static final int CodeSpdb_Sfcg = 54;
	private static final int CodeBoc_Gscg = 55;
	private static final int CodeTljr = 56;
	private static final int CodeHuaxia=65;
	private static final int CodeYinlian=66;
	private static final int CodeCcb_Wl=67;
	private static final int CodePinan=68;
	private static final int CodeYjnc=69;
	/**
	 * CodeExtraN pairs with constant CN, rising by one from 70.
	 */
	private static final int CodeExtra1 = 70;
	private static final int CodeExtra2 = 71;
	private static final int CodeExtra3 = 72;
	private static final int CodeExtra4 = 73;
	private static final int CodeExtra5 = 74;
	private static final int CodeExtra6 = 75;
	private static final int CodeExtra7 = 76;
	private static final int CodeExtra8 = 77;
	private static final int CodeExtra9 = 78;
	private static final int CodeExtra10 = 79;
	private static final int CodeExtra11 = 80;
	private static final int CodeExtra12 = 81;
	private static final int CodeExtra13 = 82;
	private static final int CodeExtra14 = 83;
	private static final int CodeExtra15 = 84;
	private static final int CodeExtra16 = 85;
	private static final int CodeExtra17 = 86;
	private static final int CodeExtra18 = 87;
	private static final int CodeExtra19 = 88;
	private static final int CodeExtra20 = 89;
	private static final int CodeExtra21 = 90;
	private static final int CodeExtra22 = 91;
	private static final int CodeExtra23 = 92;
	private static final int CodeExtra24 = 93;
	private static final int CodeExtra25 = 94;
	private static final int CodeExtra26 = 95;
	private static final int CodeExtra27 = 96;
	private static final int CodeExtra28 = 97;
	private static final int CodeExtra29 = 98;
	private static final int CodeExtra30 = 99;
	/**
	 * CodeExtra30 ends at 99 and this one resumes at 101, so code 100 has no constant and
	 * valueOf(100) returns Other.
	 */
	private static final int CodeExtra31 = 101;
	private static final int CodeExtra32 = 102;
	private static final int CodeExtra33 = 103;
	private static final int CodeExtra34 = 104;
	private static final int CodeExtra35 = 105;
	private static final int CodeExtra36 = 106;
	private static final int CodeExtra37 = 107;
	private static final int CodeExtra38 = 108;
	private static final int CodeExtra39 = 109;
	private static final int CodeExtra40 = 110;
	private static final int CodeExtra41 = 111;
	private static final int CodeExtra42 = 112;
	private static final int CodeExtra43 = 113;
	private static final int CodeExtra44 = 114;
	private static final int CodeExtra45 = 115;
	private static final int CodeExtra46 = 116;
	private static final int CodeExtra47 = 117;
	private static final int CodeExtra48 = 118;
	private static final int CodeExtra49 = 119;
	private static final int CodeExtra50 = 120;
	private static final int CodeExtra51 = 121;
	private static final int CodeExtra52 = 122;
	private static final int CodeExtra53 = 123;
	private static final int CodeExtra54 = 124;
	private static final int CodeExtra55 = 125;
	private static final int CodeExtra56 = 126;
	private static final int CodeExtra57 = 127;
	private static final int CodeExtra58 = 128;
	private static final int CodeExtra59 = 129;
	private static final int CodeExtra60 = 130;
	/**
	 * Returns this constant's integer code; for example Huaxia returns 65, Tljr returns 56 and C31
	 * returns 101.
	 */
	public int value() {
		switch(this) {
		// Each case returns its private code constant, and each pair has to match the mirrored
		// case in valueOf(int) so that a code decodes back to the same constant.
		case Manual: return CodeManual;
		case Ccb_Zyq: return CodeCcb_Zyq;
		case Abc_B2c: return CodeAbc_B2c;
		case Tl: return CodeTl;
		case Icbc_E: return CodeIcbc_E;
		case Abc_Yst:return CodeAbc_Yst;
		case Spdb_Sfcg:return CodeSpdb_Sfcg;
		case Boc_Gscg:return CodeBoc_Gscg;
		case Tljr:return CodeTljr;
		case Huaxia: return CodeHuaxia;
		case Yinlian:return CodeYinlian;
		case Ccb_Wl:return CodeCcb_Wl;
		case Pinan:return CodePinan;
		case Yjnc:return CodeYjnc;
		case C1: return CodeExtra1;
		case C2: return CodeExtra2;
		case C3: return CodeExtra3;
		case C4: return CodeExtra4;
		case C5: return CodeExtra5;
		case C6: return CodeExtra6;
		case C7: return CodeExtra7;
		case C8: return CodeExtra8;
		case C9: return CodeExtra9;
		case C10: return CodeExtra10;
		case C11: return CodeExtra11;
		case C12: return CodeExtra12;
		case C13: return CodeExtra13;
		case C14: return CodeExtra14;
		case C15: return CodeExtra15;
		case C16: return CodeExtra16;
		case C17: return CodeExtra17;
		case C18: return CodeExtra18;
		case C19: return CodeExtra19;
		case C20: return CodeExtra20;
		case C21: return CodeExtra21;
		case C22: return CodeExtra22;
		case C23: return CodeExtra23;
		case C24: return CodeExtra24;
		case C25: return CodeExtra25;
		case C26: return CodeExtra26;
		case C27: return CodeExtra27;
		case C28: return CodeExtra28;
		case C29: return CodeExtra29;
		case C30: return CodeExtra30;
		case C31: return CodeExtra31;
		case C32: return CodeExtra32;
		case C33: return CodeExtra33;
		case C34: return CodeExtra34;
		case C35: return CodeExtra35;
		case C36: return CodeExtra36;
		case C37: return CodeExtra37;
		case C38: return CodeExtra38;
		case C39: return CodeExtra39;
		case C40: return CodeExtra40;
		case C41: return CodeExtra41;
		case C42: return CodeExtra42;
		case C43: return CodeExtra43;
		case C44: return CodeExtra44;
		case C45: return CodeExtra45;
		case C46: return CodeExtra46;
		case C47: return CodeExtra47;
		case C48: return CodeExtra48;
		case C49: return CodeExtra49;
		case C50: return CodeExtra50;
		case C51: return CodeExtra51;
		case C52: return CodeExtra52;
		case C53: return CodeExtra53;
		case C54: return CodeExtra54;
		case C55: return CodeExtra55;
		case C56: return CodeExtra56;
		case C57: return CodeExtra57;
		case C58: return CodeExtra58;
		case C59: return CodeExtra59;
		case C60: return CodeExtra60;
		// Other, and any constant without its own case, falls through to here and returns 0, so
		// such a constant cannot be told apart from Other by its code.
		case Other:
		default:
			return CodeOther;
		}
	}
	/**
	 * Overloads the valueOf(String) that every enum already has; this one decodes an integer code
	 * instead of a name. Example: 101 gives C31, 48 gives Manual, and 100 or a negative number
	 * gives Other.
	 */
	public static Channel valueOf(int code) {
		switch(code) {
		case CodeManual: return Manual;
		case CodeCcb_Zyq: return Ccb_Zyq;
		case CodeAbc_B2c: return Abc_B2c;
		case CodeTl: return Tl;
		case CodeIcbc_E: return Icbc_E;
		case CodeAbc_Yst:return Abc_Yst;
		case CodeSpdb_Sfcg:return Spdb_Sfcg;
		case CodeBoc_Gscg:return Boc_Gscg;
		case CodeTljr:return Tljr;
		case CodeHuaxia:return Huaxia;
		case CodeYinlian:return Yinlian;
		case CodeCcb_Wl:return Ccb_Wl;
		case CodePinan:return Pinan;
		case CodeYjnc:return Yjnc;
		case CodeExtra1: return C1;
		case CodeExtra2: return C2;
		case CodeExtra3: return C3;
		case CodeExtra4: return C4;
		case CodeExtra5: return C5;
		case CodeExtra6: return C6;
		case CodeExtra7: return C7;
		case CodeExtra8: return C8;
		case CodeExtra9: return C9;
		case CodeExtra10: return C10;
		case CodeExtra11: return C11;
		case CodeExtra12: return C12;
		case CodeExtra13: return C13;
		case CodeExtra14: return C14;
		case CodeExtra15: return C15;
		case CodeExtra16: return C16;
		case CodeExtra17: return C17;
		case CodeExtra18: return C18;
		case CodeExtra19: return C19;
		case CodeExtra20: return C20;
		case CodeExtra21: return C21;
		case CodeExtra22: return C22;
		case CodeExtra23: return C23;
		case CodeExtra24: return C24;
		case CodeExtra25: return C25;
		case CodeExtra26: return C26;
		case CodeExtra27: return C27;
		case CodeExtra28: return C28;
		case CodeExtra29: return C29;
		case CodeExtra30: return C30;
		case CodeExtra31: return C31;
		case CodeExtra32: return C32;
		case CodeExtra33: return C33;
		case CodeExtra34: return C34;
		case CodeExtra35: return C35;
		case CodeExtra36: return C36;
		case CodeExtra37: return C37;
		case CodeExtra38: return C38;
		case CodeExtra39: return C39;
		case CodeExtra40: return C40;
		case CodeExtra41: return C41;
		case CodeExtra42: return C42;
		case CodeExtra43: return C43;
		case CodeExtra44: return C44;
		case CodeExtra45: return C45;
		case CodeExtra46: return C46;
		case CodeExtra47: return C47;
		case CodeExtra48: return C48;
		case CodeExtra49: return C49;
		case CodeExtra50: return C50;
		case CodeExtra51: return C51;
		case CodeExtra52: return C52;
		case CodeExtra53: return C53;
		case CodeExtra54: return C54;
		case CodeExtra55: return C55;
		case CodeExtra56: return C56;
		case CodeExtra57: return C57;
		case CodeExtra58: return C58;
		case CodeExtra59: return C59;
		case CodeExtra60: return C60;
		// Code 0 and every unknown code return Other instead of throwing, so callers get no signal
		// that a code was not recognized.
		case CodeOther:
		default:
			return Other;
		}
	}
}
