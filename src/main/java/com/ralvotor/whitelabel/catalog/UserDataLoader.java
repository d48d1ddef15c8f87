/*
 * Builds one cached user record, lazily, from a JSON string stored under "prefsUserdata" in the
 * private "login_info" preferences, and clears it on logout. getInstance reads that preference and
 * fills a new instance through handleJson only when the value is not the "not found" default.
 * logout saves the cached record in current before clearLoginData wipes both the preferences and
 * the cache, so the record's email can still label the analytics event. WebView cookies are
 * removed last.
 */
package com.ralvotor.whitelabel.catalog;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvotor.whitelabel.logging.Logger;
import com.ralvotor.whitelabel.util.AnalyticsHelper;

import org.json.JSONObject;

public class UserDataLoader
{ 
	/**
	 * Stays null until saved data is found. clearInstance resets it, so the next getInstance reads
	 * the preferences again.
	 */
	private static  UserDataLoader instance = null; 
	/**
	 * Set by logout so that clearLoginData can read the email after instance has been nulled.
	 */
	private static  UserDataLoader current = null;
	private UserDataLoader ()
	{
		
	}
	private String id;		
	private String email;		
	private String firstname;		
	private String createdTime;		
	private String provider;		
	private String key;		
	private String crypt;		
	private String name;		
	private String lastname;
	private boolean valid;
	
	public static UserDataLoader getInstance (Context context)
	{
		if(instance == null )
		{
			String jarray = readSavedUserData(context);
			// If nothing is saved, this returns null without caching anything, so every later call
			// reads the preferences again.
			if(jarray.equalsIgnoreCase("not found"))
			{
				return instance;
			}
			else  
			{
				// This assignment has to come before initialize, because handleJson writes into
				// the record through the static field.
				instance = new UserDataLoader(); 
				initialize(context,jarray);			
			}
		}	
		return instance;
	}
	
	public static void clearInstance()
	{
		instance = null;
	} 
	private static void initialize(Context c,String jarray)
	{   
		Logger.debug("Ralvotor", "UserDataLoader : constractor :: start");
		handleJson(jarray);
	
	}
	
	//Logout functionality
	public static void logout(Context c) {
	
		// This must run before clearLoginData nulls instance. If no user data is saved, current is
		// null and the analytics label stays null.
		current = UserDataLoader.getInstance(c);
			
		clearLoginData(c);
		clearCookies(c);
	}
	
	public static void clearLoginData(Context c) {
		
		Logger.debug("com.ralvotor.whitelabel.core.User",
				"clearLoginData() :: DataClearing");
		String category = null;
		if (current != null) {
			category = "Logout : " + current.getEmail();
		}
		SharedPreferences prefs = c.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		
		// Only the in-memory record is dropped here. The stored data is erased by the clear and
		// commit below.
		clearInstance();
		
		edit.clear();
		// commit writes synchronously, so the getString logged below reads the cleared preferences
		// and prints the "not found" default.
		edit.commit();
		try {
			AnalyticsHelper.trackScreen(category, c);
		} catch (Exception e) {

			e.printStackTrace();
		}

		Logger.debug("Ralvotor",
				"AboutScreenActivity : clearLoginData() :: DataClearing.......UserData"
						+ prefs.getString("prefsUserdata", "not found"));

	}
	 public static void clearCookies(Context context) {
		 android.webkit.CookieSyncManager.createInstance(context);
		 android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
		    cookieManager.removeAllCookie();
		    cookieManager.removeExpiredCookie();
		    cookieManager.removeSessionCookie();
		}
	 
	
	private static String readSavedUserData(Context cntxt)
	{
		SharedPreferences shpref = cntxt.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		return shpref
				.getString("prefsUserdata","not found");
	}
	//parses the saved user JSON object into the current instance
	private static void handleJson(String jarray)
	{
		try{ 
			Logger.debug("Ralvotor","??????UserDataLoader : constractor :: HandleJson jarray:-");
			if(!jarray.equalsIgnoreCase("not found"))
			{ 
				JSONObject jsonArr=new JSONObject(jarray);
				Logger.info("UserDataLoader","UserDataLoader : handleJSON :: jsonArr.length() === "+jsonArr.length());
				Logger.info("UserDataLoader", "UserDataLoader : handleJSON :: jsonArr === ");
					// getString throws for a missing key. Fields set before that key keep their
					// values, and valid is not set to true.
					instance.setId(jsonArr.getString("id"));
					instance.setEmail(jsonArr.getString("email"));
					instance.setFirstname(jsonArr.getString("firstname"));
					instance.setCreatedTime(jsonArr.getString("created_time"));
					instance.setProvider(jsonArr.getString("provider"));
					instance.setKey(jsonArr.getString("key"));
					instance.setCrypt(jsonArr.getString("crypt"));
					instance.setName(jsonArr.getString("name"));
					instance.setLastname(jsonArr.getString("lastname"));
					instance.setValid(true);
			}
		}catch (Exception e) {
			// If parsing fails, a boolean "result" in the saved object sets valid. If that also
			// fails, valid stays false.
			try{
				JSONObject jsonObj=new JSONObject(jarray);
				
				instance.setValid(jsonObj.getBoolean("result"));
			}catch (Exception e2) {
				e2.printStackTrace();
			}
			
			e.printStackTrace();
		}
	
	} 
	public void setId(String id){		
		this.id = id;	 
	}  
	
	public void setValid(boolean valid){		
		
		this.valid = valid;	 
	}
	
	public String getId(){		
		return id;
	} 
	
	public void setEmail(String email){		
		this.email = email;
	} 
	
	public String getEmail(){		
		return email;
	} 
	
	public void setFirstname(String firstname){		
		this.firstname = firstname;
	} 
	public String getCrypt(){		
		return crypt;
	} 
	
	public void setCreatedTime(String createdTime){		
		this.createdTime = createdTime;
	} 
	public String getKey(){		
		return key;
	} 
	
	public void setProvider(String provider){		
		this.provider = provider;
	} 
	
	public void setCrypt(String crypt){		
		this.crypt = crypt;
	} 
	
	public void setKey(String key){		
		this.key = key;
	} 
	
	public void setName(String name){		
		this.name = name;
	} 
	public void setLastname(String lastname){		
		this.lastname = lastname;
	} 
	
}
