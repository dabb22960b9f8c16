package com.pelbedor.utils;

import com.pelbedor.ICloudService.AchievementItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHelper {
	/**
	 * The items as a JSON array of {"id", "name", "unlocked"}; null gives "[]".
	 */
	public static String toJSON(AchievementItem[] items) {
		JSONArray array = new JSONArray();
		try {
			if (items != null) {
				for (AchievementItem item : items) {
					array.put(new JSONObject().put("id", item.id).put("name", item.name).put("unlocked", item.unlocked));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
