/*
 * Drives the search screen by typing into its field and tapping search, then follows the started
 * intent into the results list. After each search the history string saved in shared preferences
 * is checked. A fresh search screen is then built to check the history rows it reads back from
 * that string. The tests cover the trimmed keyword, the highlight, the three-row history,
 * deletion, and empty and unknown keywords.
 */
package com.ixralio.collegedaily.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTest {

    /**
     * Returns null when nothing was ever stored, which the empty-keyword test relies on to show
     * that no history was written.
     */
    private static String history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("search_history", Context.MODE_PRIVATE)
                .getString("search_history", null);
    }

    /**
     * Builds a new search screen on each call, so each search starts from whatever history is
     * already saved.
     */
    private static SearchActivity searchFor(String keyword) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        return search;
    }

    @Test
    public void searchShowsHighlightedResultsAndKeepsKeywordInHistory() throws Exception {
        Intent next = shadowOf(searchFor(" 图书馆 ")).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());
        // The padded keyword is stored trimmed and followed by a comma, so the saved value is a
        // comma-terminated list.
        assertEquals("图书馆,", history());

        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, next).setup().get();
        final RecyclerView results = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor("search results", new Condition() {
            public boolean met() {
                return results.getChildCount() > 0;
            }
        });
        TextView title = (TextView) results.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("图书馆24小时自习室正式开放", title.getText().toString());
        Spanned text = (Spanned) title.getText();
        // Only the matching part is coloured: one span from 0 to 3 covers the three keyword
        // characters at the start of the title.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
        assertEquals(View.GONE, list.findViewById(R.id.layout_no_result).getVisibility());

        // A new screen reads the history back, and tapping its first row passes the keyword in the
        // data bundle under search_keyword.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) again.findViewById(R.id.rv_search_history);
        rows.getChildAt(0).findViewById(R.id.tv_title).performClick();
        Intent repeated = shadowOf(again).getNextStartedActivity();
        assertEquals("图书馆", repeated.getBundleExtra("data").getString("search_keyword"));
    }

    @Test
    public void historyShowsThreeRowsAndDeletesOne() throws Exception {
        searchFor("食堂");
        searchFor("运动会");
        searchFor("考研");
        searchFor("新生");
        // Newest first: each search goes to the front of the saved string, and all four are kept.
        assertEquals("新生,考研,运动会,食堂,", history());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.rv_search_history);
        // The list shows only three rows even though four keywords are saved.
        assertEquals(Arrays.asList("新生", "考研", "运动会"), texts(rows));

        rows.getChildAt(1).findViewById(R.id.img_delete).performClick();
        // Idling the main looper lets work posted by the deletion run before the rows are read.
        // Afterwards the fourth saved keyword moves up into the third row.
        shadowOf(search.getMainLooper()).idle();
        assertEquals(Arrays.asList("新生", "运动会", "食堂"), texts(rows));
        assertEquals("新生,运动会,食堂,", history());
    }

    @Test
    public void emptyKeywordIsRefusedAndUnknownKeywordShowsNoResult() throws Exception {
        SearchActivity search = searchFor("   ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertNull(history());

        Intent next = shadowOf(searchFor("火星基地")).getNextStartedActivity();
        final SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, next).setup().get();
        waitFor("no result view", new Condition() {
            public boolean met() {
                return list.findViewById(R.id.layout_no_result).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildCount());
    }
}
