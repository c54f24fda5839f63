package unnamed;

/**
 * This class implements a Tamil transliterator (converter).
 * It converts UNICODE Indic text (characters of the other Indian scripts are
 * first mapped into the Tamil block) into the alternative 8-bit encoding
 * (henceforth referred to as 'legacy' encoding) held by the font map.
 *
 */
public final class TamilTransliterator {
	/* Public fields */
	
	/*
	 * List containing the UNICODE ranges for Indian scripts, one row per script:
	 * 	0: Devanagari range
	 * 	1: Bengali range
	 * 	2: Gurmukhi range
	 * 	3: Gujarati range
	 * 	4: Oriya range
	 * 	5: Tamil range
	 * 	6: Telugu range
	 * 	7: Kannada range
	 * 	8: Malayalam range
	 *
	 */
	public final char[][] indicRanges =
		{{'\u0900', '\u097F'}, {'\u0980', '\u09FF'}, {'\u0A00', '\u0A7F'},
		 {'\u0A80', '\u0AFF'}, {'\u0B00', '\u0B7F'}, {'\u0B80', '\u0BFF'},
		 {'\u0C00', '\u0C7F'}, {'\u0C80', '\u0CFF'}, {'\u0D00', '\u0D7F'}};
	
	/* Data structures used for storage and retrieval during
	 * the transliteration process
	 */
	
	/** The font map (Indic-to-Legacy character map) */
	public static TamilFontMap dictionary;
	
	/** Output from the last romanization phase */
	public StringBuffer output = null;
	
	/** Length of last romanized string */
	public int lastLength = 0;
	
	/** Buffer for storing last romanized string */
	public String lastRomanized;
	
	/** Constructor; initializes context */
	public TamilTransliterator()
	{
		// The map is static, so constructing any instance replaces the map shared by every
		// instance.
		dictionary = new TamilFontMap();
	}
	
	/** Resets context */
	private void reset() {
		lastLength = 0;
		lastRomanized = null;
	}
	
	/** Wrapper method for transliterating between UNICODE Tamil and the
	 * alternative 8-bit encoding represented by the character map `dictionary'.
	 * @param source Input string (UNICODE Indic)
	 * @return Transliterated 8-bit Tamil string.
	 */
	public final String transliterate(String source)
	{
		String romanized;
		// count starts at 1, so the test count >= 6 below needs five repeats on top of it.
		int sourceLen, i, j, count = 1;
		char current, next = '\0';
		
		// Guard against empty transliteration attempts
		if ((romanized = mapToTamil(source)) == null
			|| (sourceLen = romanized.length()) == 0) {
			return ("");
		}
		
		if (sourceLen > 1) {
			// next starts as the character at index 1, so at i = 1 the first odd-position
			// character always matches itself: it is appended twice and count becomes 2.
			next = romanized.charAt(1);
		}
		
		// Long strings starting with a virama are rebuilt: characters at even
		// positions are kept, a character at an odd position is kept (twice)
		// only when it repeats the previous odd-position character
		if (romanized.charAt(0) == '\u0BCD' && sourceLen >= 9) {
			j = 0;
			StringBuffer nodupes = new StringBuffer("");
			// Starting at index 1 drops the leading virama from the rebuilt string.
			for (i = j + 1; i < sourceLen; i++) {
				current = romanized.charAt(i);
				if (i % 2 != 0) {
					if (current == next) {
						nodupes.append(current);
						nodupes.append(current);
						count++;
					}
					next = current;
				}
				else {
					nodupes.append(current);
				}
			}
			// Use the rebuilt string only if five or more repeats occurred
			if (count >= 6) {
				// Otherwise the rebuilt string is discarded and romanized keeps the mapped input
				// unchanged.
				romanized = nodupes.toString();
			}
		}
		
		romanized = romanize(romanized);
		return (romanized);
	}
	
	/** Helper: Maps characters of the other Indian scripts into the Tamil block
	 * @param source Input string
	 * @return Converted string
	 */
	private String mapToTamil(String source)
	{
		char current;
		int numChars = source.length();
		StringBuffer strBuf = new StringBuffer();
		int i;
		
		for (i = 0; i < numChars; i++) {
			// Tamil characters and the zero-width (non-)joiners are kept as they are
			current = source.charAt(i);
			if ((current >= '\u0B80' && current <= '\u0BFF')
				|| current == '\u200D' || current == '\u200C') {
				strBuf.append(current);
				continue;
			}
			else {
				// Characters outside all nine ranges come back from mapChar unchanged.
				current = mapChar(current);
			}
			strBuf.append(current);
		}
		return (strBuf.toString());
	}
	
	/** Maps a character from the source script to the Tamil block
	 * @param in Input char
	 * @return Mapped char
	 */
	private char mapChar(char in) {
		int i;
		// The Tamil row also matches, but Tamil characters never get here because mapToTamil keeps
		// them as they are. The loop stops at the first range that contains the character.
		for (i = 0; i < indicRanges.length; i++) {
			if (in >= indicRanges[i][0]
				&& in <= indicRanges[i][1]) {
				// Special cases before shifting:
				// ------------------------
				//   U+09F0 -> U+09B0
				//   U+09F1 -> U+09B5
				//   U+0A70 -> U+0A02
				// ------------------------
				// Special case 1: 09F0 -> 09B0
				if (in == '\u09F0') {
					in = '\u09B0';
				}
				// Special case 2: 09F1 -> 09B5
				else if (in == '\u09F1') {
					in = '\u09B5';
				}
				// Special case 3: 0A70 -> 0A02
				else if (in == '\u0A70') {
					in = '\u0A02';
				}
				// Shift from the start of the source script to the start of the Tamil block
				in = (char) (in - indicRanges[i][0] + '\u0B80');
				// Example: Devanagari U+0915 gives 0x0915 - 0x0900 + 0x0B80 = U+0B95. U+09F0 is
				// first changed to U+09B0 and then shifted to U+0BB0.
				break;
			}
		}
		return (in);
	}
	
	/** Core method for romanizing Indic UNICODE Tamil character strings into
	 * an alternative 8-bit encoding
	 * @param indic Indic string
	 * @return Romanized string
	 */
	private String romanize(String indic)
	{
		char current, next, nextK;
		int i = 0, j;
		String temp, legacyMatch, fourCharKey, threeCharKey, pairKey;
		boolean isConsonant;
		
		// A new buffer is made per call; it stays readable through the public field until the next
		// call.
		output = new StringBuffer();
		
		j = indic.length();
		while (i < j) {
			current = indic.charAt(i);
			// Only a consonant may start a multi-character sequence
			isConsonant = TamilFontMap.isTamilConsonant(current);
			
			if (isConsonant && i + 1 < j) {
				next = indic.charAt(i + 1);
				
				// Only Ka (U+0B95) followed by a virama can start a three- or four-character key.
				if (next == '\u0BCD' && current == '\u0B95' && i + 2 < j) {
					// <Ka-virama-X>: check four-character matches before
					// three-character and two-character ones
					next = indic.charAt(i + 2);
					if (i + 3 < j) {
						nextK = indic.charAt(i + 3);
						fourCharKey = new StringBuffer().append(String.valueOf(current)).append('\u0BCD').
							append(String.valueOf(next)).append(String.valueOf(nextK)).
							toString();
						legacyMatch = dictionary.toLegacy(fourCharKey);
						// "?" means that the map has no entry
						if (!legacyMatch.equals("?")) {
							output.append(legacyMatch);
							// Consumes Ka, virama and the two following characters.
							i += 4;
							continue;
						}
					}
					// Couldn't find a four-character match; try three characters instead
					threeCharKey = new StringBuffer().append(String.valueOf(current)).append('\u0BCD').
						append(String.valueOf(next)).
						toString();
					legacyMatch = dictionary.toLegacy(threeCharKey);
					if (!legacyMatch.equals("?")) {
						output.append(legacyMatch);
						lastLength = legacyMatch.length();
						i += 3;
						continue;
					}
					next = '\u0BCD';
				}
				// Try the consonant paired with `next'
				pairKey = new StringBuffer().append(String.valueOf(current)).append(String.valueOf(next)).
					toString();
				legacyMatch = dictionary.toLegacy(pairKey);
				if (!legacyMatch.equals("?")) {
					output.append(legacyMatch);
					lastLength = legacyMatch.length();
					i += 2;
					continue;
				}
			}
			// Didn't find a match using any of the above methods; therefore,
			// assume that our INDIC character represents a single letter
			// substitution using the mapping from our font file
			lastRomanized = dictionary.glyphFor(current);
			output.append(lastRomanized);
			
			// Sign U+0BBC after a consonant joins the consonant's glyphs
			if (isConsonant && i + 1 < j && (next = indic.charAt(i + 1)) == '\u0BBC') {
				temp = dictionary.glyphFor(next);
				output.append(temp);
				lastRomanized = new StringBuffer().append(lastRomanized).append(temp).
					toString();
				lastLength = lastRomanized.length();
				i += 2;
				continue;
			}
			
			// The vowel glyph was appended after the consonant glyph. reorderVowel moves it in
			// front, using the lastLength left by the previous step.
			if (isLeftVowelSign(current)) {
				// Left vowel sign found
				reorderVowel();
			}
			else if (isCompoundVowelSign(current)) {
				// Compound sign found
				reorderVowel();
				if (current == '\u0BCC') {
					output.append('\u00B7');
				}
				else {
					output.append('a');
				}
			}
			
			// This is updated only after reordering, because reorderVowel must still see the
			// previous glyph's length in lastLength.
			lastLength = lastRomanized.length();
			i++;
		}
		// Clears the per-call state so the next call starts with no previous glyph; output is
		// kept.
		reset();
		return (output.toString());
	}
	
	/** Reorders current vowel in the output to the left */
	private void reorderVowel() {
		int outLen, tempIndex, lastLen;
		
		// With a single output character there is nothing to move in front of.
		if ((outLen = output.length()) == 1) {
			return;
		}
		
		lastLen = lastRomanized.length();
		// Reorder
		tempIndex = outLen - lastLength - lastLen;
		// A negative index means the output holds too little to move into; the order is then left
		// as it is.
		if (tempIndex >= 0) {
			output.insert(tempIndex, lastRomanized);
			// Only one character is removed, so a vowel glyph is assumed to be one character long.
			output.deleteCharAt(output.length() - 1);
		}
	}
	
	/** Checks if current vowel is one of the left vowels requiring reordering.
	 * @param chr Current character
	 * @return true if left vowel sign; false otherwise.
	 */
	private static boolean isLeftVowelSign(char chr) {
		if (chr != '\u0BC6' && chr != '\u0BC7' && chr != '\u0BC8') {
			return (false);
		}
		else {
			return (true);
		}
	}
	
	/** Checks if current vowel is one of the compound vowels requiring reordering.
	 * @param chr Current character
	 * @return true if compound vowel; false otherwise.
	 */
	private static boolean isCompoundVowelSign(char chr) {
		if (chr != '\u0BCA' && chr != '\u0BCB' && chr != '\u0BCC') {
			return (false);
		}
		else {
			return (true);
		}
	}
}
