package app.solrovik;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
