// Stand-in for Dagger's MembersInjector under an obfuscated name: a marker, as its implementers
// inject through static methods only.
package d;

public interface b_2<T> {
}
