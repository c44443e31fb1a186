/*
 * Tests the comment list screen and provides helpers that CommentReplyActivityTest reuses.
 * openComments builds the screen from an intent carrying blogid and comment_count and waits for
 * its rows. row scrolls a position into view and runs the main looper before looking it up. send
 * fills an EditText and clicks the send view, and menuItem and clipboard read the latest dialog
 * and the primary clip. The tests cover paging, posting and the article screen's count following
 * it, praising and replying, the long-press menu (report or delete, plus copy), the list reloading
 * after a reply on the replies screen, and an empty comment being refused.
 */
package com.ixralio.collegedaily.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.ixralio.collegedaily.activity.BlogDetailActivityTest.backendData;
import static com.ixralio.collegedaily.activity.BlogDetailActivityTest.openArticle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentListActivityTest extends AppTest {

    /**
     * This is the oldest seeded comment on article 1. The newest comments come first, so it sits
     * at the bottom of the list (row 2 of 3, row 5 of 6), and it is comment 1, whose replies
     * screen the reply tests open.
     */
    static final String FIRST_COMMENT = "终于等到了，期末复习有地方去了！";

    /**
     * commentCount is both the extra passed to the screen and the number of rows to wait for, so
     * it must equal what the first page shows: with six comments, callers pass 5.
     */
    static CommentListActivity openComments(int blogId, int commentCount) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("blogid", blogId).putExtra("comment_count", commentCount);
        CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        waitForRows(screen, commentCount);
        return screen;
    }

    static void waitForRows(final Activity screen, final int rows) throws Exception {
        waitFor(rows + " rows", new Condition() {
            @Override
            public boolean met() {
                return list(screen).getAdapter().getItemCount() == rows;
            }
        });
    }

    static void waitForText(final Activity screen, final int position, final String text) throws Exception {
        waitFor("row " + position + " showing " + text, new Condition() {
            @Override
            public boolean met() {
                // findViewByPosition returns null until the row is laid out, hence the null check
                // before reading its texts.
                return row(screen, position) != null && texts(row(screen, position)).contains(text);
            }
        });
    }

    static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Condition() {
            @Override
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recyclerview);
    }

    /** The row at a position, scrolled into view. */
    static View row(Activity screen, int position) {
        // scrollToPosition only requests a layout; running the main looper performs it, so the
        // lookup that follows can find the row.
        list(screen).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list(screen).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Whatever editId is, the click always goes to the view with id tv_send, so the replies screen
     * shares that id for its send button.
     */
    static void send(Activity screen, int editId, String text) {
        ((EditText) screen.findViewById(editId)).setText(text);
        screen.findViewById(R.id.tv_send).performClick();
    }

    static TextView menuItem(int id) {
        // This reads the most recently shown dialog, so it must be called after the long-press
        // that opened the menu.
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    static String clipboard(Activity screen) {
        return ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void listsCommentsPagedAndPostsOneTheArticleCounts() throws Exception {
        // Three extra comments by another user plus the three seeded ones make six, which is one
        // more than the first page.
        for (int i = 1; i <= 3; i++) {
            backendData("POST", "articles/1/comments?token=token-zhouming&content=补充" + i);
        }
        login("陈雨", "token-chenyu");
        BlogDetailActivity article = openArticle(1);
        article.findViewById(R.id.layout_comment).performClick();
        // The article screen's own started intent is used, so the comment screen gets exactly the
        // extras the article passes.
        CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        waitForRows(screen, 5);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_no_comment).getVisibility());
        // Newest first: the last added comment is row 0.
        assertTrue(texts(row(screen, 0)).contains("补充3"));

        list(screen).scrollBy(0, 100000);
        waitForRows(screen, 6);
        waitForText(screen, 5, FIRST_COMMENT);
        // The oldest comment's row shows its reply previews and a link for the replies not
        // previewed.
        assertTrue(texts(row(screen, 5)).containsAll(Arrays.asList("林晓 :  没问题", "陈雨 :  带上我", "查看更多1条回复 >>")));

        send(screen, R.id.edit_comm, "我也来说两句");
        waitForRows(screen, 7);
        assertEquals("", ((EditText) screen.findViewById(R.id.edit_comm)).getText().toString());
        final TextView articleCount = (TextView) article.findViewById(R.id.tv_comment);
        // The article screen stays open and its count goes from 6 to 7, so posting a comment has
        // to update that other screen as well.
        waitFor("article comment count 7", new Condition() {
            @Override
            public boolean met() {
                return "7".equals(articleCount.getText().toString());
            }
        });
        waitForText(screen, 0, "我也来说两句");
    }

    @Test
    public void repliesToACommentAndPraisesAndUnpraisesIt() throws Exception {
        login("陈雨", "token-chenyu");
        CommentListActivity screen = openComments(1, 3);
        // This user has already praised the oldest comment, so the first click removes the praise
        // (2 to 1) and the second restores it; the count text and the icon both toggle.
        TextView praises = (TextView) row(screen, 2).findViewById(R.id.tv_praise_count);
        assertEquals("2", praises.getText().toString());
        praises.performClick();
        waitForText(screen, 2, "1");
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
        row(screen, 2).findViewById(R.id.iv_praise).performClick();
        waitForText(screen, 2, "2");
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // Clicking a row picks its comment as the reply target, and the hint names its author.
        row(screen, 1).performClick();
        assertEquals("回复 陈雨", ((EditText) screen.findViewById(R.id.edit_comm)).getHint().toString());
        send(screen, R.id.edit_comm, "已经有插座了");
        // The new reply shows among the row's previews, while the existing preview stays.
        waitForText(screen, 1, "陈雨 :  已经有插座了");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(screen, 1)).contains("林晓 :  已经反馈给图书馆了"));
        // The backend now holds two replies for comment 2.
        assertEquals(2, backendData("GET", "comments/2/replys").getJSONArray("reply").length());
    }

    @Test
    public void othersCommentOffersReportNotDeleteAndOwnIsDeleted() throws Exception {
        login("林晓", "token-linxiao");
        CommentListActivity screen = openComments(1, 3);
        // This user wrote row 0 but not row 2: tv_report reads report for other people's comments
        // and delete for the user's own, and tv_disagree copies the text.
        row(screen, 2).performLongClick();
        assertEquals("举报", menuItem(R.id.tv_report).getText().toString());
        menuItem(R.id.tv_disagree).performClick();
        assertEquals(FIRST_COMMENT, clipboard(screen));
        row(screen, 2).performLongClick();
        menuItem(R.id.tv_report).performClick();
        waitForToast("举报成功");

        row(screen, 0).performLongClick();
        assertEquals("删除", menuItem(R.id.tv_report).getText().toString());
        menuItem(R.id.tv_report).performClick();
        waitForToast("删除成功");
        // The delete lowers both the adapter and the backend's comment count from 3 to 2.
        assertEquals(2, list(screen).getAdapter().getItemCount());
        assertEquals(2, backendData("GET", "articles/1").getInt("comments"));
    }

    @Test
    public void reloadAfterAReplyPagesFromTheStartAgain() throws Exception {
        // Six comments, so the first page is five and load-more brings the sixth.
        for (int i = 1; i <= 3; i++) {
            backendData("POST", "articles/1/comments?token=token-zhouming&content=补充" + i);
        }
        login("陈雨", "token-chenyu");
        CommentListActivity comments = openComments(1, 5);
        list(comments).scrollBy(0, 100000);
        waitForRows(comments, 6);

        // a reply on the replies screen reloads the list from its first page
        CommentReplyActivity replies = CommentReplyActivityTest.openReplies(CommentReplyActivityTest.repliesOf(1), 4);
        // Row 0 of the replies screen is the comment itself, so this replies to the comment.
        row(replies, 0).performClick();
        send(replies, R.id.edit_reply, "同意");
        waitForToast("回复成功");
        // After the reply the list is back to the first page of five. Scrolling up and down again
        // loads the second page a second time, so paging restarted and did not stop at the old
        // end.
        waitForRows(comments, 5);
        list(comments).scrollBy(0, -100000);
        list(comments).scrollBy(0, 100000);
        waitForRows(comments, 6);
    }

    @Test
    public void loggedOutLongPressOffersReportAndCopy() throws Exception {
        // Logged out, so even the first row offers report; copy puts the row's text on the
        // clipboard.
        CommentListActivity screen = openComments(1, 3);
        row(screen, 0).performLongClick();
        assertEquals("举报", menuItem(R.id.tv_report).getText().toString());
        menuItem(R.id.tv_disagree).performClick();
        assertEquals("自习室晚上也有保安值班，大家放心。", clipboard(screen));

        CommentReplyActivity replies = CommentReplyActivityTest.openReplies(CommentReplyActivityTest.repliesOf(1), 4);
        ((TextView) row(replies, 0).findViewById(R.id.tv_detail_comment)).performLongClick();
        // The same applies on the replies screen, for the comment's own text and for a reply.
        assertEquals("举报", menuItem(R.id.tv_report).getText().toString());
        row(replies, 1).performLongClick();
        assertEquals("举报", menuItem(R.id.tv_report).getText().toString());
    }

    @Test
    public void emptyCommentIsRejectedWithTheBackendsHint() throws Exception {
        login("林晓", "token-linxiao");
        CommentListActivity screen = openComments(1, 3);
        // The empty text still goes to the backend, whose message is shown; nothing is added on
        // screen or on the backend.
        send(screen, R.id.edit_comm, "");
        waitForToast("评论内容不能为空");
        assertEquals(3, list(screen).getAdapter().getItemCount());
        assertEquals(3, backendData("GET", "articles/1").getInt("comments"));
    }
}
