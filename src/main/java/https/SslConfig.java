package https;

/**
 * Type of HttpUtils' SSL settings. The platform defaults are used, so it has no members.
 */
public class SslConfig {
}
