/*
 * Unit tests for PreferencesManager's string and boolean storage against the AndroidTestCase
 * context. Setters and removeKey must return true, and reads of keys never written must give an
 * empty string or false.
 */
package com.prilero.androidshared.tests.unit;

import android.test.AndroidTestCase;

import com.prilero.androidshared.utils.PreferencesManager;

public class PreferencesManagerTest extends AndroidTestCase {

    public void testAddStringValue() {
        assertTrue(PreferencesManager.setString(mContext, "string_key", "value"));
    }

    /**
     * Keys repeat across tests and nothing here clears them, so each read test writes its value
     * first instead of relying on test order.
     */
    public void testGetStringValue() {
        PreferencesManager.setString(mContext, "string_key", "value");
        final String val = PreferencesManager.getString(mContext, "string_key");
        assertEquals("value", val);
    }


    public void testGetingUnknownKeyStringValueIsEmpty() {
        assertEquals("", PreferencesManager.getString(mContext, "not_inserted_key"));
    }

    public void testAddBooleanValue() {
        assertTrue(PreferencesManager.setBoolean(mContext, "boolean_key", true));
    }

    public void testGetBooleanValue() {
        PreferencesManager.setBoolean(mContext, "boolean_key", true);
        assertTrue(PreferencesManager.getBoolean(mContext, "boolean_key"));

    }

    public void testGetingUnknownBooleanValueIsFalse() {
        assertFalse(PreferencesManager.getBoolean(mContext, "not_inserted_key"));
    }

    /**
     * Only the return value is checked, not that the key is gone afterwards.
     */
    public void testRemovekey(){
        PreferencesManager.setBoolean(mContext, "boolean_key", true);
        assertTrue(PreferencesManager.removeKey(mContext, "boolean_key"));
    }
}
