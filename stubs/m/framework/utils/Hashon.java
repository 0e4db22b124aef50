// Stand-in for the m.framework Hashon utility: writes a map as JSON text with org.json.
package m.framework.utils;

import java.util.HashMap;

import org.json.JSONObject;

public class Hashon {
	public String fromHashMap(HashMap<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
