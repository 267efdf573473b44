/*
 * Thin wrappers over Gson for serialising any object, parsing JSON into a generic map, and writing
 * a JsonObject pretty-printed to a file via FileManager.
 */
package directa.common.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Conversioni JSON (Gson) e salvataggio su file.
 */
public class SaveManager {

	public static String fromGson2String(Object o) {
		return new Gson().toJson(o);
	}

	public static Map<String, Object> getMapFromJson(String json) {
		// The TypeToken makes Gson build a Map<String, Object>. JSON numbers then arrive as Double
		// and nested objects as maps.
		return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
	}

	public static void salvaJsonObjSuFileJSON(JsonObject dati, String nomeFile) {
		FileManager.write2file(new GsonBuilder().setPrettyPrinting().create().toJson(dati), nomeFile);
	}
}
