/*
 * Keeps one process-wide array of 100 strings, shared by every caller through static accessors.
 */
package com.braderio.app.tianwenjiaxiao.dto.vote;

public class Vote {

	public static String[] contextd = new String[100];

	public final static String[] getContextd() {
		return contextd;
	}

	public final static void setContextd(String[] contextd) {
		Vote.contextd = contextd;
	}

}
