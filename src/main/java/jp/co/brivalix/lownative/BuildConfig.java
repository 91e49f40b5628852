package jp.co.brivalix.lownative;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
