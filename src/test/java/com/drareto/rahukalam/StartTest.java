/*
 * Checks the first screen after the splash. The main screen must be current and its calendar must
 * show today's date. The painted time row must read today's Rahu Kalam window from WINDOWS.
 */
package com.drareto.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Calendar;

import org.junit.Test;

public class StartTest {
	/** Rahu Kalam by Calendar.DAY_OF_WEEK, Sunday first */
	static final String[] WINDOWS = {"16:30-18:00", "07:30-09:00", "15:00-16:30", "12:00-13:30",
			"13:30-15:00", "10:30-12:00", "09:00-10:30"};

	@Test
	public void splashEndsOnTheMainScreenWithTodaysWindow() throws Exception {
		RKMidlet midlet = Phone.start();
		assertSame(midlet.cForm, Phone.current());

		// Only year and day of year are compared, not the time of day.
		Calendar today = Calendar.getInstance();
		Calendar shown = midlet.cForm.calendar;
		assertEquals(today.get(Calendar.YEAR), shown.get(Calendar.YEAR));
		assertEquals(today.get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));
		// Calendar.SUNDAY is 1, hence the − 1 to index WINDOWS.
		assertEquals(WINDOWS[today.get(Calendar.DAY_OF_WEEK) - 1], Phone.readTime(Phone.paint()));
	}
}
