package com.callenia.online.util;

/**
 * Maintains the state and data of the in-progress MD5 hash operation.
 * All fields are initialized to standard values and may be updated
 * as necessary.
 *
 */
class MD5State {


	/**
	 * Array of four 32-bit integers which holds the hash state
	 * of the operation
	 */
	int [] state = new int[4];

	/**
	 * Count, in bytes, to mod 2^64
	 */
	long count = 0;

	/**
	 * 64-byte input buffer to be transformed
	 */
	byte[] buffer = new byte[64];

	/**
	 * Default constructor for class
	 *
	 */
	public MD5State () {
		// Set the state values to their default
		state[0] = (int) 0x67452301;
		state[1] = (int) 0xefcdab89;
		state[2] = (int) 0x98badcfe;
		state[3] = (int) 0x10325476;

	}

	public MD5State (MD5State from) {
		this();
		for (int i = 0; i < this.buffer.length; i++) {
			this.buffer[i] = from.buffer[i];
		}
		for (int i = 0; i < this.state.length; i++) {
			this.state[i] = from.state[i];
		}
		this.count = from.count;
	}

}
