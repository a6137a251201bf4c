/*
 * A one-method contract; getKey gives the identity used to match items.
 */
package app.cache;

/**
 * An item of a cached list; items with the same key are the same item.
 */
public interface ListItem
{
    String getKey();
}
