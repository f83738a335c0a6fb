/*
 * Android test case whose setUp, runTest and tearDown only delegate to the superclass. testRun
 * builds a SQLiteObserver from the given context and registers two listeners for settings keys,
 * each logging the value it receives.
 */
package com.tools.sqlite;

import android.content.Context;
import android.test.AndroidTestCase;

import com.tools.util.Log;

public class SQLiteObserverTestCase extends AndroidTestCase {
    private static final String TAG = SQLiteObserverTestCase.class.getSimpleName();

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void runTest() throws Throwable {
        super.runTest();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testRun(Context context) {
        SQLiteObserver sqliteObserver = new SQLiteObserver(context);
        // Both keys are Android settings names, and each listener logs at error level with the
        // value as given.
        sqliteObserver.registerSystem("bluetooth_on", new SQLiteObserver.IObserverListener() {
            @Override
            public void onChange(Object value) {
                Log.e(TAG, "onChange():value:" + value);
            }
        });
        sqliteObserver.registerSystem("location_providers_allowed", new SQLiteObserver.IObserverListener() {
            @Override
            public void onChange(Object value) {
                Log.e(TAG, "onChange():value:" + value);
            }
        });
    }
}
