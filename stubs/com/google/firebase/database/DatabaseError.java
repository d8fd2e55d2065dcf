package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): the type of a refused read.
 * The in-process tree refuses none, so nothing creates one.
 */
public class DatabaseError {

	private DatabaseError() {
	}
}
