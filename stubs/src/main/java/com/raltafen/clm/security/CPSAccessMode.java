// Stand-in for the maker's security library, which can't be had here.
package com.raltafen.clm.security;

/**
 * Stand-in for the maker's security library (not available): how the CPS card is reached.
 */
public enum CPSAccessMode {
	STANDARD, DAEMON, INDIRECT
}
