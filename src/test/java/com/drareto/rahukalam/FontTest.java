/*
 * Checks drawing with the app's bitmap fonts by counting white pixels. One count covers the title
 * in the main screen's header; another covers the version line of the About form, reached through
 * the help menu. It also checks that a character with no glyph adds no width.
 */
package com.drareto.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.MainCanvas;
import unnamed.ScreenBase;
import unnamed.ScrollList;
import unnamed.TextListItem;

public class FontTest {
	/**
	 * Only RGB is compared; alpha is masked off.
	 */
	static int count(int[] pixels, int rgb) {
		int n = 0;
		for (int i = 0; i < pixels.length; i++) if ((pixels[i] & 0xFFFFFF) == rgb) n++;
		return n;
	}

	@Test
	public void titleAndAboutTextAreDrawnFromBothFonts() throws Exception {
		RKMidlet midlet = Phone.start();
		Image main = Phone.paint();
		// the Tamil title, from /font.fnt, in white on the header
		int header = MainCanvas.headerImage.getHeight();
		// At least 31 white pixels must lie in the band as tall as the header image.
		assertTrue(count(Phone.pixels(main, 0, 0, main.getWidth(), header), 0xFFFFFF) > 30);

		Phone.command(midlet.cOption);
		// Three DOWNs reach item 3. The first SELECT opens that submenu and the second opens its
		// first entry, the About form.
		for (int i = 0; i < 3; i++) Phone.key(Canvas.DOWN);
		Phone.command(midlet.cSelect);
		Phone.command(midlet.cSelect);
		ScrollList about = (ScrollList) Phone.current();

		// the about paragraph (third line on) is measured and wraps within the screen
		String[] lines = ((TextListItem) about.items.elementAt(0)).lines;
		String paragraph = midlet.cResource.get("tabout").toString();
		// lines[2] being a strict prefix of the paragraph shows the paragraph was split across
		// lines.
		assertTrue(paragraph.startsWith(lines[2]) && lines[2].length() < paragraph.length());

		// the version line, Latin only, is drawn from /Tahoma.fnt
		Image shot = Phone.paint();
		// This is the top of the second line, so it covers only the version line, checked across
		// the left half of the screen.
		int y = about.topOffset + 2 + about.lineHeight;
		assertTrue(count(Phone.pixels(shot, 0, y, shot.getWidth() / 2, about.lineHeight), 0xFFFFFF) > 10);
	}

	@Test
	public void aLatinCharacterWithNoGlyphIsSkipped() throws Exception {
		Phone.start();
		BitmapFont font = ScreenBase.renderer;
		int[] widths = new int[2];
		// Drawing and measuring run on the event thread; the array carries the two widths out of
		// the lambda.
		Phone.onEventThread(() -> {
			Graphics g = Image.createImage(176, 20).getGraphics();
			font.drawText("\u00a9 Drareto", 0, 0, 0, g);
			widths[0] = font.measureText(" Drareto", g);
			widths[1] = font.measureText("\u00a9 Drareto", g);
		});
		assertEquals(widths[0], widths[1]);
	}
}
