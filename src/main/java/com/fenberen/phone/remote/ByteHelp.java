/*
 * Converts an int to and from four big-endian bytes: 300 becomes {0, 0, 1, 44}, and masking with
 * 0xff stops negative bytes from sign-extending.
 */
package com.fenberen.phone.remote;

/**
 * The 4-byte length prefix of the remote-control protocol, in network byte order (big-endian).
 */
public class ByteHelp {
	public static byte[] intToBytes(int value) {
		return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	public static int bytesToInt(byte[] bytes) {
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}
}
