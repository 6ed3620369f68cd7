package constant;

/**
 * App-wide constants. Keys and the list server's address that the settings fill stay empty
 * until then.
 */
public class AppConstants {
    /** Sent as the "appid" header of the STB auth request: the app's package, as in the auth body. */
    public static String APP_ID = "com.yby.v10.chaoneng";
    public static String pkgName = "com.yby.v10.chaoneng";

    public static String baseKey = "";
    public static String baseKeyDigest;
    public static String deviceKeyDigest;

    /** 16-character AES key of the program lists. */
    public static String listKey;
    /** "1" on a tablet, "0" on a TV. */
    public static String tvOrPadFlag;

    public static class Server {
        public static String baseUrl;
    }

    public static class Actions {
        public static final String UPDATE = "com.yby.v10.chaoneng.action.UPDATE";
        public static final String INSTALL = "com.yby.v10.chaoneng.action.INSTALL";
        public static final String SELECT_FIRST_TYPE = "com.yby.v10.chaoneng.action.SELECT_FIRST_TYPE";
        public static final String HOME_ACTION = "com.yby.v10.chaoneng.action.HOME";
    }
}
