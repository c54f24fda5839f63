package com.drareto.rahukalam;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator, in this JVM, and works it as a user would. */
final class Phone {
	/**
	 * One MIDlet per JVM, shared by every test in it; start hands it back again.
	 */
	static RKMidlet midlet;

	/** Starts the program as the emulator does and waits until the splash has ended. */
	static RKMidlet start() throws Exception {
		if (midlet != null) return midlet;
		// The system class loader puts RKMidlet in the test's class loader, so the cast below
		// succeeds.
		Headless.main(new String[] {"--usesystemclassloader", "com.drareto.rahukalam.RKMidlet",
				"--propertiesjad", new File("rahukalam.jad").getAbsolutePath()});
		midlet = (RKMidlet) MIDletBridge.getCurrentMIDlet();
		// a splash task already scheduled may build the main screen once more: wait until it stays
		Object shown;
		do {
			await("the main screen", () -> midlet.cForm != null && current() == midlet.cForm);
			shown = midlet.cForm;
			// If a late splash task replaced cForm meanwhile, the loop waits again.
			Thread.sleep(1000);
		} while (shown != midlet.cForm);
		return midlet;
	}

	static Displayable current() {
		return midlet.cDisplay.getCurrent();
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for at most 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Runs on the emulator's event thread, as its key and soft key events do. */
	static void onEventThread(Runnable r) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] error = new Throwable[1];
		// Failures are caught on the event thread and rethrown here, so an assertion inside fails
		// the test.
		midlet.cDisplay.callSerially(() -> {
			try { r.run(); } catch (Throwable t) { error[0] = t; } finally { done.countDown(); }
		});
		if (!done.await(15, TimeUnit.SECONDS)) throw new AssertionError("event thread stuck");
		if (error[0] != null) throw new AssertionError(error[0]);
	}

	/** Presses a soft key of the current screen. */
	static void command(javax.microedition.lcdui.Command c) throws InterruptedException {
		// Read before posting, so the command goes to the screen whose soft key was pressed.
		Displayable d = current();
		onEventThread(() -> midlet.commandAction(c, d));
		settle();
	}

	/** Waits until the screen that is now current has been shown. */
	static void settle() throws InterruptedException {
		await("the screen to show", () -> current().isShown());
		// The empty task runs after events the showing queued, such as repaints.
		onEventThread(() -> { });
	}

	/** From the main screen, opens the option menu's item at index. */
	static void openMenuItem(int index) throws InterruptedException {
		command(midlet.cOption);
		for (int i = 0; i < index; i++) key(Canvas.DOWN);
		command(midlet.cSelect);
	}

	/** Types digits on the current canvas's keypad. */
	static void type(String digits) throws InterruptedException {
		for (int i = 0; i < digits.length(); i++) key(digits.charAt(i));
	}

	/** Presses a key on the current canvas: a game action (Canvas.UP ...) or a key code ('0' ...). */
	static void key(int gameActionOrCode) throws InterruptedException {
		Canvas c = (Canvas) current();
		// Game actions are small constants below '0' (48), so any larger value is taken as a key
		// code, as 'c' is.
		int code = gameActionOrCode >= '0' ? gameActionOrCode : c.getKeyCode(gameActionOrCode);
		onEventThread(() -> invoke(c, "keyPressed", int.class, code));
		settle();
	}

	/** Paints the current screen into an image, as the emulator would. */
	static Image paint() throws InterruptedException {
		Canvas c = (Canvas) current();
		return paint(0, 0, c.getWidth(), c.getHeight());
	}

	/** Paints the current screen as the host does for a repaint of the given region. */
	static Image paint(int x, int y, int w, int h) throws InterruptedException {
		Canvas c = (Canvas) current();
		// A full-size image, but the clip limits drawing to the region, as a partial repaint does.
		Image shot = Image.createImage(c.getWidth(), c.getHeight());
		Graphics g = shot.getGraphics();
		g.setClip(x, y, w, h);
		onEventThread(() -> invoke(c, "paint", Graphics.class, g));
		return shot;
	}

	/** Reads the time row of the main screen back from the digit images it is drawn with. */
	static String readTime(Image screen) {
		String names = "0123456789:-";
		Image[] digits = new Image[12];
		for (int k = 0; k < 12; k++) {
			try {
				// File numbers skip 10: digits are time0 to time9, the colon time11, the dash
				// time12.
				digits[k] = Image.createImage("/time" + (k < 10 ? k : k + 1) + ".png");
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		// The time row is sought at 35% of the height, e.g. row 77 on a 220 px screen.
		int top = screen.getHeight() * 35 / 100;
		StringBuffer read = new StringBuffer();
		for (int x = 0; x < screen.getWidth(); x++) {
			int best = -1, bestInk = 0;
			for (int k = 0; k < 12; k++) {
				// the colon is drawn 2 px and the dash 4 px below the digits
				int ink = match(screen, digits[k], x, top + (k == 10 ? 2 : k == 11 ? 4 : 0));
				// The match with most opaque pixels wins, since a small glyph may also fit inside
				// a larger one.
				if (ink > bestInk) { best = k; bestInk = ink; }
			}
			if (best >= 0) {
				read.append(names.charAt(best));
				// Skips past the matched glyph; columns matching nothing advance by one.
				x += digits[best].getWidth() - 1;
			}
		}
		return read.toString();
	}

	/** The count of the image's opaque pixels when all of them stand on the screen at x, y, else 0. */
	private static int match(Image screen, Image image, int x, int y) {
		int w = image.getWidth(), h = image.getHeight();
		if (x + w > screen.getWidth()) return 0;
		int[] want = pixels(image, 0, 0, w, h), got = pixels(screen, x, y, w, h);
		int ink = 0;
		for (int i = 0; i < want.length; i++) {
			// Only fully opaque glyph pixels must agree; the rest may be anything.
			if ((want[i] >>> 24) != 0xFF) continue;
			if ((want[i] & 0xFFFFFF) != (got[i] & 0xFFFFFF)) return 0;
			ink++;
		}
		return ink;
	}

	/** Calls a canvas's public override of a method that Canvas declares protected. */
	private static void invoke(Canvas c, String method, Class<?> type, Object arg) {
		try {
			// getMethod finds only public methods, so the canvas must override these as public;
			// the invoked method's own exception is unwrapped.
			c.getClass().getMethod(method, type).invoke(c, arg);
		} catch (Exception e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}

	static int[] pixels(Image image, int x, int y, int w, int h) {
		// ARGB values, one row of w after another.
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, x, y, w, h);
		return rgb;
	}
}
