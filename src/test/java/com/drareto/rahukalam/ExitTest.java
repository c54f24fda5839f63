/*
 * Checks that the done command on the main screen ends the MIDlet: its emulator context exists at
 * first and becomes null once the MIDlet is destroyed.
 */
package com.drareto.rahukalam;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		RKMidlet midlet = Phone.start();
		assertNotNull(MIDletBridge.getMIDletContext(midlet));
		Phone.onEventThread(() -> midlet.commandAction(midlet.cDone, midlet.cForm));
		Phone.await("the emulator to destroy the MIDlet", () -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
