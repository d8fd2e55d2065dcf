package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a location in the process's
 * one tree. Writes apply at once; a single-value read hands a copy of the location to the listener
 * on the main thread.
 */
public class DatabaseReference {

	private final FirebaseDatabase mDatabase;
	private final List<String> mPath;

	DatabaseReference(FirebaseDatabase database, List<String> path) {
		mDatabase = database;
		mPath = Collections.unmodifiableList(path);
	}

	static List<String> split(List<String> into, String path) {
		for (String key : path.split("/"))
			if (!key.isEmpty())
				into.add(key);
		return into;
	}

	public DatabaseReference child(String pathString) {
		return new DatabaseReference(mDatabase, split(new ArrayList<>(mPath), pathString));
	}

	public String getKey() {
		return mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
	}

	public void setValue(Object value) {
		mDatabase.write(mPath, value);
	}

	public void removeValue() {
		mDatabase.write(mPath, null);
	}

	/** Each key is a path below this location; only the named children change. */
	public void updateChildren(Map<String, Object> update) {
		// Written one by one; Firebase refuses overlapping paths, but here the later entry simply
		// wins.
		for (Map.Entry<String, Object> e : update.entrySet())
			mDatabase.write(split(new ArrayList<>(mPath), e.getKey()), e.getValue());
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		final DataSnapshot snapshot = new DataSnapshot(this, mDatabase.read(mPath));
		mDatabase.post(() -> listener.onDataChange(snapshot));
	}
}
