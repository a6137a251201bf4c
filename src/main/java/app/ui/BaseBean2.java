/*
 * Empty abstract base that marks its subclasses as Java-serializable.
 */
package app.ui;

import java.io.Serializable;

public abstract class BaseBean2 implements Serializable {
}
