/*
 * Functional interface for a consumer of one value that may throw anything.
 */
package func;

@FunctionalInterface
public interface ConsumerThrows<T> {
	void accept(T arg) throws Throwable;
}
