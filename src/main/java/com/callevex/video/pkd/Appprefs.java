/*
 * Stores and reads one "status" string in the private "login_stats" preferences; insert_data
 * writes it synchronously with commit, and getsts returns the empty string until something is
 * stored.
 */
package com.callevex.video.pkd;

import android.content.Context;
import android.content.SharedPreferences;

public class Appprefs
{
	Context ctx;
	SharedPreferences prefs;
	public Appprefs(Context context)
	{
		ctx = context;
		prefs = ctx.getSharedPreferences("login_stats", ctx.MODE_PRIVATE);
	}
	
	public void insert_data(String in)
	{
		SharedPreferences.Editor edts = prefs.edit();
		edts.putString("status", in);
		
		
		edts.commit();
	}
	
	public String getsts()
	{
		String sts = prefs.getString("status","");
		return sts;
	}
}
