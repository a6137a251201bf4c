/*
 * Functional interface for a supplier that may throw any Throwable while producing a value.
 */
package func;

@FunctionalInterface
public interface SupplierThrows<T> {
	T get() throws Throwable;
}
