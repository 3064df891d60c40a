/*
 * One analytics event, immutable after construction, that can render itself as a JSON object.
 */
package tracking;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One analytics event: its name, its data and whether it is to be sent in real time.
 */
public class Event {
    private final String name;
    private final Map<String, Object> data;
    private final boolean realTime;

    public Event(String name, Map<String, Object> data, boolean realTime) {
        this.name = name;
        // The map is kept as given, not copied.
        this.data = data;
        this.realTime = realTime;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            // A null map is written as an empty JSON object, so "data" is always present.
            json.put("data", data == null ? new JSONObject() : new JSONObject(data));
            json.put("realTime", realTime);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the object is returned with whatever was
            // put before the failure.
            e.printStackTrace();
        }
        return json;
    }
}
