// Stand-in for Gson's JsonIOException under an obfuscated name (that class is final, so its superclass is extended).
package c.i.b;

import com.google.gson.JsonParseException;

public class m extends JsonParseException {

    public m(String msg) {
        super(msg);
    }
}
