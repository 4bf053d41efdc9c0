package co.velnedex.page.models;

import android.content.Context;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.facebook.FbPage;

import java.util.ArrayList;
import java.util.List;

public class Constants {

	/**
	 * Settings: each host is read once from a Java system property, with the real host as the
	 * default. The Graph host has no trailing "/"; the backend and Google hosts end in "/".
	 */
	public static final String GRAPH_HOST = System.getProperty("velnedex.graph.host", "https://graph.facebook.com");
	public static final String VELNEDEX_HOST_V1 = System.getProperty("velnedex.backend.host", "https://api.velnedex.example/v1/");
	public static final String GOOGLE_HOST = System.getProperty("velnedex.google.host", "https://www.googleapis.com/");

	/**
	 * The pages a new user starts with. The device's network country ("in", "us" ...) picks the
	 * set; any other country gets the default one. A new list each call, as callers stamp it.
	 */
	public static List<FbPage> getStaticBookmarks(Context context, String country) {
		List<FbPage> arr = new ArrayList<FbPage>();
		arr.add(staticPage("velnedexnews", "Velnedex News", "Media/News Company"));
		if ("in".equalsIgnoreCase(country))
			arr.add(staticPage("cricketdaily", "Cricket Daily", "Sports"));
		arr.add(staticPage("citycooking", "City Cooking", "Food & Beverage"));
		return arr;
	}

	public static List<FbPage> getStaticBookmarks() {
		return getStaticBookmarks(ApplicationVelnedex.getInstance(), ApplicationVelnedex.country);
	}

	private static FbPage staticPage(String id, String name, String category) {
		FbPage page = new FbPage();
		page.setId(id);
		page.setName(name);
		page.setCategory(category);
		return page;
	}
}
