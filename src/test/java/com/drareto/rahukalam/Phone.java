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
	static RKMidlet midlet;

	/** Starts the program as the emulator does and waits until the splash has ended. */
	static RKMidlet start() throws Exception {
		Headless.main(new String[] {"--usesystemclassloader", "com.drareto.rahukalam.RKMidlet",
				"--propertiesjad", new File("rahukalam.jad").getAbsolutePath()});
		midlet = (RKMidlet) MIDletBridge.getCurrentMIDlet();
		await("the main screen", () -> midlet.cForm != null && current() == midlet.cForm);
		return midlet;
	}

	static Displayable current() {
		return midlet.cDisplay.getCurrent();
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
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
		midlet.cDisplay.callSerially(() -> {
			try { r.run(); } catch (Throwable t) { error[0] = t; } finally { done.countDown(); }
		});
		if (!done.await(15, TimeUnit.SECONDS)) throw new AssertionError("event thread stuck");
		if (error[0] != null) throw new AssertionError(error[0]);
	}

	/** Presses a soft key of the current screen. */
	static void command(javax.microedition.lcdui.Command c) throws InterruptedException {
		Displayable d = current();
		onEventThread(() -> midlet.commandAction(c, d));
		settle();
	}

	/** Waits until the screen that is now current has been shown. */
	static void settle() throws InterruptedException {
		await("the screen to show", () -> current().isShown());
		onEventThread(() -> { });
	}

	/** Presses a key on the current canvas: a game action (Canvas.UP ...) or a key code ('0' ...). */
	static void key(int gameActionOrCode) throws InterruptedException {
		Canvas c = (Canvas) current();
		int code = gameActionOrCode >= '0' ? gameActionOrCode : c.getKeyCode(gameActionOrCode);
		onEventThread(() -> invoke(c, "keyPressed", int.class, code));
		settle();
	}

	/** Paints the current screen into an image, as the emulator would. */
	static Image paint() throws InterruptedException {
		Canvas c = (Canvas) current();
		Image shot = Image.createImage(c.getWidth(), c.getHeight());
		onEventThread(() -> invoke(c, "paint", Graphics.class, shot.getGraphics()));
		return shot;
	}

	/** Calls a canvas's public override of a method that Canvas declares protected. */
	private static void invoke(Canvas c, String method, Class<?> type, Object arg) {
		try {
			c.getClass().getMethod(method, type).invoke(c, arg);
		} catch (Exception e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}

	static int[] pixels(Image image, int x, int y, int w, int h) {
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, x, y, w, h);
		return rgb;
	}
}
