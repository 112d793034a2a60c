// Stand-in for Gson's JsonParseException under an obfuscated name.
package c.i.b;

import com.google.gson.JsonParseException;

public class p extends JsonParseException {

    public p(String msg) {
        super(msg);
    }
}
