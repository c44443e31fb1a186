/*
 * Tests the home feed. start builds MainActivity and keeps the article list and the banner's page
 * container, which is the banner view's first child. Adapter position 0 is the banner header, so
 * article n sits at position n + 1; row scrolls to it and waits for its view holder. waitForFeed
 * waits for an exact number of article rows and more than one banner page. The tests check what
 * banners, rows, search and the menu entries open, that paging stops when the next page is null,
 * and that a restart without network shows the last loaded feed.
 */
package com.ixralio.collegedaily.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private MainActivity mActivity;
    private RecyclerView mList;
    /**
     * The banner pages are the children of the banner view's first child.
     */
    private ViewGroup mBannerPages;

    private void start() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mList = (RecyclerView) mActivity.findViewById(R.id.article_list);
        mBannerPages = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.banner)).getChildAt(0);
    }

    /** Article rows below the banner header. */
    private int articleRows() {
        // One is subtracted for the banner header at position 0; with 6 items that is 5 articles.
        return mList.getAdapter().getItemCount() - 1;
    }

    /** The article row (0 = first article), scrolled into view. */
    private View row(final int article) throws Exception {
        // Scrolling only requests a layout, so the holder may be null until the wait sees it
        // bound.
        mList.scrollToPosition(article + 1);
        waitFor("article row " + article, new Condition() {
            @Override
            public boolean met() {
                return mList.findViewHolderForAdapterPosition(article + 1) != null;
            }
        });
        return mList.findViewHolderForAdapterPosition(article + 1).itemView;
    }

    private String title(int article) throws Exception {
        return ((TextView) row(article).findViewById(R.id.tv_title)).getText().toString();
    }

    private void waitForFeed(final int rows) throws Exception {
        waitFor(rows + " article rows and the banners", new Condition() {
            @Override
            public boolean met() {
                // The feed counts as loaded only when the article count is exact and the banner
                // holds more than one page.
                return articleRows() == rows && mBannerPages.getChildCount() > 1;
            }
        });
    }

    private Intent nextStarted() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void feedOpensBannersArticlesSearchAndMenu() throws Exception {
        start();
        waitForFeed(5);
        assertEquals("图书馆24小时自习室正式开放", title(0));
        assertEquals("秋季运动会报名开始啦", title(1));

        // The second banner page opens article 3's detail screen.
        mBannerPages.getChildAt(1).performClick();
        Intent banner = nextStarted();
        assertEquals(BlogDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(3, banner.getIntExtra("blogid", 0));

        row(1).performClick();
        assertEquals(2, nextStarted().getIntExtra("blogid", 0));

        mActivity.findViewById(R.id.home_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Entry i must open screens[i]; the menu dialog is opened again on each pass because a
        // click dismisses it.
        int[] entries = {R.id.tv_menu_notifications, R.id.tv_menu_collection, R.id.tv_menu_setting};
        Class<?>[] screens = {NotificationsActivity.class, CollectionActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mActivity.findViewById(R.id.layout_menu).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            menu.findViewById(entries[i]).performClick();
            assertFalse(menu.isShowing());
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void feedLoadsNextPageUntilNextIsNull() throws Exception {
        start();
        waitForFeed(5);
        // Bringing the fifth article into view loads the second page, which adds two more.
        row(4);
        waitForFeed(7);
        // the second page's next is null: reaching its end loads nothing more
        assertEquals("新生入学指南", title(6));
        assertEquals(7, articleRows());
    }

    @Test
    public void feedShowsLastLoadedCopyWithoutNetwork() throws Exception {
        start();
        waitForFeed(5);
        // The backend is stopped and the connection reported as disconnected, so the second start
        // cannot fetch anything.
        mBackend.stop();
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

        start();
        // The same five articles and banners appear without network, and their clicks still carry
        // the right blogid.
        waitForFeed(5);
        assertEquals("秋季运动会报名开始啦", title(1));
        mBannerPages.getChildAt(1).performClick();
        assertEquals(3, nextStarted().getIntExtra("blogid", 0));
    }
}
