/*
 * Keeps the save ids of owned items and converts them to and from a JSON object that holds a
 * version number and an "items" array. Each constructor fills the list from one source: a
 * SharedPreferences key, a JSON string, the owned entries of an item list, or bytes. The text
 * sources all go through loadFromJson. toString builds the JSON that save writes back under the
 * caller's key and that toBytes encodes.
 */
package com.pritario.nikkiguide.data;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveGame {
	private static final int version = 1;
	private ArrayList<Integer> mItems = new ArrayList<Integer>();
	
	SaveGame() {
		mItems = new ArrayList<Integer>();
	}
	
	/**
	 * Constructor.
	 * 
	 * If the game data are available, we load it in. Otherwise it stays
	 * blank.
	 */
	public SaveGame(SharedPreferences prefs, String preKey) {
		String json = prefs.getString(preKey, null);
		loadFromJson(json);
	}
	
	public SaveGame(String json) {
		if (json == null) {
			return;
		}
		loadFromJson(json);
	}

	public SaveGame(ArrayList<Item> itemList) {
		mItems = new ArrayList<Integer>();
		
		for (Item item : itemList) {
			if (item.mbOwn == true) {
				mItems.add(new Integer(item.midSave));	
			}
		}
	}

	public SaveGame(byte[] data) {
		if (data == null) {
			return;
		}
		// Decoded with the platform default charset, the same one toBytes uses to encode.
		loadFromJson(new String(data));
	}

	// conversions back and forth
	public void loadFromJson(String json) {
		// Null or blank input leaves the current list as it is.
		if (json == null || json.trim().equals("")) {
			return;
		}
		
		try {
			JSONObject root = new JSONObject(json);

			// Test the version
			if (root.getInt("version") != version) {
				// Only the current version is read; any other version throws instead of being
				// treated as a syntax error.
				throw new RuntimeException("Unexpected loot format 16843013");
			}

			// Load it
			JSONArray arrayIds = root.getJSONArray("items");
			
			mItems = new ArrayList<Integer>();
			for (int i = 0; i < arrayIds.length(); i++) {
				mItems.add(new Integer(arrayIds.getInt(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key or malformed JSON lands here and empties the list rather than failing
			// the load.
			Log.e("ContentValues", "Save data has a syntax error: " + json, e);

			// Make the slots blank
			mItems = new ArrayList<Integer>();
		} catch (NumberFormatException e) {
			e.printStackTrace();

			throw new RuntimeException("Save data has an invalid number in it: "
					+ json, e);
		}
	}

	public byte[] toBytes() {
		return toString().getBytes();
	}

	@Override
	public String toString() {
		try {
			JSONArray arrayIds = new JSONArray();
			for (Integer idSave : mItems) {
				arrayIds.put(idSave);
			}
			
			JSONObject root = new JSONObject();
			root.put("version", version);
			root.put("items", arrayIds);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(
					"Error converting save data to JSON.", e);
		}
	}

	public boolean save(SharedPreferences prefs, String preKey) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(preKey, this.toString());
		// commit writes synchronously and returns whether the write succeeded.
		return edit.commit();
	}
	
	public ArrayList<Integer> getItemIdList() {
		// Returns the held list itself, so changes made by the caller alter what toString writes.
		return mItems;
	}
}
