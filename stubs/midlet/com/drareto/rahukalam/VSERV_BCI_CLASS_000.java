package com.drareto.rahukalam;

/**
 * Stand-in for the ad network's start wrapper, which its tool puts in front of an app's start.
 * The ad network can't be had here: this shows no ad and hands straight on to the app's own
 * start, RKMidlet.VSERV_BCI_orgApp_Start_000().
 */
public class VSERV_BCI_CLASS_000 {
	private RKMidlet midlet;

	public VSERV_BCI_CLASS_000(RKMidlet midlet) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		midlet.VSERV_BCI_orgApp_Start_000();
	}
}
