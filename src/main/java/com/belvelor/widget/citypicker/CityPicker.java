/*
 * Parses the place tree once at construction and serves both the wheels and getAreaName from it.
 * Changes flow left to right: a settled province makes showCities refill city and area at their
 * first rows, and a settled city refills the area wheel. The wheels hold only names, so the city
 * listener finds the province from the province wheel's text.
 */
package com.belvelor.widget.citypicker;

import android.content.Context;
import android.widget.LinearLayout;

import com.belvelor.mystoreMiYa.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Three wheels (province, city, area) over the places in res/raw/province_city.json, where each
 * place has a numeric code as the user's province_code, city_code and area_code hold it. Turning
 * a wheel refills the ones to its right. getAreaName turns three codes into one place name.
 */
public class CityPicker extends LinearLayout {

	// [{code, name, cities: [{code, name, areas: [{code, name}]}]}]
	private JSONArray provinces;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker areaPicker;

	public CityPicker(Context context) {
		super(context);
		// Must run before any wheel is filled; a missing or malformed file throws from here.
		provinces = load(context);
		// Added in this order, the wheels sit province, city, area from left to right.
		provincePicker = addPicker();
		cityPicker = addPicker();
		areaPicker = addPicker();
		provincePicker.setData(names(provinces));
		// Fills the city and area wheels for the first province, matching the province wheel's
		// starting row 0.
		showCities(0);
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				showCities(id);
			}

			@Override
			public void selecting(int id, String text) {
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				// The callback gives only the city row, so the province index comes from the
				// province wheel's shown text.
				areaPicker.setData(names(provinces.optJSONObject(currentProvince()).optJSONArray("cities").optJSONObject(id).optJSONArray("areas")));
				// setData keeps the old row index, so the area wheel is sent back to its first
				// row.
				areaPicker.setDefault(0);
			}

			@Override
			public void selecting(int id, String text) {
			}
		});
	}

	/**
	 * "广东省广州市天河区" for 440000, 440100, 440106. A code that is not found adds nothing, and a
	 * city named as its province (北京市) is named once.
	 */
	public String getAreaName(String provinceCode, String cityCode, String areaCode) {
		StringBuilder name = new StringBuilder();
		JSONObject province = find(provinces, provinceCode);
		if (province != null) {
			name.append(province.optString("name"));
			JSONObject city = find(province.optJSONArray("cities"), cityCode);
			if (city != null) {
				if (!city.optString("name").equals(province.optString("name"))) {
					name.append(city.optString("name"));
				}
				JSONObject area = find(city.optJSONArray("areas"), areaCode);
				if (area != null) {
					name.append(area.optString("name"));
				}
			}
		}
		return name.toString();
	}

	private void showCities(int provinceIndex) {
		JSONArray cities = provinces.optJSONObject(provinceIndex).optJSONArray("cities");
		cityPicker.setData(names(cities));
		cityPicker.setDefault(0);
		// Assumes the province has at least one city; the area wheel shows the first city's areas.
		areaPicker.setData(names(cities.optJSONObject(0).optJSONArray("areas")));
		areaPicker.setDefault(0);
	}

	private int currentProvince() {
		// Names are matched as shown, so with two same-named provinces the first one is used.
		return names(provinces).indexOf(provincePicker.getSelectedText());
	}

	private ScrollerNumberPicker addPicker() {
		ScrollerNumberPicker picker = new ScrollerNumberPicker(getContext());
		// Width 0 with weight 1 gives the three wheels equal shares of the row.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private static JSONObject find(JSONArray places, String code) {
		for (int i = 0; places != null && i < places.length(); i++) {
			if (places.optJSONObject(i).optString("code").equals(code)) {
				return places.optJSONObject(i);
			}
		}
		return null;
	}

	private static ArrayList<String> names(JSONArray places) {
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < places.length(); i++) {
			names.add(places.optJSONObject(i).optString("name"));
		}
		return names;
	}

	private static JSONArray load(Context context) {
		try (InputStream in = context.getResources().openRawResource(R.raw.province_city)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// Decoding the whole buffer at once keeps multi-byte characters that straddle two
			// 4096-byte reads intact.
			return new JSONArray(out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("res/raw/province_city.json cannot be read", e);
		}
	}
}
