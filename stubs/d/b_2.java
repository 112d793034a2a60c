// Stand-in for Dagger's MembersInjector under an obfuscated name: a marker (implementers inject through static methods).
package d;

public interface b_2<T> {
}
