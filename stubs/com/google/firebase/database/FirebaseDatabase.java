package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database (not served by any registry here): a small working
 * replacement in which one tree inside the process is the server. Nodes are maps ordered by key as
 * the server orders them, leaves are strings, numbers and booleans; a node left empty disappears.
 * Only the members the app calls are here.
 */
public class FirebaseDatabase {

	private static FirebaseDatabase sInstance;

	/** Keys that read as 32-bit integers come first, in numeric order; the other keys follow, in string order. */
	static final Comparator<String> KEY_ORDER = (a, b) -> {
		Integer ia = asInt(a), ib = asInt(b);
		if (ia != null && ib != null)
			return ia.compareTo(ib);
		if (ia != null || ib != null)
			return ia != null ? -1 : 1;
		return a.compareTo(b);
	};

	private final TreeMap<String, Object> mRoot = new TreeMap<>(KEY_ORDER);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized FirebaseDatabase getInstance() {
		if (sInstance == null)
			sInstance = new FirebaseDatabase();
		return sInstance;
	}

	/** Accepted: the tree lives as long as the process. */
	public void setPersistenceEnabled(boolean isEnabled) {
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, DatabaseReference.split(new ArrayList<>(), path));
	}

	private static Integer asInt(String key) {
		try {
			return key.equals(String.valueOf(Integer.parseInt(key))) ? Integer.parseInt(key) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	synchronized Object read(List<String> path) {
		Object node = mRoot;
		for (String key : path) {
			if (!(node instanceof Map))
				return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return copy(node, System.currentTimeMillis());
	}

	/** Writes value (null removes) at path, creating the nodes above it and dropping those left empty. */
	synchronized void write(List<String> path, Object value) {
		// The timestamp comes from this device's clock, where Firebase writes the server's time.
		Object stored = copy(value, System.currentTimeMillis());
		if (path.isEmpty()) {
			mRoot.clear();
			if (stored instanceof Map)
				mRoot.putAll(cast(stored));
			return;
		}
		List<TreeMap<String, Object>> parents = new ArrayList<>();
		TreeMap<String, Object> node = mRoot;
		for (int i = 0; i < path.size() - 1; i++) {
			parents.add(node);
			Object next = node.get(path.get(i));
			if (!(next instanceof TreeMap)) {
				if (stored == null)
					return;
				next = new TreeMap<String, Object>(KEY_ORDER);
				node.put(path.get(i), next);
			}
			node = cast(next);
		}
		if (stored == null)
			node.remove(path.get(path.size() - 1));
		else
			node.put(path.get(path.size() - 1), stored);
		for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
			parents.get(i).remove(path.get(i));
			node = parents.get(i);
		}
	}

	void post(Runnable r) {
		mMainHandler.post(r);
	}

	/**
	 * A deep copy in the server's form: maps become key-ordered nodes (empty ones vanish), the
	 * ServerValue.TIMESTAMP placeholder becomes the server's time, whole numbers become Long.
	 */
	static Object copy(Object value, long now) {
		if (ServerValue.TIMESTAMP.equals(value))
			return now;
		if (value instanceof Map) {
			TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				Object child = copy(e.getValue(), now);
				if (child != null)
					node.put(String.valueOf(e.getKey()), child);
			}
			return node.isEmpty() ? null : node;
		}
		if (value instanceof Integer || value instanceof Short || value instanceof Byte)
			return ((Number) value).longValue();
		if (value instanceof Float)
			return ((Float) value).doubleValue();
		return value;
	}

	@SuppressWarnings("unchecked")
	static TreeMap<String, Object> cast(Object node) {
		return (TreeMap<String, Object>) node;
	}
}
