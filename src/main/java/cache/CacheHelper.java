package cache;

/**
 * Type of HttpUtils' global cache helper. Nothing caches responses, so it has no members.
 */
public class CacheHelper {
}
