// Stand-in for Gson under an obfuscated name: hands on to the served com.google.gson.Gson.
package c.i.b;

import com.google.gson.Gson;

public final class f_2 {

    private final Gson gson = new Gson();

    public String a(Object src) {
        return gson.toJson(src);
    }

    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
