// Plain stand-in for the RongCloud IMLib conversation model.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE, GROUP
	}
}
