/*
 * Draws and measures text that mixes Indic characters with other text on an MIDP Graphics. Indic
 * runs go through converter.transliterate and are then plotted pixel by pixel from a 1-bit bitmap
 * strip loaded from /font.fnt. Other runs go to BitmapFont2.getInstance(2, 0, 10). drawText and
 * measureText split the input into alternating runs with skipIndic and skipNonIndic. drawText
 * shares cursorX across the runs so that each run starts where the previous one ended. The
 * graphics field is set by drawText, and drawRun reads it, so drawing must go through drawText.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {

    /**
     * The whole resource: 675 bytes of metric tables followed by the BMP image that holds every
     * glyph side by side in one strip.
     */
    public byte[] fontData;
    /**
     * Prefix sums of glyph widths, so glyph g covers strip columns charOffsets[g] up to but not
     * including charOffsets[g + 1].
     */
    public int[] charOffsets;
    public byte[] charAdvances;
    public byte[] charLeftBearings;
    public int rowStride;
    public int imageWidth;
    public int glyphHeight;

    // the BMP image starts after the three 225-byte metric tables
    public int headerOffset = 675;


    public Graphics graphics;
    public BitmapFont2 fallbackFont;
    private int cursorX;
    private int cursorY;
    public static TamilTransliterator converter;

    static {
        converter = new TamilTransliterator();
    }


    public BitmapFont() {
        // measureText's branch for text that starts with non-Indic characters uses this instance,
        // while drawText replaces the field with getInstance on each call.
        fallbackFont = new BitmapFont2(2, 0, 10);
        InputStream inputStream = null;
        try {

            inputStream = getClass().getResourceAsStream("/font.fnt");
            charOffsets = new int[225];
            charAdvances = new byte[225];
            charLeftBearings = new byte[225];

            byte [] buffer = new byte[512];
            ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
            int bytesRead = 0;
            // Reads in 512-byte chunks until read returns -1, so a resource of any length ends up
            // whole in the buffer.
            while(-1!=(bytesRead=inputStream.read(buffer))) {
                baoStream.write(buffer,0,bytesRead);
            }
            fontData = baoStream.toByteArray();

            if (fontData == null) return;
            charOffsets[0] = 0;

            // The first 224 bytes are per-glyph pixel widths. Widths 5 and 7 give offsets 0, 5 and
            // 12.
            for (int i = 0; i <= 223; i++) {
                charOffsets[i + 1] = charOffsets[i] + fontData[i];
            }

            // Bytes 225 to 449 are left bearings and bytes 450 to 674 are advances, so the three
            // tables end at 675, where headerOffset points.
            System.arraycopy(fontData, 225, charLeftBearings, 0, 225);
            System.arraycopy(fontData, 450, charAdvances, 0, 225);

            // width and height fields of the BMP info header
            imageWidth = (fontData[18 + headerOffset] & 255) + ((fontData[19 + headerOffset] & 255) * 256);
            // Both fields are little-endian 16-bit values. Bytes 0x40 and 0x01 give 64 + 1 * 256 =
            // 320.
            glyphHeight = (fontData[22 + headerOffset] & 255) + ((fontData[23 + headerOffset] & 255) * 256);

            // The stride pads each row to a 32-bit boundary, in bytes. For a width of 100 this
            // gives (100+31)/32*4 = 16, and a width of 64 gives 8.
            rowStride = (imageWidth + 31) / 32 * 4;

            // Replaces the sum from the loop, so the last glyph's width runs to the right edge of
            // the image.
            charOffsets[224] = imageWidth;

        } catch (Exception e) {
            // A failure while loading is only printed, and the tables keep whatever was filled in
            // before it.
            System.out.println(" IOException in  " + e);

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception exception) {
                System.out.println("Exception is >>>" + exception);
            }

        }

    }

    private static int getBaselineOffset() {
        return 0;
    }


    /**
     * Returns bearing plus advance for codes 32 to 255, which is the same distance that drawRun
     * moves the cursor per glyph. A bearing of 1 and an advance of 6 give 7.
     */
    private int charWidth(int unicodeValue) {
        int given_char_width = charAdvances[unicodeValue - 32];
        if (unicodeValue >= 32 && unicodeValue <= 255) {
            given_char_width = charAdvances[unicodeValue - 32] + charLeftBearings[unicodeValue - 32];
        }
        return given_char_width;
    }

    /**
     * Plots one Indic run and leaves cursorX just past its last glyph, where drawText places the
     * next run.
     */
    private void drawRun(String text, int x, int y) {
        cursorX = x;
        cursorY = y;

        String legacyText = converter.transliterate(text);

        for (int j = 0; j < legacyText.length(); j++) {
            int glyph;
            int width;
            int bits;
            int byteIndex;
            int bit;

            // Each character of the transliterated text, minus 32, is used as a glyph index into
            // all three metric tables.
            glyph = legacyText.charAt(j) - 32;
            width = charOffsets[glyph + 1] - charOffsets[glyph];
            cursorX += charLeftBearings[glyph];

            try {

                // 1-bit BMP rows are stored bottom-up
                for (int i = 0; i < glyphHeight; i++) {

                    for (int k = 0; k < width; k++) {
                        // 62 skips the BMP file header, info header and two-entry palette. The row
                        // is flipped with glyphHeight - i - 1. The byte expression reduces to px /
                        // 8, where px = k + charOffsets[glyph]. For px = 13 it gives (21 - 5) / 8
                        // - 1 = 1.
                        byteIndex = headerOffset + 62 + ((((glyphHeight - i) - 1) * rowStride) + (((k + charOffsets[glyph]) + 8) - ((k + charOffsets[glyph]) % 8)) / 8) - 1;
                        // The leftmost pixel is the most significant bit. For px = 13 the bit is 7
                        // - 5 = 2.
                        bit = (8 - ((k + charOffsets[glyph]) % 8)) - 1;
                        bits = fontData[byteIndex];
                        // When the whole byte is zero, k jumps by bit, so the loop's k++ lands on
                        // the first pixel of the next byte. For px = 13, k grows by 2 + 1 to reach
                        // px = 16.
                        if (bits == 0) {
                            k = (k + bit);
                        } else if ((bits & (1 << bit)) != 0) {
                            // A line whose two endpoints are the same sets a single pixel.
                            graphics.drawLine(cursorX + k, cursorY + i, cursorX + k, cursorY + i);
                        }
                    }

                }

                cursorX += charAdvances[glyph];


            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

    }


    /**
     * Only the fallback font receives anchor. Indic runs are always drawn with their top-left
     * corner at the cursor.
     */
    public final void drawText(String string, int xPos, int lineStartY, int anchor, Graphics g)
    {
        graphics = g;
        cursorX = xPos;
        // getBaselineOffset is 0 and is subtracted again for the fallback calls, so both fonts
        // start at lineStartY.
        cursorY = lineStartY + getBaselineOffset();

        int length = string.length();
        int startIndex = 0;
        if (string.length() != 0) {
            if (string == null) {
                return;
            }
            if (isIndic(string.charAt(0))) {
                while (startIndex < length) {

                    // The scan starts at startIndex + 1 because the character at startIndex is
                    // already known to be Indic. For a string of two Indic characters followed by
                    // "ab", indicEnd is 2 and the non-Indic run then ends at 4.
                    int indicEnd = skipIndic(string, startIndex + 1);
                    String substring = string.substring(startIndex, indicEnd);
                    drawRun(substring, cursorX, cursorY);

                    if (indicEnd < length) {
                        int nonIndicEnd = skipNonIndic(string, indicEnd + 1);

                        fallbackFont = BitmapFont2.getInstance(2, 0, 10);

                        fallbackFont.drawString(g, string.substring(indicEnd, nonIndicEnd), cursorX, cursorY - getBaselineOffset(), anchor);

                        // drawRun moves cursorX by itself, but the fallback run's width has to be
                        // added here so the next Indic run does not overlap it.
                        cursorX += (BitmapFont2.getInstance(2, 0, 10).stringWidth(string.substring(indicEnd, nonIndicEnd)));

                        startIndex = nonIndicEnd;
                    } else {
                        startIndex = indicEnd;
                    }
                }
            } else {

                // Mirrors the Indic-first branch, starting with a fallback run.
                while (startIndex < length) {
                    int nonIndicEnd = skipNonIndic(string, startIndex + 1);
                    fallbackFont = BitmapFont2.getInstance(2, 0, 10);

                    fallbackFont.drawString(g, string.substring(startIndex, nonIndicEnd), cursorX, cursorY - getBaselineOffset(), anchor);

                    BitmapFont2 bf = BitmapFont2.getInstance(2, 0, 10);

                    cursorX = (cursorX) + bf.stringWidth(string.substring(startIndex, nonIndicEnd));

                    if (nonIndicEnd < length) {
                        int indicEnd = skipIndic(string, nonIndicEnd + 1);
                        String substring = string.substring(nonIndicEnd, indicEnd);

                        drawRun(substring, cursorX, cursorY);
                        startIndex = indicEnd;
                    } else {
                        startIndex = nonIndicEnd;
                    }
                }
            }
        }
    }



    public final int measureChar(char c, Graphics g) {
        return measureText(String.valueOf(c), g);
    }


    /**
     * Splits the text exactly as drawText does and returns the sum of the run widths, so the
     * result matches the distance that drawText moves the cursor.
     */
    public final int measureText(String text, Graphics g) {
        graphics = g;
        int length = text.length();
        int startIndex = 0;
        int width = 0;
        if (text.length() == 0 || text == null) {
            return 0;
        }

        if (isIndic(text.charAt(0))) {
            while (startIndex < length) {
                int indicEnd = skipIndic(text, startIndex + 1);
                String substring = text.substring(startIndex, indicEnd);
                width += measureRun(substring);
                if (indicEnd < length) {
                    int non_indic_start = skipNonIndic(text, indicEnd + 1);
                    BitmapFont2 bf = BitmapFont2.getInstance(2, 0, 10);
                    width += bf.stringWidth(text.substring(indicEnd, non_indic_start));
                    startIndex = non_indic_start;

                } else {
                    startIndex = indicEnd;
                }

            }
        } else {
            while (startIndex < length) {
                int nonIndicEnd = skipNonIndic(text, startIndex + 1);
                width += fallbackFont.stringWidth(text.substring(startIndex, nonIndicEnd));
                if (nonIndicEnd < length) {
                    int indicEnd = skipIndic(text, nonIndicEnd + 1);
                    width += measureRun(text.substring(nonIndicEnd, indicEnd));
                    startIndex = indicEnd;
                } else {
                    startIndex = nonIndicEnd;
                }
            }
        }
        return width;


    }

    /**
     * Transliterates the run, as drawRun does, and adds up charWidth for each resulting character.
     */
    private int measureRun(String run) {
        int width = 0;
        String legacyText = converter.transliterate(run);
        int length = legacyText.length();
        int symbol;
        for (int j = 0; j < length; j++) {
            symbol = legacyText.charAt(j);
            width += charWidth(symbol);
        }
        return width;
    }

    private static boolean isIndic(char ch) {
        // U+0900 to U+0D7F spans the Unicode blocks from Devanagari through Malayalam. ZWJ and
        // ZWNJ count as Indic so that a joiner stays inside its run.
        return (ch >= '\u0900' && ch <= '\u0D7F') || (ch == '\u200D') || (ch == '\u200C');
    }

    /**
     * Returns the first index at or after offset whose character is not Indic, or the length if
     * there is none.
     */
    private int skipIndic(String string, int offset) {
        int length = string.length();
        while (offset < length && isIndic(string.charAt(offset))) offset++;
        return offset;
    }

    private int skipNonIndic(String string, int offset) {
        int length = string.length();
        while (offset < length && !isIndic(string.charAt(offset))) offset++;
        return offset;
    }

    /**
     * A fixed 18-pixel line height that DateInputCanvas compares with the system font height.
     */
    public static int getLineHeight() {
        return 18;
    }
}
