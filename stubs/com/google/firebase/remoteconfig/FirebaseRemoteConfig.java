// Stand-in for Firebase Remote Config (a Google service, not rebuilt): there is no server, so no
// value is ever fetched and every key reads as the empty string, as an unset key does.
// Called members only.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig
{
	private static FirebaseRemoteConfig instance;

	public static synchronized FirebaseRemoteConfig getInstance()
	{
		if(instance == null) instance = new FirebaseRemoteConfig();
		return instance;
	}

	public void fetchAndActivate()
	{
	}

	public String getString(String key)
	{
		return "";
	}
}
