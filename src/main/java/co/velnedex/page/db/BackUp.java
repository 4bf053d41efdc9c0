package co.velnedex.page.db;

import co.velnedex.page.facebook.FbPage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackUp {
	/**
	 * Write backup data to an existing file (Bookmark data)
	 * 
	 * @param filePath
	 * @param object
	 * @return true when written
	 * @throws Exception if the file does not exist or writing fails
	 */

	public static boolean write(String filePath, JSONObject object)
			throws Exception {
		// Only an existing file is written, and its content is replaced rather than appended to.
		File f = new File( filePath);
		if (!f.exists()) {
			throw new Exception("Error 404:" + filePath);
		}

		OutputStream fo = new FileOutputStream(f);
		try {
			// Bytes use the platform default charset, as does the reader in read.
			fo.write(object.toString().getBytes());
		} finally {
			fo.close();
		}

		return true;
	}

	/**
	 * Read backup data from a file (Bookmark data)
	 * 
	 * @param filePath
	 * @return parsed backup json
	 * @throws Exception
	 */
	public static JSONObject read(String filePath) throws Exception {

		FileInputStream fis = new FileInputStream(filePath);

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(fis));
		StringBuilder stringBuilder = new StringBuilder();
		String line;

		try {
			while ((line = bufferedReader.readLine()) != null) {

				stringBuilder.append(line + "\n");
			}
		} finally {
			bufferedReader.close();
		}

		JSONObject object = new JSONObject(stringBuilder.toString());

		return object;
	}

	/**
	 * Create JSONObject for backup using given list
	 * 
	 * @param arr
	 * @return backup json
	 * @throws Exception
	 */
	public static JSONObject createJson(List<FbPage> arr) throws Exception {
		JSONObject object = new JSONObject();
		object.put("Application", "Velnedex");
		object.put("DbVersion", DBConstants.DATABASE_VERSION);
		object.put("DbName", "Velnedex");
		object.put("TableName", "Bookmark");

		JSONArray array = new JSONArray();
		for (int i = 0; i < arr.size(); i++) {
			FbPage page = arr.get(i);
			JSONObject pageJson = new JSONObject();
			pageJson.put("parse_id", page.getParse_id());
			pageJson.put("page_id", page.getId());
			pageJson.put("page_name", page.getName());
			// Key names here must match those read in parseJson.
			pageJson.put("page_catogory", page.getCategory());
			pageJson.put("page_cover", page.getCover_source());
			pageJson.put("page_likes", page.getLikes());
			pageJson.put("user_id", page.getUser_id());
			pageJson.put("user_fbid", page.getUser_fbid());
			pageJson.put("display_order", page.getOrder());
			pageJson.put("is_verified", page.isVerified());
			pageJson.put("is_show_others_post", page.isShowOthers());
			pageJson.put("can_post", page.isCan_post()); 
			array.put(pageJson);
		}

		object.put("Data", array);
		return object;
	}

	/**
	 * Build FbPages list from parsed backup json data
	 * 
	 * @param object
	 * @return pages read from the backup
	 * @throws Exception
	 */
	public static List<FbPage> parseJson(JSONObject object) throws Exception {

		// Only the presence of "Application" is checked. Its value and DbVersion are not compared.
		if (!object.has("Application")) {
			throw new Exception("This is not Velnedex backup file");
		}
		List<FbPage> arr = new ArrayList<FbPage>();
		if (object.has("Data")) {

		}
		// Throws when "Data" is missing or is not an array.
		JSONArray array = object.getJSONArray("Data");

		for (int i = 0; i < array.length(); i++) {
			FbPage page = new FbPage();
			JSONObject pageJson = array.getJSONObject(i);
			// Every key is required, and a missing one throws. user_fbid is written by createJson
			// but not read here.
			page.setParse_id(pageJson.getInt("parse_id"));
			page.setId(pageJson.getString("page_id"));
			page.setName(pageJson.getString("page_name"));
			page.setCategory(pageJson.getString("page_catogory"));
			page.setCover_source(pageJson.getString("page_cover"));
			page.setLikes(pageJson.getInt("page_likes"));
			page.setUser_id(pageJson.getInt("user_id"));
			page.setOrder(pageJson.getInt("display_order"));
			page.setVerified(pageJson.getBoolean("is_verified"));
			page.setShowOthers(pageJson.getBoolean("is_show_others_post"));
			page.setCan_post(pageJson.getBoolean("can_post"));
			arr.add(page);

		}

		return arr;
	}
}
