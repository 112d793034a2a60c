// Stand-in for Dagger's Factory under an obfuscated name (the served dagger runtime does the work).
package d.c;

public interface b_2<T> extends dagger.internal.Factory<T>, f.a.a_2<T> {
}
