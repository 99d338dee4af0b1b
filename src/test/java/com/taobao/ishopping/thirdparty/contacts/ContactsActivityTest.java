/*
 * Checks the contacts screen under Robolectric. A fake contacts provider serves three rows, the
 * activity loads them in the background, and the tests then read the list adapter to check sort
 * order, section markers and search filtering. After each search text change, settle() drains the
 * main looper many times so that filtering work posted to it can finish before the adapter is
 * read. The second test runs without any provider to cover a phone with no contacts.
 */
package com.taobao.ishopping.thirdparty.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taobao.ishopping.R;

import gateway.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /** The platform's contacts provider, holding three phone numbers. */
    public static class PhonesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are all ignored: every query returns the same
            // three rows, out of alphabetical order, so the order assertions below depend on
            // sorting done by the screen.
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1", "sort_key"});
            cursor.addRow(new Object[]{"Bob", "13900000002", "Bob"});
            // This row's sort key is a romanized spelling; the test later expects the row under
            // section "Z" and expects the initials search "zs" to find it.
            cursor.addRow(new Object[]{"张三", "13800000001", "zhang san"});
            cursor.addRow(new Object[]{"Alice", "13700000003", "Alice"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Idles the main looper 50 times with a 10 ms real sleep between passes, about half a second
     * in all, so work handed back from other threads has time to be posted and then run; a single
     * idle() could finish before that work arrives.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String nameAt(ListAdapter adapter, int position) {
        return ((PhoneContacts) adapter.getItem(position)).getName();
    }

    @Test
    public void listsThePhonesContactsSortedAndFindsThemByPinyin() throws Exception {
        // The provider is registered under the contacts authority before the activity is built,
        // because setup() starts the load.
        Robolectric.buildContentProvider(PhonesProvider.class).create(ContactsContract.AUTHORITY);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The phone's contacts are read on a background task; its end hides the progress bar.
        final View progress = activity.findViewById(R.id.access_contacts_progress_bar);
        // Waiting for the progress bar to disappear, not for a fixed time, ties the assertions to
        // the end of loading.
        Wait.until(() -> progress.getVisibility() == View.GONE);

        ListView list = (ListView) activity.findViewById(R.id.contacts_lv);
        ListAdapter adapter = list.getAdapter();
        // Expected order is Alice, Bob, then the romanized-"z" contact; item 0 carries the
        // first-item flag and item 2 the section letter "Z".
        assertEquals(3, adapter.getCount());
        assertEquals("Alice", nameAt(adapter, 0));
        assertEquals("Bob", nameAt(adapter, 1));
        assertEquals("张三", nameAt(adapter, 2));
        assertTrue(((PhoneContacts) adapter.getItem(0)).getIsFirstItem());
        assertEquals("Z", ((PhoneContacts) adapter.getItem(2)).getSectionIndex());

        ((EditText) activity.findViewById(R.id.searchNameEt)).setText("zs");
        settle();
        // "zs" matches the contact's initials and "1390" the start of Bob's number, so each search
        // leaves one row; list.getAdapter() is read again so a swapped-in adapter would still be
        // checked.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张三", nameAt(list.getAdapter(), 0));

        ((EditText) activity.findViewById(R.id.searchNameEt)).setText("1390");
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", nameAt(list.getAdapter(), 0));
    }

    @Test
    public void typingInTheSearchBoxWhenThePhoneHasNoContactsFindsNothing() throws Exception {
        // no contacts provider: the phone's contacts read empty and the empty view shows
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        final View progress = activity.findViewById(R.id.access_contacts_progress_bar);
        // With no provider the load still ends and hides the progress bar.
        Wait.until(() -> progress.getVisibility() == View.GONE);

        ((EditText) activity.findViewById(R.id.searchNameEt)).setText("xyz");
        settle();
        // Filtering an empty list must give zero rows rather than fail.
        assertEquals(0, ((ListView) activity.findViewById(R.id.contacts_lv)).getAdapter().getCount());
    }
}
