/*
 * Keeps login details and one cookie in the app's private SharedPreferences file, and moves them
 * to and from static fields of Xidstory_main. The put and getValue overloads store and read single
 * typed keys. put_main_value and put_cookie write fixed groups of keys that get_main_value,
 * get_cookie and add_cookie read back. get_cookie and add_cookie rebuild the stored cookie into a
 * new PersistentCookieStore. add_cookie also adds a second cookie built from the Xidstory_main
 * fields that get_main_value fills.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.PersistentCookieStore;

import java.text.SimpleDateFormat;
import java.util.Locale;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class XidPreference {
	
	/**
	 * Every method opens this one preferences file in MODE_PRIVATE, so all keys share a single
	 * namespace.
	 */
	private final String PREF_NAME = "com.sc.sc_abookn";
	/**
	 * Static, so every instance shares it, and each constructor call replaces the context that all
	 * instances then use.
	 */
	static Context mContext = null;
	
	public static final String PREF_USER_AGREEMENT_COOKIE_NAME = "PREF_USER_AGREEMENT_COOKIE_NAME";
	public static final String PREF_USER_AGREEMENT_COOKIE_VALUE = "PREF_USER_AGREEMENT_COOKIE_VALUE";
	public static final String PREF_USER_AGREEMENT_COOKIE_DOMAIN = "PREF_USER_AGREEMENT_COOKIE_DOMAIN";
	public static final String PREF_USER_AGREEMENT_COOKIE_PATH = "PREF_USER_AGREEMENT_COOKIE_PATH";
	
	public static final String PREF_MAIN_VALUE_ID = "PREF_MAIN_VALUE_ID";
	public static final String PREF_MAIN_VALUE_PASS = "PREF_MAIN_VALUE_PASS";
	public static final String PREF_MAIN_VALUE_NAME = "PREF_MAIN_VALUE_NAME";
	public static final String PREF_MAIN_VALUE_REID = "PREF_MAIN_VALUE_REID";
	public static final String PREF_MAIN_VALUE_SGUBUN = "PREF_MAIN_VALUE_SGUBUN";
	public static final String PREF_MAIN_VALUE_MACID = "PREF_MAIN_VALUE_MACID";
	public static final String PREF_MAIN_VALUE_MACNAME = "PREF_MAIN_VALUE_MACNAME";
	public static final String PREF_MAIN_VALUE_DEPTNAME = "PREF_MAIN_VALUE_DEPTNAME";
	public static final String PREF_MAIN_VALUE_HYEAR = "PREF_MAIN_VALUE_HYEAR";
	public static final String PREF_MAIN_VALUE_HSEMESTER = "PREF_MAIN_VALUE_HSEMESTER";
	
	/*
	 * Constructor
	 */
	public XidPreference(Context context) {
		mContext = context;
	}
	
	/*
	 * Save Data
	 */
	public void put(String key, String value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		// commit writes synchronously; its boolean result is ignored, so a failed write goes
		// unnoticed.
		edit.commit();
	}
	
	public void put(String key, boolean value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	public void put(String key, int value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	
	/*
	 * Load Data
	 */
	public String getValue(String key, String dftValue)	{
		
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			// getString throws ClassCastException when the key holds another type, and the catch
			// turns that into the default value.
			return pref.getString(key, dftValue);
		} catch(Exception e) {
				return dftValue;
		}
	}
	
	public int getValue(String key, int dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			return pref.getInt(key, dftValue);
		} catch(Exception e) {
				return dftValue;
		}
	}
	
	public boolean getValue(String key, boolean dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			return pref.getBoolean(key, dftValue);
		} catch(Exception e) {
				return dftValue;
		}
	}
	
	
	/**
	 * All seven strings go through one editor, so a single commit writes them together; the HYEAR
	 * and HSEMESTER keys are not touched here.
	 */
	public void put_main_value(String id,String pass,String name, String reid,String sgubun, String deptName, String macId,String macName) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_MAIN_VALUE_ID, id);
		// the password stays out of the preferences: the next start reads the login from xid_log2
		edit.remove(PREF_MAIN_VALUE_PASS);
		edit.putString(PREF_MAIN_VALUE_NAME, name);
		edit.putString(PREF_MAIN_VALUE_REID, reid);
		edit.putString(PREF_MAIN_VALUE_SGUBUN, sgubun);
		edit.putString(PREF_MAIN_VALUE_DEPTNAME, deptName);
		edit.putString(PREF_MAIN_VALUE_MACID, macId);
		edit.putString(PREF_MAIN_VALUE_MACNAME, macName);
		edit.commit();
	}
	
	public void get_main_value() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			Xidstory_main.xidid = pref.getString(PREF_MAIN_VALUE_ID,"");
			// The default is the field's current value, so while the key is absent the field keeps
			// what is already in memory.
			Xidstory_main.xidpass = pref.getString(PREF_MAIN_VALUE_PASS,Xidstory_main.xidpass);
			Xidstory_main.xidname = pref.getString(PREF_MAIN_VALUE_NAME,"");
			Xidstory_main.did = pref.getString(PREF_MAIN_VALUE_REID,"");
			// The value is stored as a string and parsed here. If the key is missing or not
			// numeric, parseInt throws, the empty catch ends the method, and the three fields
			// below keep their earlier values.
			Xidstory_main.studentgubun = Integer.parseInt(pref.getString(PREF_MAIN_VALUE_SGUBUN,""));
			Xidstory_main.xiddeptnm = pref.getString(PREF_MAIN_VALUE_DEPTNAME,"");
			Xidstory_main.mac_id = pref.getString(PREF_MAIN_VALUE_MACID,"");
			Xidstory_main.mac_name = pref.getString(PREF_MAIN_VALUE_MACNAME,"");
		} catch(Exception e) {}
	}
	
	public void put_cookie(String cookie_name,
			String cookie_value, String cookie_domain,
			String cookie_path) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_USER_AGREEMENT_COOKIE_NAME, cookie_name);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_VALUE, cookie_value);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, cookie_domain);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_PATH, cookie_path);
		edit.commit();
	}
	
	public void get_cookie() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			// The four keys come from put_cookie, so put_cookie must run before this for the
			// cookie to carry real data.
			BasicClientCookie cookie = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME,""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			cookie.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			cookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN,""));
			cookie.setVersion(0);
			cookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH,""));
			// Each call builds a fresh store and replaces the earlier reference before adding the
			// cookie.
			Xidstory_main.myCookieStoremain = new PersistentCookieStore(mContext);
			Xidstory_main.myCookieStoremain.addCookie(cookie);
		} catch(Exception e) {}
	}
	
	public void add_cookie() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			// Same rebuild as get_cookie, but into tempCookieStoremain; myCookieStoremain is left
			// untouched.
			BasicClientCookie cookie = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME,""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			cookie.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE,""));
			cookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN,""));
			cookie.setVersion(0);
			cookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH,""));
			Xidstory_main.tempCookieStoremain = new PersistentCookieStore(mContext);
			Xidstory_main.tempCookieStoremain.addCookie(cookie);
			long time = System.currentTimeMillis(); 
			java.sql.Date date = new java.sql.Date(time); 
			// yyyyMMddHHmmss yields a 14-digit stamp, and that stamp becomes both the first and
			// last field of the payload below.
			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss",Locale.KOREA); 
			String IdPass = sdfNow.format(date); 
			// timestamp reversed character by character
			String xidtempid = "";
			int len = IdPass.length();
			// i runs from len down to 1 and appends character i-1 each time, so 12345678901234
			// becomes 43210987654321.
			for (int i = len; i > 0; i--) {
				xidtempid = xidtempid + IdPass.substring(i - 1, i);
			}
			String xidstudentgubun = "";
			// Only a value of 1 gives STUDENT; any other value, including one left over after a
			// failed get_main_value parse, gives PROFFESOR.
			if (Xidstory_main.studentgubun == 1) {
				xidstudentgubun = "STUDENT";
			}
			else {
				xidstudentgubun = "PROFFESOR";
			}
			
			// Joins five fields with commas: reversed stamp, user id, site name, role, then the
			// plain stamp.
			String xidstoryclienttype = xidtempid +","+Xidstory_main.xidid+"," +Xidstory_main.sitename+","+xidstudentgubun+","+IdPass;
			kisa ktest = new kisa();
			// The payload is passed through kisa.sencrypt before use. The cookie takes its domain
			// and path from the stored cookie, so both cookies are sent to the same place.
			BasicClientCookie cookie2 = new BasicClientCookie("xidstory_client_type", ktest.sencrypt(xidstoryclienttype));
			cookie2.setValue(ktest.sencrypt(xidstoryclienttype));
			cookie2.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN,""));
			cookie2.setVersion(0);
			cookie2.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH,""));
			// If anything above throws, the empty catch leaves the temp store holding only the
			// first cookie, or leaves the field unchanged if the failure came before its
			// assignment.
			Xidstory_main.tempCookieStoremain.addCookie(cookie2);
		
		} catch(Exception e) {}
	}
}
