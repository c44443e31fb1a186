/*
 * Tests the replies screen of one comment. Row 0 shows the comment and the rows after it show its
 * replies, newest first. openReplies builds the screen, then waits for one row plus the replies
 * and for row 0 to show any text. The tests cover the display, replying to the comment or to a
 * reply while the comment list's preview follows, the sending dialog closing after a backend
 * refusal or a network failure, praise requiring login and persisting across reopening, and the
 * long-press menu: delete for the user's own items, report and copy for others, and a screen that
 * finishes when its comment is deleted.
 */
package com.ixralio.collegedaily.activity;

import android.app.Dialog;
import android.content.Intent;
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
import static com.ixralio.collegedaily.activity.CommentListActivityTest.FIRST_COMMENT;
import static com.ixralio.collegedaily.activity.CommentListActivityTest.clipboard;
import static com.ixralio.collegedaily.activity.CommentListActivityTest.menuItem;
import static com.ixralio.collegedaily.activity.CommentListActivityTest.openComments;
import static com.ixralio.collegedaily.activity.CommentListActivityTest.row;
import static com.ixralio.collegedaily.activity.CommentListActivityTest.send;
import static com.ixralio.collegedaily.activity.CommentListActivityTest.waitForRows;
import static com.ixralio.collegedaily.activity.CommentListActivityTest.waitForText;
import static com.ixralio.collegedaily.activity.CommentListActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentReplyActivityTest extends AppTest {

    /** The replies screen of a comment, once the comment (row 0) and its replies have loaded. */
    static CommentReplyActivity openReplies(Intent intent, int replies) throws Exception {
        // Waiting for the row count alone is not enough, so row 0 must also have text before a
        // test reads the comment.
        final CommentReplyActivity screen = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().get();
        waitForRows(screen, 1 + replies);
        waitFor("the comment", new Condition() {
            @Override
            public boolean met() {
                return !texts(row(screen, 0)).isEmpty();
            }
        });
        return screen;
    }

    /**
     * Carries only commentid, which is enough to open the screen without going through the comment
     * list.
     */
    static Intent repliesOf(int commentId) {
        return new Intent(RuntimeEnvironment.getApplication(), CommentReplyActivity.class).putExtra("commentid", commentId);
    }

    @Test
    public void showsTheCommentAndItsRepliesAndRepliesToTheCommentAndToAReply() throws Exception {
        login("陈雨", "token-chenyu");
        CommentListActivity comments = openComments(1, 3);
        // Clicking the reply container of the oldest comment starts this screen, and that exact
        // intent is reused.
        row(comments, 2).findViewById(R.id.ll_container_reply).performClick();
        CommentReplyActivity screen = openReplies(shadowOf(comments).getNextStartedActivity(), 4);
        // Row 0 shows the comment's author, its praise count and its text; the reply rows show "回复
        // <target> :" before their text.
        assertTrue(texts(row(screen, 0)).containsAll(Arrays.asList("周明", "2", FIRST_COMMENT)));
        assertTrue(texts(row(screen, 1)).containsAll(Arrays.asList("林晓", "回复 陈雨 :  没问题")));
        assertTrue(texts(row(screen, 3)).contains("回复 林晓 :  好啊，早上七点见"));
        assertTrue(texts(row(screen, 4)).contains("回复 周明 :  一起去占座呀"));

        // A reply to a reply gets that reply's author as its target; the new reply lands at row 1
        // and makes six rows.
        row(screen, 1).performClick();
        assertEquals("回复 林晓", ((EditText) screen.findViewById(R.id.edit_reply)).getHint().toString());
        send(screen, R.id.edit_reply, "好的，一起");
        waitForRows(screen, 6);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(screen, 1)).containsAll(Arrays.asList("陈雨", "回复 林晓 :  好的，一起")));
        // The comment list, still open, updates its preview link for the same comment.
        waitForText(comments, 2, "查看更多2条回复 >>");

        // Clicking row 0 targets the comment's author instead of a reply's.
        row(screen, 0).performClick();
        send(screen, R.id.edit_reply, "我也去");
        waitForRows(screen, 7);
        assertTrue(texts(row(screen, 1)).contains("回复 周明 :  我也去"));
        // The backend counts six replies: the four seeded plus the two sent here.
        assertEquals(6, backendData("GET", "comments/1/replys").getJSONObject("comment").getInt("replys"));
    }

    @Test
    public void failedReplyClosesTheSendingDialog() throws Exception {
        login("陈雨", "token-chenyu");
        CommentReplyActivity screen = openReplies(repliesOf(1), 4);
        // to the comment, empty: the backend's hint
        row(screen, 0).performClick();
        send(screen, R.id.edit_reply, "");
        // The dialog is captured right after sending, while the request is still pending.
        Dialog sending = ShadowDialog.getLatestDialog();
        waitForToast("回复内容不能为空");
        assertFalse(sending.isShowing());
        // to a reply, with the backend gone
        mBackend.stop();
        // With the backend stopped the dialog stays up until the failure comes back, then the
        // network toast shows and the dialog closes.
        row(screen, 1).performClick();
        send(screen, R.id.edit_reply, "好的");
        assertTrue(sending.isShowing());
        waitForToast("网络状况不好,请稍后再试");
        assertFalse(sending.isShowing());
    }

    @Test
    public void praiseNeedsLoginThenPraisesAndUnpraisesTheCommentAndAReply() throws Exception {
        // Logged out, the praise click starts login instead of praising.
        CommentReplyActivity screen = openReplies(repliesOf(1), 4);
        row(screen, 4).findViewById(R.id.iv_praise).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        login("陈雨", "token-chenyu");
        // A new screen is opened after login, and the tests use it from then on.
        screen = openReplies(repliesOf(1), 4);
        // The comment is already praised by this user, so it goes 2 to 1 to 2; the reply in row 4
        // gets a new praise and shows 2.
        row(screen, 0).findViewById(R.id.tv_praise_count).performClick();
        waitForText(screen, 0, "1");
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
        row(screen, 0).findViewById(R.id.iv_praise).performClick();
        waitForText(screen, 0, "2");
        row(screen, 4).findViewById(R.id.tv_praise_count).performClick();
        waitForText(screen, 4, "2");
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // Reopening reads the counts from the backend again, so both praises persisted.
        screen = openReplies(repliesOf(1), 4);
        assertTrue(texts(row(screen, 0)).contains("2"));
        assertTrue(texts(row(screen, 4)).contains("2"));
    }

    @Test
    public void deletesOwnReplyAndCommentAndReportsAndCopiesOthers() throws Exception {
        login("林晓", "token-linxiao");
        CommentListActivity comments = openComments(1, 3);
        CommentReplyActivity screen = openReplies(repliesOf(1), 4);
        ((TextView) row(screen, 0).findViewById(R.id.tv_detail_comment)).performLongClick();
        // The comment is not this user's, so its menu offers report, and copy takes the comment
        // text.
        assertEquals("举报", menuItem(R.id.tv_report).getText().toString());
        menuItem(R.id.tv_disagree).performClick();
        assertEquals(FIRST_COMMENT, clipboard(screen));
        row(screen, 3).performLongClick();
        assertEquals("举报", menuItem(R.id.tv_report).getText().toString());
        menuItem(R.id.tv_report).performClick();
        waitForToast("举报成功");

        // Row 1 is this user's own reply, so the menu offers delete; four replies become three, so
        // the screen has four rows.
        row(screen, 1).performLongClick();
        assertEquals("删除", menuItem(R.id.tv_report).getText().toString());
        menuItem(R.id.tv_report).performClick();
        waitForRows(screen, 4);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The comment list's preview moves on to the reply that remains.
        waitForText(comments, 2, "林晓 :  一起去占座呀");

        // Comment 3 belongs to this user and has no replies; deleting it finishes the replies
        // screen and leaves two comments both in the list and on the backend.
        screen = openReplies(repliesOf(3), 0);
        ((TextView) row(screen, 0).findViewById(R.id.tv_detail_comment)).performLongClick();
        assertEquals("删除", menuItem(R.id.tv_report).getText().toString());
        menuItem(R.id.tv_report).performClick();
        waitForRows(comments, 2);
        assertTrue(screen.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backendData("GET", "articles/1").getInt("comments"));
    }
}
