// STAND-IN for the NuData (NuDetect) fraud-detection vendor SDK, which is not on Maven Central.
// It keeps the interactions it is given and hands them back as the payload: Base64 of a JSON
// object holding the given base payload, the session settings and the recorded events. It does
// no scoring and talks to no server.
package nudatastub;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class InteractionLog {
    private JSONObject base = new JSONObject();
    private JSONArray events = new JSONArray();
    private final JSONObject settings = new JSONObject();

    public synchronized void setting(String name, Object value) {
        try {
            settings.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public synchronized void record(String type, String detail) {
        try {
            events.put(new JSONObject().put("type", type).put("detail", detail)
                    .put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(type, e);
        }
    }

    /** Starts over from [payload] (Base64 JSON, e.g. "e30=" for "{}"), dropping the recorded events. */
    public synchronized void restart(String payload) {
        try {
            base = new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP), StandardCharsets.UTF_8));
        } catch (JSONException | IllegalArgumentException e) {
            throw new IllegalArgumentException("payload is not Base64 JSON", e);
        }
        events = new JSONArray();
    }

    public synchronized int size() {
        return events.length();
    }

    public synchronized String payload() {
        try {
            JSONObject out = new JSONObject(base.toString());
            out.put("settings", new JSONObject(settings.toString()));
            out.put("events", new JSONArray(events.toString()));
            return Base64.encodeToString(out.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
