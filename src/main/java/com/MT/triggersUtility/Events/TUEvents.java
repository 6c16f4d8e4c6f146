package com.MT.triggersUtility.Events;

/**
 * Shared timing state. MineMain's one-second timer increases serverTimeSeconds and then fires
 * ServerTimeUpdate.
 */
public class TUEvents {

	/**
	 * Seconds since the plugin was enabled.
	 */
	public static int serverTimeSeconds = 0;
}
