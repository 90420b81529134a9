package com.belrazo.ezmobilehybrid;

/* Build facts: the application id is the manifest's package. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.hankookn.arena";
}
