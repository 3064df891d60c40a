package app.auth;

import org.json.JSONException;
import org.json.JSONObject;

import strings.StringDecoder;

public class AuthPayload {
    public String uid;
    public String token;
    public String toJson(){
        JSONObject ret = new JSONObject();
        try {
            ret.put(StringDecoder.decode(new byte[]{}, ""), uid);
            ret.put(StringDecoder.decode(new byte[]{}, ""), token);
        }
        catch(JSONException exp){
        }
        return ret.toString();
    }
}
