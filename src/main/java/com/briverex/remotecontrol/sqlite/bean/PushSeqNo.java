package com.briverex.remotecontrol.sqlite.bean;

import com.tools.sqlite.annotation.Column;

/**
 * SeqNo of a received push that has not been acknowledged yet.
 */
public class PushSeqNo {

	@Column(auto = true, notNull = true, key = true)
	private int _id;

	private int SeqNo;

	public int getSeqNo() {
		return SeqNo;
	}

	public void setSeqNo(int SeqNo) {
		this.SeqNo = SeqNo;
	}
}
