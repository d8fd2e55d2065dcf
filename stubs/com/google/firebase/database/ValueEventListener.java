package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database (see FirebaseDatabase): receives a read's result. */
public interface ValueEventListener {

	void onDataChange(DataSnapshot snapshot);

	void onCancelled(DatabaseError error);
}
