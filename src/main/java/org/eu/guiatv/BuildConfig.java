package org.eu.guiatv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
