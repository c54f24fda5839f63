package com.drareto.rahukalam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.MenuScreen;
import unnamed.ScrollList;
import unnamed.TextListItem;

public class HelpTest {
	/**
	 * Returns the wrapped lines of the form's first item.
	 */
	static String[] lines(ScrollList form) {
		return ((TextListItem) form.items.elementAt(0)).lines;
	}

	/**
	 * Takes the pixels of the top visible line across the full width, for comparing before and
	 * after scrolling.
	 */
	static int[] firstRow(ScrollList form) throws InterruptedException {
		return Phone.pixels(Phone.paint(), 0, form.topOffset, form.canvasWidth, form.lineHeight);
	}

	@Test
	public void aboutAndInstructionsOpenFromHelpAndBackWalksUp() throws Exception {
		RKMidlet midlet = Phone.start();
		Phone.openMenuItem(3);
		MenuScreen help = (MenuScreen) Phone.current();
		assertEquals(midlet.cResource.get("option4"), help.text);

		Phone.command(midlet.cSelect);
		ScrollList about = (ScrollList) Phone.current();
		assertEquals(midlet.cResource.get("help1"), about.text);
		String[] text = lines(about);
		assertEquals(midlet.cResource.get("title"), text[0]);
		assertEquals("1.0.0", text[1]);
		// Joining without spaces makes the check independent of where wrapping broke the
		// paragraph.
		String all = String.join("", text).replace(" ", "");
		assertTrue(all.contains(midlet.cResource.get("tabout").toString().replace(" ", "")));
		assertTrue(Arrays.asList(text).containsAll(Arrays.asList("(c) Drareto", "All rights reserved")));

		Phone.command(midlet.cOk);
		assertSame(help, Phone.current());
		Phone.key(Canvas.DOWN);
		Phone.command(midlet.cSelect);
		ScrollList instructions = (ScrollList) Phone.current();
		assertEquals(midlet.cResource.get("help2"), instructions.text);
		assertEquals(midlet.cResource.get("tinstr").toString().replace(" ", ""),
				String.join("", lines(instructions)).replace(" ", ""));

		Phone.command(midlet.cOk);
		assertSame(help, Phone.current());
		Phone.command(midlet.cBack);
		assertSame(midlet.cOptionList, Phone.current());
		Phone.command(midlet.cBack);
		assertSame(midlet.cForm, Phone.current());
	}

	@Test
	public void longFormScrollsByLinesWithinItsText() throws Exception {
		RKMidlet midlet = Phone.start();
		Phone.openMenuItem(3);
		Phone.command(midlet.cSelect);
		ScrollList about = (ScrollList) Phone.current();
		// Highest top line: with totalLines 12 and lineCount 5, last is 12 + 1 − 5 = 8.
		int last = about.totalLines + 1 - about.lineCount;
		assertTrue(last > 0);

		int[] top = firstRow(about);
		Phone.key(Canvas.DOWN);
		assertEquals(1, about.topIndex);
		assertFalse(Arrays.equals(top, firstRow(about)));
		// Two presses past the end show that topIndex clamps at last; the UP loop shows the same
		// clamp at 0.
		for (int i = 0; i < last + 2; i++) Phone.key(Canvas.DOWN);
		assertEquals(last, about.topIndex);
		for (int i = 0; i < last + 2; i++) Phone.key(Canvas.UP);
		assertEquals(0, about.topIndex);
		// Back at the top, the first row must repaint exactly as it did before scrolling.
		assertArrayEquals(top, firstRow(about));

		Phone.command(midlet.cOk);
		Phone.command(midlet.cBack);
		Phone.command(midlet.cBack);
		assertSame(midlet.cForm, Phone.current());
	}
}
