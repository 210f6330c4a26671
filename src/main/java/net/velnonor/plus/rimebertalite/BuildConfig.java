package net.velnonor.plus.rimebertalite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
