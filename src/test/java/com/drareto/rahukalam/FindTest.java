/*
 * Tests the date entry opened from option menu item 2. Digits are typed as DDMMYYYY, and the Find
 * command or FIRE shows that date on the main screen. Wrong entries each open an error form with
 * their own message. OK on that form returns to the same entry canvas, and Back walks up to the
 * main screen.
 */
package com.drareto.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.DateInputCanvas;
import unnamed.ScrollList;
import unnamed.TextListItem;

public class FindTest {
	/**
	 * Calendar months count from 0, hence the + 1. There is no zero padding, so 29 February 2024
	 * reads "29/2/2024".
	 */
	static String shownDate(RKMidlet midlet) {
		Calendar c = midlet.cForm.calendar;
		return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
	}

	/** The message of the error form that is current, its spaces left out (the form wraps it). */
	static String error(RKMidlet midlet) {
		// The error form's title must be the "error" resource. Its message is the first item's
		// wrapped lines, joined.
		ScrollList form = (ScrollList) Phone.current();
		assertEquals(midlet.cResource.get("error"), form.text);
		String[] lines = ((TextListItem) form.items.elementAt(0)).lines;
		return String.join("", lines).replace(" ", "");
	}

	@Test
	public void findShowsTheDateTyped() throws Exception {
		RKMidlet midlet = Phone.start();
		Phone.openMenuItem(2);
		DateInputCanvas box = (DateInputCanvas) Phone.current();
		Phone.type("2512");
		assertEquals("2512", box.getText());
		Phone.key(Canvas.LEFT);
		Phone.key('c');
		assertEquals("25", box.getText());
		// The box stops at eight digits: "25" plus "12201099" keeps "25122010".
		Phone.type("12201099");
		assertEquals("25122010", box.getText());
		Phone.command(midlet.cFind);
		assertSame(midlet.cForm, Phone.current());
		assertEquals("25/12/2010", shownDate(midlet));
		// 25 December 2010 fell on a Saturday.
		assertEquals(StartTest.WINDOWS[Calendar.SATURDAY - 1], Phone.readTime(Phone.paint()));

		Phone.openMenuItem(2);
		Phone.type("29022024");
		Phone.key(Canvas.FIRE);
		assertSame(midlet.cForm, Phone.current());
		// 2024 is a leap year, so 29 February is accepted.
		assertEquals("29/2/2024", shownDate(midlet));
	}

	@Test
	public void wrongEntriesOpenTheirErrorFormAndOkReturnsToTheEntry() throws Exception {
		RKMidlet midlet = Phone.start();
		Phone.openMenuItem(2);
		DateInputCanvas box = (DateInputCanvas) Phone.current();
		// Each case pairs the typed text with the resource key of the message it must raise. An
		// empty or short entry gets dtnullerr. A 1969 date gets doberr. Day 31 in February or
		// April, month 13 and day 00 all get dterr.
		String[][] cases = {
			{"", "dtnullerr"},
			{"2512201", "dtnullerr"},
			{"01011969", "doberr"},
			{"31022011", "dterr"},
			{"31042011", "dterr"},
			{"01132011", "dterr"},
			{"00012011", "dterr"},
		};
		for (int i = 0; i < cases.length; i++) {
			while (box.getText().length() > 0) Phone.key(Canvas.LEFT);
			Phone.type(cases[i][0]);
			Phone.command(midlet.cFind);
			// The message is compared with spaces removed, as wrapping changes them. The typed
			// case is reported on failure.
			assertEquals(cases[i][0], midlet.cResource.get(cases[i][1]).toString().replace(" ", ""), error(midlet));
			Phone.command(midlet.cOk);
			assertSame(box, Phone.current());
		}
		Phone.command(midlet.cBack);
		assertSame(midlet.cOptionList, Phone.current());
		Phone.command(midlet.cBack);
		assertSame(midlet.cForm, Phone.current());
	}
}
