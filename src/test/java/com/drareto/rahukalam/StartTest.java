package com.drareto.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.util.Calendar;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashEndsOnTheMainScreenWithTodaysWindow() throws Exception {
		RKMidlet midlet = Phone.start();
		assertSame(midlet.cForm, Phone.current());

		Calendar today = Calendar.getInstance();
		Calendar shown = midlet.cForm.calendar;
		assertEquals(today.get(Calendar.YEAR), shown.get(Calendar.YEAR));
		assertEquals(today.get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));

		Image screen = Phone.paint();
		// the time row is drawn from the digit images over the background
		int y = screen.getHeight() * 35 / 100;
		int[] row = Phone.pixels(screen, 0, y, screen.getWidth(), 13);
		int ink = 0;
		for (int i = 0; i < row.length; i++) if ((row[i] & 0xFFFFFF) == 0x600000) ink++;
		assertNotEquals(0, ink);
	}
}
