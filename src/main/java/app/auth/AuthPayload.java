/*
 * Holds a user id and token and writes both into a JSON object string; a JSONException during a
 * put is swallowed, so the fields written before it are still returned.
 */
package app.auth;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;

public class AuthPayload {
    public String uid;
    public String token;
    public String toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{}, ""), uid);
            json.put(StringDecoder.decode(new byte[]{}, ""), token);
        }
        catch(JSONException e){
        }
        return json.toString();
    }
}
