package model;

/**
 * Type of HttpUtils' default cache strategy. Nothing caches responses, so it has no members.
 */
public class CacheStrategy {
}
