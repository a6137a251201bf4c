/*
 * A one-method contract; each implementing class decides its key string.
 */
package app.cache;

/**
 * Owns one list in a {@link app.listcache.ListCache}, found under its cache key.
 */
public interface CacheOwner
{
    String getCacheKey();
}
