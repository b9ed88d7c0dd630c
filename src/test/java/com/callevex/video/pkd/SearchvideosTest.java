/*
 * Drives the search screen against the Backend rule. Two queries go in through the keyboard's
 * search action, and the result list is checked after each one. A second screen, built fresh
 * afterwards, must then offer the first query among its autocomplete suggestions, so past searches
 * outlive the activity that ran them.
 */
package com.callevex.video.pkd;

import static com.callevex.video.pkd.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(BundledHttpClientRunner.class)
public class SearchvideosTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void searchListsMatchingVideosAndOffersPastSearches() throws Exception {
        Searchvideos search = Robolectric.buildActivity(Searchvideos.class).setup().get();
        AutoCompleteTextView box = search.findViewById(R.id.autoCompleteTextView);
        box.setText("piano rain");
        // The query is submitted the way the keyboard's search key would submit it, through the
        // editor action, not through a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.listView2);
        // Waiting for an adapter marks the arrival of the first results; once set it stays
        // non-null, which is why the second search waits on the progress bar instead.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Piano and violin duet in the rain", ((TextView) first.findViewById(R.id.textView7)).getText().toString());
        // The second query holds % and &, which must come back unchanged as the screen title.
        box.setText("100% soup & bread");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("100% soup & bread", search.getTitle().toString());
        assertEquals(2, list.getAdapter().getCount());

        // A new activity instance loads its suggestions afresh, so the earlier query must have
        // been kept outside the first instance.
        ListAdapter offered = Robolectric.buildActivity(Searchvideos.class).setup().get().<AutoCompleteTextView>findViewById(R.id.autoCompleteTextView).getAdapter();
        List<Object> suggestions = new ArrayList<>();
        for (int i = 0; i < offered.getCount(); i++) {
            suggestions.add(offered.getItem(i));
        }
        assertTrue(suggestions.contains("piano rain"));
    }
}
