// Stand-in for the attribution SDK: its JSON helper, handing on to Gson (r is toJson, b is fromJson).
package com.appsflyer;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class m_2 {
    private static final m_2 INSTANCE = new m_2();
    private final Gson gson = new Gson();

    public static m_2 oH() {
        return INSTANCE;
    }

    public String r(Object value) {
        return gson.toJson(value);
    }

    public <T> T b(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
