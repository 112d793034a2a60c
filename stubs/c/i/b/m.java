// Stand-in for Gson's JsonIOException under an obfuscated name (Gson's class is final, so this
// extends its superclass JsonParseException).
package c.i.b;

import com.google.gson.JsonParseException;

public class m extends JsonParseException {

    public m(String msg) {
        super(msg);
    }
}
