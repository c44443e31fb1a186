/*
 * Tests the liked-articles screen against the test backend. Likes are seeded through backendData,
 * the user logs in, and the screen's RecyclerView is driven by scrolls and by synthetic touch
 * events built in touch. The first test checks a first page of five rows, load-more to six,
 * pull-to-refresh dropping an article unliked behind the screen's back, and swipe-to-reveal delete
 * removing a row both on screen and on the backend. The second test checks that, when logged out,
 * liking an article and opening the collection both start LoginActivity, and the collection shows
 * its empty layout.
 */
package com.ixralio.collegedaily.activity;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.ixralio.collegedaily.activity.BlogDetailActivityTest.backendData;
import static com.ixralio.collegedaily.activity.BlogDetailActivityTest.openArticle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionActivityTest extends AppTest {

    /**
     * Used for both the seeded likes and the login, so the backend counts those likes as the
     * logged-in user's.
     */
    private static final String TOKEN = "token-linxiao";

    /**
     * Waits for an exact count, so a load that overshoots the expected number keeps the wait going
     * instead of passing.
     */
    private static void waitForRows(final RecyclerView list, final int rows) throws Exception {
        waitFor(rows + " rows", new Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant, and x, y are local to the view that
        // receives the event; each call sends one single-pointer event.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void listsLikedArticlesWithRefreshLoadMoreAndSwipeDelete() throws Exception {
        // Together with the likes already in the backend's data for articles 1 and 2, this gives
        // six liked articles, so the first page of five leaves one for load-more.
        for (int id = 3; id <= 6; id++) {
            backendData("POST", "articles/" + id + "/like?token=" + TOKEN);
        }
        login("林晓", TOKEN);
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        waitForRows(list, 5);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_no_collection).getVisibility());
        assertTrue(texts(list).contains("图书馆24小时自习室正式开放"));

        // Scrolling far past the end reaches the last row, which loads the next page with the
        // sixth article.
        list.scrollBy(0, 10000);
        waitForRows(list, 6);

        // The unlike goes straight to the backend, so only a refresh can make it show on screen.
        backendData("DELETE", "articles/1/like?token=" + TOKEN);
        list.scrollBy(0, -10000);
        // The 200 dp pull is converted to pixels so the gesture has the same length at any
        // emulated density; for example, density 1.5 gives 300 px.
        float pull = 200 * activity.getResources().getDisplayMetrics().density;
        touch(list, MotionEvent.ACTION_DOWN, 100, 10);
        touch(list, MotionEvent.ACTION_MOVE, 100, 10 + pull);
        touch(list, MotionEvent.ACTION_UP, 100, 10 + pull);
        // The refresh reloads from the first page, which now holds the five articles that are
        // still liked.
        waitForRows(list, 5);
        assertFalse(texts(list).contains("图书馆24小时自习室正式开放"));

        // Row 0 is article 2 (see the backend check below); the swipe drags it 200 px to the left
        // in two moves.
        View row = list.getLayoutManager().findViewByPosition(0);
        touch(row, MotionEvent.ACTION_DOWN, 300, 40);
        touch(row, MotionEvent.ACTION_MOVE, 200, 40);
        touch(row, MotionEvent.ACTION_MOVE, 100, 40);
        touch(row, MotionEvent.ACTION_UP, 100, 40);
        // The 300 ms idle lets the row settle; a scrollX equal to the delete view's width means
        // the delete button is fully revealed.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
        View delete = row.findViewById(R.id.item_delete_txt);
        assertEquals(delete.getWidth(), row.getScrollX());
        delete.performClick();
        waitFor("deleted", new Condition() {
            @Override
            public boolean met() {
                return "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(4, list.getAdapter().getItemCount());
        assertFalse(texts(list).contains("秋季运动会报名开始啦"));
        // The delete also unliked the article on the backend, not only in the adapter.
        assertFalse(backendData("GET", "articles/2?token=" + TOKEN).getBoolean("is_like"));
    }

    @Test
    public void likeAndCollectionOpenLoginWhenLoggedOut() throws Exception {
        // No login has happened in this test, so the like click must go to login.
        BlogDetailActivity article = openArticle(1);
        article.findViewById(R.id.layout_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // The collection screen starts login by itself when it is created while logged out.
        assertEquals(LoginActivity.class.getName(), shadowOf(collection).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, collection.findViewById(R.id.layout_no_collection).getVisibility());
    }
}
