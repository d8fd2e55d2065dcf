package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): an unchanging copy of one
 * location of the tree, as it was when read.
 */
public class DataSnapshot {

	private final DatabaseReference mRef;
	private final Object mValue;

	DataSnapshot(DatabaseReference ref, Object value) {
		mRef = ref;
		mValue = value;
	}

	/** A String, Long, Double or Boolean for a leaf, a Map for a node, null where nothing is stored. */
	public Object getValue() {
		return mValue instanceof Map ? Collections.unmodifiableMap(FirebaseDatabase.cast(mValue)) : mValue;
	}

	public boolean hasChild(String path) {
		return child(path).mValue != null;
	}

	public DataSnapshot child(String path) {
		Object node = mValue;
		for (String key : DatabaseReference.split(new ArrayList<>(), path))
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		return new DataSnapshot(mRef.child(path), node);
	}

	/** The children in key order. */
	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<>();
		if (mValue instanceof Map)
			for (String key : FirebaseDatabase.cast(mValue).keySet())
				children.add(child(key));
		return children;
	}

	public DatabaseReference getRef() {
		return mRef;
	}

	public String getKey() {
		return mRef.getKey();
	}
}
