// Stand-in for a file-logging library (obfuscated): makes a logger from its settings.
package c.s.a;

public final class c_2 {

    public d_2 a(b_2 settings) {
        return new d_2(settings);
    }
}
