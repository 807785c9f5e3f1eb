// Stand-in for Firebase Crashlytics (a Google service, not rebuilt): reports are sent nowhere
// (the callers print them).
// Called members only.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics
{
	private static FirebaseCrashlytics instance;

	public static synchronized FirebaseCrashlytics getInstance()
	{
		if(instance == null) instance = new FirebaseCrashlytics();
		return instance;
	}

	public void recordException(Throwable throwable)
	{
	}
}
