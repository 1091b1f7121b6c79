// Stand-in for the channel SDK (sign-in, payment, exit): only the members the game calls, no real service behind it.
package com.dnttqmlnxiaomi;

public class Extend {
	/** The channel number of this stand-in channel. */
	public static final int CHANNEL_TYPE = 0;

	private static final Extend INSTANCE = new Extend();

	public static Extend getInstance() {
		return INSTANCE;
	}

	public int getChannelType() {
		return CHANNEL_TYPE;
	}
}
