// Stand-in for ijkplayer's native library loader interface (ijkplayer-java, not served by any registry).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
