/*
 * Drives day stepping on the main screen and the option menu's cursor. Each DOWN key moves the
 * shown date one day ahead and each UP key one day back. After every step the painted time row
 * must match StartTest.WINDOWS for the new weekday. The menu cursor wraps at both ends of its four
 * items.
 */
package com.drareto.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.MenuScreen;

public class DayStepTest {
	/**
	 * 24 × 60 × 60 × 1000 ms.
	 */
	static final long DAY = 86400000L;

	static long shown(RKMidlet midlet) {
		return midlet.cForm.calendar.getTime().getTime();
	}

	@Test
	public void keysAndMenuStepOneDayAndTheWindowFollowsTheWeekday() throws Exception {
		RKMidlet midlet = Phone.start();
		long today = shown(midlet);
		// Seven steps land on each weekday once, so every entry of WINDOWS is checked.
		for (int i = 1; i <= 7; i++) {
			Phone.key(Canvas.DOWN);
			assertEquals(today + i * DAY, shown(midlet));
			int weekday = midlet.cForm.calendar.get(Calendar.DAY_OF_WEEK);
			assertEquals(StartTest.WINDOWS[weekday - 1], Phone.readTime(Phone.paint()));
		}
		// Eight UPs from today + 7 days land on today − 1 day.
		for (int i = 0; i < 8; i++) Phone.key(Canvas.UP);
		assertEquals(today - DAY, shown(midlet));

		// From the day before, item 0 brings back today. From today, item 1 shows the day before.
		Phone.openMenuItem(0);
		assertSame(midlet.cForm, Phone.current());
		assertEquals(today, shown(midlet));
		Phone.openMenuItem(1);
		assertSame(midlet.cForm, Phone.current());
		assertEquals(today - DAY, shown(midlet));
	}

	@Test
	public void menuSelectionMovesAndWrapsAround() throws Exception {
		RKMidlet midlet = Phone.start();
		Phone.command(midlet.cOption);
		MenuScreen menu = (MenuScreen) Phone.current();
		assertEquals(0, menu.getSelectedItem());
		// UP from item 0 wraps to the last item, 3, and DOWN from 3 wraps back to 0.
		Phone.key(Canvas.UP);
		assertEquals(3, menu.getSelectedItem());
		Phone.key(Canvas.DOWN);
		assertEquals(0, menu.getSelectedItem());
		Phone.key(Canvas.DOWN);
		assertEquals(1, menu.getSelectedItem());

		// the host repaints the rows and the scroll bar as one region: the selection bar is on row 2
		int rows = (menu.lineCount - 1) * menu.lineHeight;
		Image shot = Phone.paint(0, menu.topOffset, menu.canvasWidth, rows);
		int bar = 0x804000;
		// The mask drops alpha. With item 1 selected, a pixel 6 px into the first row must not
		// have the bar colour, while the same spot on the second row must.
		assertNotEquals(bar, Phone.pixels(shot, 100, menu.topOffset + 6, 1, 1)[0] & 0xFFFFFF);
		assertEquals(bar, Phone.pixels(shot, 100, menu.topOffset + menu.lineHeight + 6, 1, 1)[0] & 0xFFFFFF);

		Phone.command(midlet.cBack);
		assertSame(midlet.cForm, Phone.current());
	}
}
