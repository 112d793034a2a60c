// Stand-in for AGConnect (not served): reads values from the app's assets/agconnect-services.json (AGConnectServicesConfig).
package c.m.b.b;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class a_2 {

    private final JSONObject config;

    private a_2(JSONObject config) {
        this.config = config;
    }

    // fromContext: always a reader; with no readable config file every value reads as absent.
    public static a_2 a(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new a_2(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            return new a_2(new JSONObject());
        }
    }

    // getString by a path such as "client/app_id"; null when absent.
    public String a(String path) {
        Object node = config;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(part);
        }
        return node == null ? null : String.valueOf(node);
    }
}
