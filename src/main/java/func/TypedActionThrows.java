/*
 * No-argument throwing action like ActionThrows; T appears in no method signature.
 */
package func;

@FunctionalInterface
public interface TypedActionThrows<T> {
	void run() throws Throwable;
}
