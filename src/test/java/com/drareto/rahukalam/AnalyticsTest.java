/*
 * Checks that the MIDlet reports a start event and an end event over HTTP to a local TrackServer,
 * which records each request's query parameters in the shared received list. The JVM's HTTP proxy
 * points at that server, so the agent's requests arrive there in order. The first request carries
 * an empty uId. The id the server answers with must reach the agent's record store before the done
 * command, so that the end request carries it.
 */
package com.drareto.rahukalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import vserv.TrackServer;

public class AnalyticsTest {
	/**
	 * Polls, up to Phone.await's 15 s limit, until at least index + 1 requests have arrived. Index
	 * 0 is the first request.
	 */
	static Map<String, String> request(String event, int index) throws InterruptedException {
		Phone.await(event + " request", () -> TrackServer.received.size() > index);
		return TrackServer.received.get(index);
	}

	@Test
	public void startAndEndEventsReachTheTrackingServer() throws Exception {
		// Port 0 lets the system choose a free port. The proxy properties are set before
		// Phone.start so that the agent's connections go through this server.
		int port = TrackServer.start(0).getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		RKMidlet midlet = Phone.start();

		Map<String, String> start = request("the start", 0);
		assertEquals("1000", start.get("propId"));
		assertEquals("Rahu Kalam", start.get("mn"));
		assertEquals("0.0.8", start.get("vr"));
		assertEquals("", start.get("uId"));
		// the id the server answered is kept in record 1 of the agent's store
		Phone.await("the id in the record store", () -> "1".equals(record("1000_Rahu Kalam", 1)));

		Phone.onEventThread(() -> midlet.commandAction(midlet.cDone, midlet.cForm));
		Map<String, String> end = request("the end", 1);
		assertEquals("1", end.get("uId"));
		assertTrue(end.get("st").matches("[0-9]+"));
	}

	/**
	 * Any failure, such as a missing store or record, yields null, so the await above just keeps
	 * polling.
	 */
	static String record(String store, int id) {
		try {
			RecordStore records = RecordStore.openRecordStore(store, false);
			try {
				return new String(records.getRecord(id));
			} finally {
				records.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
