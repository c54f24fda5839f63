/*
 * Lookup tables that turn Tamil Unicode into strings of legacy glyph codes. glyphFor maps one code
 * point through glyphTable by its offset from U+0B80. toLegacy matches a whole syllable string in
 * tamilSyllables and returns the legacyCodes entry at the same index. Both methods return "?" when
 * nothing matches. The constructor fills every table, and no method changes them afterwards.
 * isTamilConsonant tests the range U+0B95 to U+0BB9.
 */
package unnamed;

public final class TamilFontMap {

	// legacy glyph strings indexed by code point minus U+0B80
	public String[] glyphTable = new String[112];
	// legacy glyph codes for the syllables at the same index in tamilSyllables
	public String[] legacyCodes = new String[43];
	/**
	 * Parallel to legacyCodes, so the two arrays must keep the same order and the same length of
	 * 43.
	 */
	public String[] tamilSyllables = new String[43];

	/**
	 * Joiners map to an empty string so that they produce no glyph. ch must not be below U+0B80,
	 * since k would then be negative. U+0B95 gives k = 21 and so glyphTable[21].
	 */
	public final String glyphFor(char ch) {
		if (ch == '\u200d' || ch == '\u200c') return "";
		// U+0B80 is the start of the Tamil block
		int k = ch - '\u0B80';
		if (k < 112) return glyphTable[k];
		return "?";
	}

	public static boolean isTamilConsonant(char ch) {
		if (ch >= '\u0b95' && ch <= '\u0bb9') {
			return true;
		}
		return false;
	}

	public final String toLegacy(String A) {
		for (int i = 0; i < 43; i++)
			if (tamilSyllables[i].equals(A)) {
				return legacyCodes[i];
			}
		return "?";
	}

	/**
	 * The tables are instance fields, so every TamilFontMap builds its own copy.
	 */
	public TamilFontMap() {

		// Entries holding "?" have no glyph, and indexes 60 and 61 map to nothing. Several code
		// points share one glyph, and some entries, such as index 12, are two glyph codes long.
		glyphTable[0] = "?";
		glyphTable[1] = "\u00c2";
		glyphTable[2] = "\u00c2";
		glyphTable[3] = "r";
		glyphTable[4] = "?";
		glyphTable[5] = "t";
		glyphTable[6] = "u";
		glyphTable[7] = "v";
		glyphTable[8] = "w";
		glyphTable[9] = "x";
		glyphTable[10] = "y";
		glyphTable[11] = "\u00dc";
		glyphTable[12] = "\u00b8\u00ba";
		glyphTable[13] = "|";
		glyphTable[14] = "z";
		glyphTable[15] = "|";
		glyphTable[16] = "\\";
		glyphTable[17] = "\u00a1";
		glyphTable[18] = "\u00b9";
		glyphTable[19] = "\u00a1";
		glyphTable[20] = "\u00b9\u00b7";
		glyphTable[21] = "\u00a8";
		glyphTable[22] = "\u00a8";
		glyphTable[23] = "\u00a8";
		glyphTable[24] = "\u00a8";
		glyphTable[25] = "\u00a9";
		glyphTable[26] = "\u00aa";
		glyphTable[27] = "\u00aa";
		glyphTable[28] = "\u00a7";
		glyphTable[29] = "\u00a7";
		glyphTable[30] = "\u00ab";
		glyphTable[31] = "\u00ac";
		glyphTable[32] = "\u00ac";
		glyphTable[33] = "\u00ac";
		glyphTable[34] = "\u00ac";
		glyphTable[35] = "\u00ad";
		glyphTable[36] = "\u00ae";
		glyphTable[37] = "\u00ae";
		glyphTable[38] = "\u00ae";
		glyphTable[39] = "\u00ae";
		glyphTable[40] = "\u00af";
		glyphTable[41] = "\u00a6";
		glyphTable[42] = "\u00b0";
		glyphTable[43] = "\u00b0";
		glyphTable[44] = "\u00b0";
		glyphTable[45] = "\u00b0";
		glyphTable[46] = "\u00b1";
		glyphTable[47] = "\u00b2";
		glyphTable[48] = "\u00b3";
		glyphTable[49] = "\u00b8";
		glyphTable[50] = "\u00b4";
		glyphTable[51] = "\u00ca";
		glyphTable[52] = "\u00b6";
		glyphTable[53] = "\u00a5";
		glyphTable[54] = "m";
		glyphTable[55] = "m";
		glyphTable[56] = "n";
		glyphTable[57] = "o";
		glyphTable[58] = "?";
		glyphTable[59] = "?";
		glyphTable[60] = "";
		glyphTable[61] = "";
		glyphTable[62] = "a";
		glyphTable[63] = "\u00ba";
		glyphTable[64] = "\u00bb";
		glyphTable[65] = "\u00d1";
		glyphTable[66] = "\u00d2";
		glyphTable[67] = "\u00b3";
		glyphTable[68] = "\u00b3";
		glyphTable[69] = "\u00d3";
		glyphTable[70] = "\u00d4";
		glyphTable[71] = "\u00d3";
		glyphTable[72] = "\u00d5";
		glyphTable[73] = "\u00d3";
		glyphTable[74] = "\u00d4";
		glyphTable[75] = "\u00d3";
		glyphTable[76] = "\u00d4";
		glyphTable[77] = "\u00bc";
		glyphTable[78] = "?";
		glyphTable[79] = "?";
		glyphTable[80] = "y\u00c2";
		glyphTable[81] = "?";
		glyphTable[82] = "?";
		glyphTable[83] = "?";
		glyphTable[84] = "?";
		glyphTable[85] = "?";
		glyphTable[86] = "?";
		glyphTable[87] = "?";
		glyphTable[88] = "\u00a8";
		glyphTable[89] = "\u00a8";
		glyphTable[90] = "\u00a8";
		glyphTable[91] = "\u00a7";
		glyphTable[92] = "\u00ac";
		glyphTable[93] = "\u00ac";
		glyphTable[94] = "\u00b0";
		glyphTable[95] = "\u00b2";
		glyphTable[96] = "\u00dc";
		glyphTable[97] = "\u00b8\u00ba";
		glyphTable[98] = "\u00b3";
		glyphTable[99] = "\u00b3";
		glyphTable[100] = ":";
		glyphTable[101] = ":";
		glyphTable[102] = "0";
		glyphTable[103] = "1";
		glyphTable[104] = "2";
		glyphTable[105] = "3";
		glyphTable[106] = "4";
		// Index 102 is U+0BE6, so indexes 102 to 111 map the ten Tamil digit code points to the
		// ASCII digits 0 to 9.
		glyphTable[107] = "5";
		glyphTable[108] = "6";
		glyphTable[109] = "7";
		glyphTable[110] = "8";
		glyphTable[111] = "9";

		// Some codes are two characters long, so one syllable can become two glyphs.
		legacyCodes[0] = "@";
		legacyCodes[1] = "A";
		legacyCodes[2] = "c";
		legacyCodes[3] = "\u00a9\u00bd";
		legacyCodes[4] = "\u00c1";
		legacyCodes[5] = "C";
		legacyCodes[6] = "D";
		legacyCodes[7] = "D\u00bf";
		legacyCodes[8] = "E";
		legacyCodes[9] = "F";
		legacyCodes[10] = "\u00ef";
		legacyCodes[11] = "\u00da";
		legacyCodes[12] = "H";
		legacyCodes[13] = "H\u00bf";
		legacyCodes[14] = "L";
		legacyCodes[15] = "L\u00bf";
		legacyCodes[16] = "M";
		legacyCodes[17] = "M\u00bf";
		legacyCodes[18] = "X";
		legacyCodes[19] = "X\u00bf";
		legacyCodes[20] = "e";
		legacyCodes[21] = "f";
		legacyCodes[22] = "N";
		legacyCodes[23] = "O";
		legacyCodes[24] = "g";
		legacyCodes[25] = "h";
		legacyCodes[26] = "Q";
		legacyCodes[27] = "\u00c0";
		legacyCodes[28] = "U";
		legacyCodes[29] = "U\u00bf";
		legacyCodes[30] = "S";
		legacyCodes[31] = "S\u00bf";
		legacyCodes[32] = "Z";
		legacyCodes[33] = "^";
		legacyCodes[34] = "T";
		legacyCodes[35] = "Y";
		legacyCodes[36] = "i";
		legacyCodes[37] = "i\u00bd";
		legacyCodes[38] = "\u00a4";
		legacyCodes[39] = "\u00a4\u00bc";
		legacyCodes[40] = "\u00db";
		legacyCodes[41] = "\u00dc";
		legacyCodes[42] = "\u00dd";


		// 43 Tamil syllables
		tamilSyllables[0] = "\u0b95\u0bc1";
		tamilSyllables[1] = "\u0b95\u0bc2";
		tamilSyllables[2] = "\u0b99\u0bc1";
		tamilSyllables[3] = "\u0b99\u0bc2";
		tamilSyllables[4] = "\u0b9a\u0bc1";
		tamilSyllables[5] = "\u0b9a\u0bc2";
		tamilSyllables[6] = "\u0b9e\u0bc1";
		tamilSyllables[7] = "\u0b9e\u0bc2";
		tamilSyllables[8] = "\u0b9f\u0bc1";
		tamilSyllables[9] = "\u0b9f\u0bc2";
		tamilSyllables[10] = "\u0b9f\u0bbf";
		tamilSyllables[11] = "\u0b9f\u0bc0";
		tamilSyllables[12] = "\u0ba3\u0bc1";
		tamilSyllables[13] = "\u0ba3\u0bc2";
		tamilSyllables[14] = "\u0ba4\u0bc1";
		tamilSyllables[15] = "\u0ba4\u0bc2";
		tamilSyllables[16] = "\u0ba8\u0bc1";
		tamilSyllables[17] = "\u0ba8\u0bc2";
		tamilSyllables[18] = "\u0ba9\u0bc1";
		tamilSyllables[19] = "\u0ba9\u0bc2";
		tamilSyllables[20] = "\u0baa\u0bc1";
		tamilSyllables[21] = "\u0baa\u0bc2";
		tamilSyllables[22] = "\u0bae\u0bc1";
		tamilSyllables[23] = "\u0bae\u0bc2";
		tamilSyllables[24] = "\u0baf\u0bc1";
		tamilSyllables[25] = "\u0baf\u0bc2";
		tamilSyllables[26] = "\u0bb0\u0bc1";
		tamilSyllables[27] = "\u0bb0\u0bc2";
		tamilSyllables[28] = "\u0bb1\u0bc1";
		tamilSyllables[29] = "\u0bb1\u0bc2";
		tamilSyllables[30] = "\u0bb2\u0bc1";
		tamilSyllables[31] = "\u0bb2\u0bc2";
		tamilSyllables[32] = "\u0bb3\u0bc1";
		tamilSyllables[33] = "\u0bb3\u0bc2";

		tamilSyllables[34]= "\u0bb4\u0bc1";
		tamilSyllables[35]=  "\u0bb4\u0bc2";
		tamilSyllables[36]=  "\u0bb5\u0bc1";
		tamilSyllables[37]=  "\u0bb5\u0bc2";
		tamilSyllables[38]=  "\u0b95\u0bcd\u0bb7";
		tamilSyllables[39]=  "\u0b95\u0bcd\u0bb7\u0bcd";
		tamilSyllables[40]=  "\u0bb0\u0bc0";
		tamilSyllables[41]=  "\u0bb0\u0bbf";
		tamilSyllables[42]=  "\u0bb0\u0bcd";

	}


}
