// Stand-in for Firebase's FirebaseApp (a Google service, not rebuilt): nothing to set up.
// Called members only.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp
{
	private static FirebaseApp instance;

	public static synchronized FirebaseApp initializeApp(Context context)
	{
		if(instance == null) instance = new FirebaseApp();
		return instance;
	}
}
