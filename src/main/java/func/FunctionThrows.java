/*
 * Functional interface for a one-argument function that may throw any Throwable.
 */
package func;

@FunctionalInterface
public interface FunctionThrows<T, R> {
	R apply(T arg) throws Throwable;
}
