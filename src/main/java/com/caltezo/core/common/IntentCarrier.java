/*
 * Carries an object's fields through an Intent as JSON in the "extra" string; both methods return
 * false instead of throwing when conversion or access fails.
 */
package com.caltezo.core.common;

import android.content.Intent;

import com.caltezo.core.util.JsonMapper;

public class IntentCarrier {
	public boolean restoreFromIntent(Intent intent) {
		try {
			String json = intent.getStringExtra("extra");
			// Reads the JSON back with this object as the JsonMapper target.
			JsonMapper.fromJson(json, this);
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	public boolean saveToIntent(Intent intent) {
		try {
			String json = JsonMapper.toJson(this);
			intent.putExtra("extra", json);
			return true;
		} catch(Exception e) {
			return false;
		}
	}
}
