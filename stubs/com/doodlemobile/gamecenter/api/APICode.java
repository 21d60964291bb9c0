/*
 * Stand-in for the DoodleMobile game center's result codes.
 */
package com.doodlemobile.gamecenter.api;

public final class APICode {
	public static final int SUCCESS = 0;
	public static final int NETWORK_UNREACHABLE = 1;
	public static final int FAILED = 2;

	private APICode() {
	}
}
