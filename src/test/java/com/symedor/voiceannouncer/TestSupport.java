package com.symedor.voiceannouncer;

import com.symedor.voiceannouncer.datalayers.storage.DBHelper;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application, while static singletons live on: the database
 * helper is dropped after each test so the next one opens its own database.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetDatabase() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DBHelper helper = (DBHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
    }
}
