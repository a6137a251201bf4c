/*
 * Functional interface for a two-argument function that may throw any Throwable.
 */
package func;

@FunctionalInterface
public interface BiFunctionThrows<T1, T2, R> {
	R apply(T1 arg1, T2 arg2) throws Throwable;
}
