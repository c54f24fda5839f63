/*
 * Reports app sessions to a remote HTTP tracking service and keeps per-device state in a record
 * store. showAtStart and showAtEnd build a request URL in sendTrackingRequest and set
 * trackPending. A background thread in run then sends it, follows redirects and stores any id the
 * server returns. Record 1 holds that id and record 2 a session length in milliseconds, and both
 * are read back and sent with the next start. Static fields carry the start time, the id, the
 * store name and the ended flag, so the several agents the MIDlet creates share one session.
 */
package com.drareto.rahukalam;

import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class VservAgent implements Runnable {

	/**
	 * Holds only propId, copied from the application descriptor.
	 */
	private Hashtable properties = new Hashtable();
	private Thread thread;
	private long loopStartTime;
	private long loopEndTime;
	private long loopElapsedTime;
	private boolean running = false;
	private String trackEvent = "";
	/**
	 * "0" means no id yet, and only a value that parses above zero is sent as uId.
	 */
	private static String analyticId = "0";
	private RecordStore recordStore = null;
	private static String recordStoreName = "";
	public MIDlet midlet;
	/**
	 * Once set, new agents stay inert and later end reports are skipped.
	 */
	public static boolean sessionEnded;
	private static long sessionStartTime = 0;
	private long sessionDuration = 0;
	private String trackUrl = "";
	private boolean trackPending = false;
	private static boolean periodicSaveEnabled = false;
	private long lastSaveTime;

	public VservAgent(MIDlet midlet) {
		try {
			// An agent created after the session ended keeps midlet unset and running false.
			if (sessionEnded) return;
			this.midlet = midlet; 
			
			if(this.midlet.getAppProperty("propId") != null){
				properties.put("propId", this.midlet.getAppProperty("propId").toString());
	    	}
			
			running = true;
		} catch (Exception e) {
			return;
		}
	}

	public void showAtStart() {
		// Only the first call in a process sends the start request.
		if (sessionStartTime == 0) {
			sessionStartTime = System.currentTimeMillis();
			trackEvent = "start";
			try {
				sendTrackingRequest();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			sessionStartTime = System.currentTimeMillis();
		}
	}

	public void showAtEnd() {
		// Periodic saving stops before the final duration is written, and the ended flag is set
		// before the end request is built.
		if (sessionEnded) return;
		trackEvent = "end";
		periodicSaveEnabled = false;
		saveSession();
		sessionEnded = true;
		try {
			sendTrackingRequest();
		} catch (Exception ex) {
		}
	}

	private void saveSession() {
		// The duration is the time since the last showAtStart, written as decimal text to record
		// 2.
		sessionDuration = System.currentTimeMillis() - sessionStartTime;
		try {
			openRecordStore();
			updateRecord("" + sessionDuration, 2);
			closeRecordStore();
		} catch (Exception e) {
		}
	}

	private void openRecordStore() {
		try {
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
		} catch (Exception e) {
		}
	}

	private void closeRecordStore() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void writeRecord(String newRecord) {
		byte b[] = newRecord.getBytes();
		try {
			recordStore.addRecord(b, 0, b.length);
		} catch (Exception e) {
		}
	}

	/**
	 * Record ids start at 1, so index 1 is the id and index 2 the duration; failures such as a
	 * store that is not open are ignored.
	 */
	public void updateRecord(String recordData, int index) {
		byte newRecord[] = recordData.getBytes();
		try {
			recordStore.setRecord(index, newRecord, 0, newRecord.length);
		} catch (Exception e) {
		}
	}

	public String getRecordFromRMS(int i) {
		int len;
		String str = "";

		try {
			// The 5-byte buffer grows to the record's size, the loop runs once for k equal to i,
			// and any error returns an empty string.
			byte b[] = new byte[5];

			for (int k = i; k < i + 1; k++) {
				if (recordStore.getRecordSize(k) > b.length) {
					b = new byte[recordStore.getRecordSize(k)];
				}
				len = recordStore.getRecord(k, b, 0);
				str = new String(b, 0, len);
			}
		} catch (Exception e) {
		}

		return str;
	}

	private void sendTrackingRequest() {

		// One worker thread is started per agent, before trackPending is set, and it finds the
		// request on a later pass of its loop.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		String url = "http://www.vserv.mobi/market/analytic/track.php?propId="+properties.get("propId");
		if (trackEvent.equals("start")) {
				String profileValue = "";
				String configurationValue = "";
				String platformValue = "";
				if (System.getProperty("microedition.profiles") != null) {
					profileValue = System.getProperty("microedition.profiles");
				}
				if (System.getProperty("microedition.configuration") != null) {
					configurationValue = System
							.getProperty("microedition.configuration");
				}
				if (System.getProperty("microedition.platform") != null)
					platformValue = System.getProperty("microedition.platform");

				// Example: with platform "P", profile "MP" and configuration "CC", this gives "P
				// Profile/MP Configuration/CC", which is sent encoded as
				// "P%20Profile%2FMP%20Configuration%2FCC".
				String userAgent = "" + platformValue + " Profile/"
						+ profileValue + " Configuration/" + configurationValue;
				url = url + "&ua=" + urlEncode(userAgent);
				
				if ((System.getProperty("microedition.locale") != null)) {
					url = url + "&lc="
							+ urlEncode(System.getProperty("microedition.locale"));
				}
				// get the smsc value
				if (System.getProperty("wireless.messaging.sms.smsc") != null) {
					url = url + "&smsc="
							+ urlEncode(System.getProperty("wireless.messaging.sms.smsc"));
				}
				if (midlet.getAppProperty("analyticsName") != null) {
					url = url
							+ "&mn="
							+ urlEncode(midlet
									.getAppProperty("analyticsName"));
					// The store name joins propId, "_" and the app name, and analyticsName is
					// preferred over MIDlet-Name.
					recordStoreName = properties.get("propId").toString()
											+ "_" 
											+ midlet
													.getAppProperty("analyticsName");
				} else if (midlet.getAppProperty("MIDlet-Name") != null) {
					url = url
							+ "&mn="
							+ urlEncode(midlet.getAppProperty("MIDlet-Name"));
					recordStoreName = properties.get("propId").toString()
										+ "_" 
										+ midlet
												.getAppProperty("MIDlet-Name");
				}
				if (midlet.getAppProperty("MIDlet-Vendor") != null) {
					url = url
							+ "&mv="
							+ urlEncode(midlet.getAppProperty("MIDlet-Vendor"));
				}
				// append the sdk version
				url = url
						+ "&vr="
						+ urlEncode("0.0.8");

		}

		if (trackEvent.equals("end")) {
				// The end request sends the cached id only when it is above zero, plus the session
				// duration.
				if (Integer.parseInt(analyticId) > 0) {
					url = url + "&uId=" + urlEncode(analyticId);
				} else {
					url = url + "&uId=";
				}
				url = url + "&st=" + urlEncode("" + sessionDuration);
			}
		trackUrl = url;
		if (trackEvent.equals("start")) {
			openRecordStore();

			try {
				// For a new, empty store, two records are written, "0" as id 1 and this agent's
				// duration, which is still 0, as id 2, and uId is left empty.
				if (recordStore.getNumRecords() == 0
						&& recordStore.getNextRecordID() == 1) {
					writeRecord(analyticId);
					writeRecord("" + sessionDuration);
					trackUrl = trackUrl + "&uId=";
				} else {
					// For an existing store, the stored id is sent if it is positive, along with
					// the previous session's length, and the id is cached in the static field.
					String anId = getRecordFromRMS(1);
					if (Integer.parseInt(anId) > 0) {
						trackUrl = trackUrl + "&uId=" + urlEncode(anId);
					} else {
						trackUrl = trackUrl + "&uId=";
					}
					String session = getRecordFromRMS(2);
					trackUrl = trackUrl + "&st=" + urlEncode(session);
					analyticId = anId;
				}
				closeRecordStore();
			} catch (Exception e) {
			}
		}
		// Set last, so the thread only picks up a fully built trackUrl.
		trackPending = true;
	}

	/**
	 * Only these six characters are encoded and all others pass through, so "a b/c" becomes
	 * "a%20b%2Fc"; null returns null.
	 */
	private static String urlEncode(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			switch (c) {
			case ':':
				sb.append("%3A");
				break;
			case '/':
				sb.append("%2F");
				break;
			case ' ':
				sb.append("%20");
				break;
			case '-':
				sb.append("%2D");
				break;
			case '<':
				sb.append("%3C");
				break;
			case '>':
				sb.append("%3E");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	public void run() {
		HttpConnection cn = null;

		try {
			while (this.running) {
				// After the first request has been sent, the session duration is saved at most
				// every 30000 ms.
				if ((periodicSaveEnabled)
						&& (System.currentTimeMillis() - lastSaveTime >= 30000)) {
					saveSession();
					lastSaveTime = System.currentTimeMillis();
				}
				loopStartTime = System.currentTimeMillis();
				if (this.trackPending) {
					String url = this.trackUrl;
					try {

						int rc;
						// follow redirects until a final response arrives
						while (true) {
							cn = (HttpConnection) Connector.open(url,
									Connector.READ_WRITE);
							rc = cn.getResponseCode();
							if ((rc == 307) || (rc == 302) || (rc == 301)) {
								url = cn.getHeaderField("location");
								cn.close();
							} else {
								break;
							}
						}

						// An id is taken only from a start response, and it goes both to record 1
						// and to the static field.
						if ((rc == 200)
								&& (cn.getHeaderField("X-VSER-ANALYTIC-ID") != null)
								&& (this.trackEvent.equals("start"))) {
							analyticId = cn
									.getHeaderField("X-VSER-ANALYTIC-ID");
							openRecordStore();
							updateRecord(analyticId, 1);
							closeRecordStore();
						}
					} catch (Exception ex) {
					}

					finally {
						try {
							if (cn != null) {
								cn.close();
							}
							cn = null;
							System.gc();
						} catch (Exception ex) {
						}
					}

					
					// Whether or not the request succeeded, the save timer restarts, periodic
					// saves turn on and the pending flag clears.
					this.lastSaveTime = System.currentTimeMillis();
					periodicSaveEnabled = true;
					this.trackPending = false;
				}

				loopEndTime = System.currentTimeMillis();
				loopElapsedTime = (loopEndTime - loopStartTime);

				// Each pass takes at least 80 ms, so a 30 ms pass sleeps 50 ms; any exception ends
				// the thread.
				if (loopElapsedTime < 80L) {
					Thread.sleep(80L - loopElapsedTime);
				} else {
					Thread.yield();
				}
			}
		} catch (Exception ex) {
		}
	}
}
