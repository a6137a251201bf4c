/*
 * Functional interface for a no-argument action that may throw any Throwable.
 */
package func;

@FunctionalInterface
public interface ActionThrows {
	void run() throws Throwable;
}
