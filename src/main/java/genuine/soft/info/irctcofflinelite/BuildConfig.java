package genuine.soft.info.irctcofflinelite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
