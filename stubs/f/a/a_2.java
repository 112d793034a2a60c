// Stand-in for javax.inject's Provider under an obfuscated name (the served javax.inject does the work).
package f.a;

public interface a_2<T> extends javax.inject.Provider<T> {
}
