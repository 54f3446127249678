package com.synedex.assistantnew.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.synedex.assistantnew.provider.msg.MsgCoreProvider;
import com.synedex.assistantnew.provider.trip.VehicleTripData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's providers, reached by their authorities through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void messagesAreStoredReadAndDeleted() {
        ContentValues values = message("hello");
        Uri row = resolver.insert(MsgCoreProvider.ECAR_MSG_CORE_URI, values);
        resolver.insert(MsgCoreProvider.ECAR_MSG_CORE_URI, message("second"));

        try (Cursor cursor = resolver.query(row, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("hello", cursor.getString(cursor.getColumnIndexOrThrow(MsgCoreProvider.ColumnConstance.CONTENT)));
            assertEquals(1, cursor.getCount());
        }
        assertEquals(1, resolver.delete(row, null, null));
        try (Cursor cursor = resolver.query(MsgCoreProvider.ECAR_MSG_CORE_URI, null, null, null,
                MsgCoreProvider.ColumnConstance.DEFAULT_SORT_ORDER)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("second", cursor.getString(cursor.getColumnIndexOrThrow(MsgCoreProvider.ColumnConstance.CONTENT)));
        }

        // every column is required
        values.remove(MsgCoreProvider.ColumnConstance.IS_NEW);
        try {
            resolver.insert(MsgCoreProvider.ECAR_MSG_CORE_URI, values);
            fail("a message without is_new was stored");
        } catch (IllegalArgumentException expected) {
            assertEquals("missing column : is_new", expected.getMessage());
        }
    }

    @Test
    public void tripsAreStoredReadAndDeleted() {
        ContentValues values = new ContentValues();
        values.put(VehicleTripData.KEY_TERMINALID, 10001);
        values.put(VehicleTripData.KEY_MILEAGE, 12.5f);
        values.put(VehicleTripData.KEY_CREATE_DATE, "2024-05-01");
        Uri row = resolver.insert(VehicleTripData.CONTENT_URI, values);
        values.put(VehicleTripData.KEY_CREATE_DATE, "2024-05-02");
        resolver.insert(VehicleTripData.CONTENT_URI, values);

        try (Cursor cursor = resolver.query(row, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("2024-05-01", cursor.getString(cursor.getColumnIndexOrThrow(VehicleTripData.KEY_CREATE_DATE)));
            assertEquals(12.5f, cursor.getFloat(cursor.getColumnIndexOrThrow(VehicleTripData.KEY_MILEAGE)), 0f);
        }
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(VehicleTripData.CONTENT_URI, ContentUris.parseId(row)), null, null));
        try (Cursor cursor = resolver.query(VehicleTripData.CONTENT_URI, null,
                VehicleTripData.KEY_TERMINALID + "=?", new String[]{"10001"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("2024-05-02", cursor.getString(cursor.getColumnIndexOrThrow(VehicleTripData.KEY_CREATE_DATE)));
        }
    }

    private static ContentValues message(String content) {
        ContentValues values = new ContentValues();
        values.put(MsgCoreProvider.ColumnConstance.CMD_CODE, 601);
        values.put(MsgCoreProvider.ColumnConstance.CONTENTTYPE, 1);
        values.put(MsgCoreProvider.ColumnConstance.TYPE, 1);
        values.put(MsgCoreProvider.ColumnConstance.CP_CODE, 0);
        values.put(MsgCoreProvider.ColumnConstance.TITLE, "notice");
        values.put(MsgCoreProvider.ColumnConstance.NAME, "platform");
        values.put(MsgCoreProvider.ColumnConstance.CONTENT, content);
        values.put(MsgCoreProvider.ColumnConstance.DATE, System.currentTimeMillis());
        values.put(MsgCoreProvider.ColumnConstance.IS_NEW, 1);
        return values;
    }
}
