// Stand-in for RxJava 2's Observable under an obfuscated name: the served class itself.
package e.a

typealias o<T> = io.reactivex.Observable<T>
