/*
 * Queries a content provider at a decoded URI through the context's ContentResolver and returns
 * one decoded column of the first row as a string. It returns null when there is no cursor, no
 * row, or a failure while reading. A returned cursor is closed in every case.
 */
package ms.bz.bd.c.device;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ProviderValueReader {

    private final Context context;

    public ProviderValueReader(Context context) {
        this.context = context;
    }

    public String readValue() {
        String value = null;

        Uri uri = Uri.parse((String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{}));
        // The query sits outside the try, so an exception from it reaches the caller uncaught.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                // If the column lookup or getString throws, the catch leaves value null.
                value = cursor.getString(cursor.getColumnIndex((String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{})));
            }
        } catch (Throwable e) {
            String msg = (String) StringDecoder.decode(0x1000001, 0, 0L, "", new byte[]{});
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }

        return value;
    }
}
