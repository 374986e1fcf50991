// Stand-in for the maker's CNAM core library, which can't be had here.
package com.raltafen.clm.cnam.core;

/**
 * Stand-in for the maker's CNAM core library (not available): one context per thread, created
 * on first use.
 */
public final class CNAMContextHolder {

	private static final ThreadLocal<CNAMContext> CONTEXT = ThreadLocal.withInitial(CNAMContext::new);

	private CNAMContextHolder() {
	}

	public static CNAMContext currentContext() {
		return CONTEXT.get();
	}
}
