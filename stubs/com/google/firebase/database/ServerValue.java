package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a placeholder that the tree
 * stores as its current time in milliseconds when it is written.
 */
public class ServerValue {

	public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

	private ServerValue() {
	}
}
