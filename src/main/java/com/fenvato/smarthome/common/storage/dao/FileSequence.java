/*
 * Mutable holder for one long sequence value, which defaults to zero.
 */
package com.fenvato.smarthome.common.storage.dao;

public class FileSequence {
	private long sequence;

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
}
