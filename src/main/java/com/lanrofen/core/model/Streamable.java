/*
 * Wraps a StreamableLocation that defaults to None and is Serializable. The string constructor
 * parses a constant name with valueOf, which is case-sensitive and throws IllegalArgumentException
 * for an unknown name. An empty string keeps None.
 */
package com.lanrofen.core.model;

import com.lanrofen.core.util.TextUtils;

import java.io.Serializable;

public class Streamable implements Serializable {
	private StreamableLocation mStreamableLocation = StreamableLocation.None;

	public Streamable() {
	}

	public Streamable(String streamableLocation) {
		if(!TextUtils.isEmpty(streamableLocation)) {
			setStreamableLocation(StreamableLocation.valueOf(streamableLocation));
		}
	}

	public StreamableLocation getStreamableLocation() {
		return mStreamableLocation;
	}

	public void setStreamableLocation(StreamableLocation streamableLocation) {
		mStreamableLocation = streamableLocation;
	}

	/**
	 * Only Everywhere and OnNet count as streamable; None does not.
	 */
	public boolean isStreamable() {
		return mStreamableLocation == StreamableLocation.Everywhere
			|| mStreamableLocation == StreamableLocation.OnNet;
	}

}
