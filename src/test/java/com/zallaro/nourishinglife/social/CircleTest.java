/*
 * Drives the circle screens of the app end to end under Robolectric, against a stub HTTP server
 * reached through SERVER. Most tests first seed the server as other users, with call, topic and
 * upload, which post forms and insist on an envelope code of 200. Then they start MainActivity,
 * switch tabs and tap views, and waitFor lets the main looper bring the server's answers into the
 * lists. Assertions read the views through rows, row, title, texts and dialogText, and read deep
 * copies of the server's state through state, last, topicState and messages. row and longPress
 * scroll a position into view and let a frame pass before reading a child, because a ListView only
 * holds views for its visible rows.
 */
package com.zallaro.nourishinglife.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zallaro.nourishinglife.AppTestBase;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.ImageSelectListFragment;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.personal.fragment.LoginFragment;
import com.zallaro.nourishinglife.personal.fragment.MessageFragment;
import com.zallaro.nourishinglife.social.fragment.CircleFragment;
import com.zallaro.nourishinglife.social.fragment.CommentDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.MyTopicFragment;
import com.zallaro.nourishinglife.social.fragment.PublishTopicFragment;
import com.zallaro.nourishinglife.social.fragment.ReplyDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.model.TopicModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

public class CircleTest extends AppTestBase {

    /**
     * The activity of the running test, set by openCircle or startMain; circle and top read
     * fragments from it, so it must be set before they are called.
     */
    private MainActivity main;

    /** The pictures picked in an earlier test (static state of the app, a new process has none). */
    /** The circle, pinned topic first, pages of 20, and the three filters. */
    @Test
    public void circleListsTopicsByFilterAndPages() throws Exception {
        // unpinned is counted again on every round, so topics already on the server count too; 22
        // unpinned fill the first page of 20 and leave at least two for a second page.
        String poster = token("13600000001");
        while (unpinned() < 22) {
            call("/circle/topic/add", poster, "circleId", "1", "title", "家长交流第" + unpinned() + "帖", "content", "分享一下最近的育儿心得。");
        }
        // Posted after the loop, so it is the newest topic, the one the fresh filter must put
        // first.
        call("/circle/topic/add", poster, "circleId", "1", "title", "最新的话题：今天去了动物园", "content", "孩子玩得很开心。");
        // A reply to topic 303 gives it the latest reply, which the default order shows straight
        // after the pinned topic.
        call("/circle/topic/comment", token("13600000002"), "commentType", "1", "targetId", "303", "content", "收藏了，很实用");

        ListView lv = openCircle();
        CircleFragment circle = circle();
        // The loading layout must already be hidden, because openCircle only returned once the
        // list had rows.
        assertEquals(View.GONE, circle.getView().findViewById(R.id.custom_loading_layout).getVisibility());
        waitFor("the circle", () -> "宝宝圈".equals(circle.mTvName.getText().toString()));
        assertEquals("妈妈们的交流圈：育儿心得、亲子去处、好物分享", circle.mTvRemark.getText().toString());
        // 21 rows are the pinned topic plus one full page of 20.
        assertEquals(21, rows(lv));
        View pinned = row(lv, 0);
        assertEquals("圈子公约：友善交流，互帮互助", text(pinned, R.id.txt_top_topic));
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.circle_img_top).getVisibility());
        assertEquals("润生活小编", text(pinned, R.id.txt_nickname));
        assertEquals("宝宝辅食添加时间表", title(lv, 1)); // the latest reply comes first
        assertEquals("1 参与", text(row(lv, 1), R.id.txt_topic_partake));

        // The loop and the extra topic leave at least 23 unpinned topics, so after one pull the
        // list holds 1 + min(all, 40) rows: for example 1 + 23 = 24, or 41 once there are 40 or
        // more.
        int all = unpinned();
        pullUp(circle.mTopicListView);
        waitFor("the second page", () -> rows(lv) == 1 + Math.min(all, 40));
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Switching to tab 0 and back to tab 3 makes the fragment ask for its page again; the
        // count check below shows the rows were replaced, not appended a second time.
        reload(lv, "the page asked again", () -> { // back on the tab, the page shown replaces its rows
            tabs.setCurrentTab(0);
            idle();
            tabs.setCurrentTab(3);
        });
        assertEquals(1 + Math.min(all, 40), rows(lv));
        reload(lv, "the first page again", () -> pullDown(circle.mTopicListView)); // page 1 again, then the page after it
        reload(lv, "the next page again", () -> pullUp(circle.mTopicListView));
        // Ids are taken from the adapter's data rather than the views, so topics scrolled off the
        // screen are checked too.
        List<Long> ids = circle.mAdapter.getDataList().stream().map(TopicModel::getId).collect(Collectors.toList());
        assertEquals(new HashSet<>(ids).size(), ids.size()); // each topic once

        // Fresh goes back to page 1 in posting order: 21 rows again, with the topic posted last
        // straight under the pinned one.
        circle.mFresh.performClick();
        waitFor("the fresh topics", () -> rows(lv) == 21 && title(lv, 1).equals("最新的话题：今天去了动物园"));
        assertEquals("圈子公约：友善交流，互帮互助", title(lv, 0));

        // Essence lists only its own topics: 3 rows are the pinned topic and two others, the
        // second of which shows the essence badge.
        circle.mEssence.performClick();
        waitFor("the essence", () -> rows(lv) == 3);
        assertEquals("周末带娃去哪儿：城市公园全攻略", title(lv, 1));
        assertEquals("宝宝辅食添加时间表", title(lv, 2));
        assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.circle_small_img_essence).getVisibility());
    }

    /** The last page reached, a pull finds nothing more; the end of the list opens nothing. */
    @Test
    public void circleEndsAfterTheLastPage() throws Exception {
        // Tops up until the unpinned count is a multiple of 20 and at least 20, so the last page
        // is exactly full and only the request after it comes back empty; for example 23 topics
        // grow to 40, and 0 grow to 20.
        String poster = token("13600000030");
        while (unpinned() < 20 || unpinned() % 20 != 0) {
            topic(poster, "家长交流第" + unpinned() + "帖", "");
        }
        ListView lv = openCircle();
        CircleFragment circle = circle();
        int all = unpinned();
        // Each pull waits for the adapter to change, so the loop stops once every unpinned topic
        // and the pinned one are listed.
        while (rows(lv) < 1 + all) {
            reload(lv, "the next page", () -> pullUp(circle.mTopicListView));
        }
        reload(lv, "the page after the last", () -> pullUp(circle.mTopicListView)); // nothing more: the rows stay, the end shows
        assertEquals(1 + all, rows(lv));
        // The end row is built straight from the adapter at its last position, because it may lie
        // below the visible rows; it must hold the end text and nothing else.
        View end = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        assertEquals(Arrays.asList("没有更多内容了"), texts(end));
        lv.performItemClick(end, lv.getCount() - 1, 0); // the end opens no topic
        idle();
        assertTrue(top() instanceof CircleFragment);
    }

    /** A topic with its pictures, the author's addition and the replies in pages, a reply while page 2 shows; a topic gone meanwhile. */
    @Test
    public void topicShowsPicturesAdditionAndPagesOfReplies() throws Exception {
        String author = token("13600000003");
        // The pics field is a comma-separated list of upload keys, so this topic carries two
        // pictures.
        long id = topic(author, "带娃去海边的照片", upload(author) + "," + upload(author));
        // A reply by the topic's own author, which the page shows as the addition above the other
        // replies.
        call("/circle/topic/comment", author, "commentType", "1", "targetId", "" + id, "content", "楼主补充：记得带防晒");
        String reader = token("13600000004");
        // 23 replies from one other user, numbered 1 to 23; the page lists them newest first, so
        // page 1 holds 23 down to 4.
        for (int i = 1; i <= 23; i++) {
            call("/circle/topic/comment", reader, "commentType", "1", "targetId", "" + id, "content", "第" + i + "楼");
        }

        // Item 1, because item 0 of the circle is the pinned topic.
        TopicDetailsFragment detail = openTopic(openCircle(), 1);
        assertEquals("带娃去海边的照片", detail.mTxtTopicTitle.getText().toString());
        assertEquals("带娃去海边的照片的内容", detail.mTxtTopicContent.getText().toString());
        assertEquals("用户0003", detail.mTxtNickname.getText().toString());
        // Two pictures: the second image view shows and the third stays hidden.
        assertEquals(View.VISIBLE, detail.mTopicHeader.findViewById(R.id.top_img_two).getVisibility());
        assertEquals(View.GONE, detail.mTopicHeader.findViewById(R.id.top_img_three).getVisibility());
        // Opening the page once counts one visit, which the server also holds as its clickCount.
        assertEquals("1人访问", detail.mTxtVisit.getText().toString());
        // 24 people take part: the author's addition plus the 23 replies.
        assertEquals("24人参与", detail.mTxtPartake.getText().toString());
        assertEquals(1, topicState(id).get("clickCount").getAsInt());
        ListView lv = detail.mLvTopic;
        assertEquals(22, rows(lv)); // the addition, the line before the replies, 20 replies
        // Row 0 is the addition, row 1 the line before the replies, and rows 2 to 21 are floors 23
        // down to 4.
        assertEquals("楼主补充：记得带防晒", content(lv, 0));
        assertEquals("第23楼", content(lv, 2));
        assertEquals("第4楼", content(lv, 21));
        pullUp(detail.listView); // a short page: it is appended whole, then asked again as it is
        waitFor("the second page", () -> contents(detail).contains("第1楼"));
        List<String> shown = contents(detail);
        // After the second page the rows past the first two are floors 23 down to 1, with each
        // floor once.
        assertEquals(floors(23, 1), shown.subList(2, shown.size()));
        pullUp(detail.listView);
        // An unchanged page gives the test no new rows to wait for, so the wait is on the refresh
        // ending.
        waitFor("the same page again", () -> !detail.listView.isRefreshing());
        assertEquals(shown, contents(detail));
        call("/circle/topic/comment", reader, "commentType", "1", "targetId", "" + id, "content", "第24楼");
        // With 24 replies server page 2 holds floors 4 to 1; the three rows of page 2 give way to
        // those four, so the list reaches 2 + 20 + 4 = 26, while the first 22 rows stay as they
        // were.
        pullUp(detail.listView); // the page has grown: its rows are replaced
        waitFor("the grown page", () -> contents(detail).size() == 26);
        assertEquals(shown.subList(0, 22), contents(detail).subList(0, 22));
        assertEquals(floors(4, 1), contents(detail).subList(22, 26));
        loggedIn("13600000029"); // a third user replies: the list starts again at page 1, each reply once
        detail.mEtReply.setText("第25楼");
        detail.mSubmit.performClick();
        // After the success dialog the app reloads only after a delay, which later lets pass
        // before the list is checked.
        waitFor("the reply", () -> dialogText().contains("回复成功"));
        later(1000);
        // With 25 replies page 1 now starts at floor 25, straight after the addition and the line.
        waitFor("page 1 again", () -> "第25楼".equals(contents(detail).get(2)));
        assertEquals(new HashSet<>(contents(detail)).size(), contents(detail).size());
        pullUp(detail.listView);
        waitFor("page 2 again", () -> contents(detail).contains("第5楼"));
        // Page 2 of 25 replies holds floors 5 to 1, so the list ends up with 2 + 25 rows.
        assertEquals(floors(25, 1), contents(detail).subList(2, contents(detail).size()));

        detail.getView().findViewById(R.id.img_back).performClick();
        idle();
        // SERVER is locked while its seed is changed, as the state readers below also lock it.
        // JsonArray.remove finds the element by equals, and Gson compares JsonObjects by content,
        // so the deep copy from topicState matches the stored topic.
        synchronized (SERVER) { // the topic is taken down while the list still shows it
            SERVER.seed.getAsJsonObject("circle").getAsJsonArray("topics").remove(topicState(id));
        }
        ListView list = circle().mListView;
        // The click position adds the header count, because the list's positions include its
        // headers.
        list.performItemClick(row(list, 1), 1 + list.getHeaderViewsCount(), 0);
        waitFor("the circle again", () -> top() instanceof CircleFragment && dialogText().contains("该话题不存在"));
    }

    /** An empty reply is refused; a reply with text, then one with a picture picked on the device. */
    @Test
    public void replyWithTextAndWithPicture() throws Exception {
        // The path of the device picture, compared below with the list of paths to upload.
        String shot = pictures("DCIM/beach.png")[0];
        long id = topic(token("13600000005"), "哪里可以学游泳", "");
        loggedIn("13600000006");
        TopicDetailsFragment detail = openTopic(openCircle(), 1);
        // Submitting an empty box is refused with a toast.
        detail.mSubmit.performClick();
        assertEquals("您还没有输入回复哦", ShadowToast.getTextOfLatestToast());

        detail.mEtReply.setText("城东的游泳馆不错");
        detail.mSubmit.performClick();
        waitFor("the reply", () -> dialogText().contains("回复成功"));
        later(1000);
        waitFor("the reply in the list", () -> contents(detail).contains("城东的游泳馆不错"));
        // The newest stored reply belongs to this topic, and the topic counts one participant.
        assertEquals(id, last("replies").get("topicId").getAsLong());
        assertEquals(1, topicState(id).get("joinCount").getAsInt());

        // The camera button opens the picture picker, in which pick selects grid cell 1 and
        // finishes.
        detail.mCamera.performClick();
        idle();
        pick(1);
        assertEquals(View.VISIBLE, detail.mInclude.getVisibility());
        // BaseFragment.mUploadPathList is static, so the picked path is visible here without going
        // through the detail fragment.
        assertEquals(Arrays.asList(shot), BaseFragment.mUploadPathList);
        detail.mSubmit.performClick();
        // The static list is emptied once the picture reply has been sent, which marks the end of
        // the upload.
        waitFor("the picture reply", () -> BaseFragment.mUploadPathList.isEmpty());
        String url = last("replies").getAsJsonArray("pics").get(0).getAsString();
        // The stored reply's picture URL ends with the key of a file the server received.
        assertTrue(SERVER.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        later(1000);
        // Three entries: the line before the replies and two replies, the newest first, so row 1
        // is the picture reply and shows its image.
        waitFor("its row", () -> contents(detail).size() == 3);
        assertEquals(View.VISIBLE, row(detail.mLvTopic, 1).findViewById(R.id.img_one).getVisibility());
        assertEquals(View.GONE, detail.mInclude.getVisibility());
    }

    /** The author's own reply is an addition above the others' replies and makes no message. */
    @Test
    public void authorsReplyIsAnAddition() throws Exception {
        JsonObject me = loggedIn("13600000026");
        // The topic is posted with the logged-in user's own token, so that user's reply counts as
        // the author's.
        long id = topic(SERVER.login(me.get("id").getAsLong()), "二胎家庭怎么分房间", "");
        call("/circle/topic/comment", token("13600000027"), "commentType", "1", "targetId", "" + id, "content", "上下铺就好");
        TopicDetailsFragment detail = openTopic(openCircle(), 1);
        detail.mEtReply.setText("补充：两个都是男孩");
        detail.mSubmit.performClick();
        waitFor("the reply", () -> dialogText().contains("回复成功"));
        later(1000);
        waitFor("the addition", () -> contents(detail).indexOf("补充：两个都是男孩") == 0);
        // The null entry is the line before the replies; the addition stands above it and the
        // other user's reply below it.
        assertEquals(Arrays.asList("补充：两个都是男孩", null, "上下铺就好"), contents(detail));
        assertEquals("补充：两个都是男孩", content(detail.mLvTopic, 0));
        assertEquals(1, messages("13600000026").size()); // the other reply's only
    }

    /** A comment on a reply, then an answer to a comment; their authors get messages. */
    @Test
    public void commentOnAReplyAndAnswerAComment() throws Exception {
        long id = topic(token("13600000007"), "宝宝几个月会爬", "");
        // commentType 1 targets a topic, and commentType 2 targets a reply, which is how the next
        // call comments on this reply.
        long reply = call("/circle/topic/comment", token("13600000008"), "commentType", "1", "targetId", "" + id,
                "content", "七个月就会了").get("id").getAsLong();
        call("/circle/topic/comment", token("13600000009"), "commentType", "2", "targetId", "" + reply, "content", "我家八个月");
        loggedIn("13600000010");
        TopicDetailsFragment detail = openTopic(openCircle(), 1);

        // The comment icon of the reply row fills the box with a prefix naming the reply's author;
        // the typed text is appended to it.
        row(detail.mLvTopic, 1).findViewById(R.id.topic_reply_iv_comment).performClick();
        assertEquals("评论用户0008:", detail.mEtReply.getText().toString());
        detail.mEtReply.append("我家也是");
        detail.mSubmit.performClick();
        waitFor("the comment", () -> dialogText().contains("评论成功"));
        later(1000);
        // comments joins author and content, and the content view starts with a colon, which gives
        // author:content.
        waitFor("the comment under the reply", () -> comments(row(detail.mLvTopic, 1)).contains("用户0010:我家也是"));

        // Tapping a comment under the reply starts an answer to that comment's author, so the
        // prefix names the other commenter.
        comment(row(detail.mLvTopic, 1), ":我家八个月").performClick();
        assertEquals("评论用户0009:", detail.mEtReply.getText().toString());
        detail.mEtReply.append("是的");
        // The first comment's dialog may still be the latest one, so the wait also needs a new
        // dialog before it accepts the success text.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.mSubmit.performClick();
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() != before && dialogText().contains("评论成功"));
        later(1000);
        waitFor("the answer under the reply", () -> comments(row(detail.mLvTopic, 1)).contains("用户0010回复用户0009:是的"));
        JsonObject answer = last("replies");
        // The answer is stored against the reply, with the answered commenter as its target user.
        assertEquals(reply, answer.get("replyTo").getAsLong());
        assertEquals(SERVER.userByMobile("13600000009").get("id").getAsLong(), answer.get("toUserId").getAsLong());
        assertEquals(3, messages("13600000008").size()); // the two comments and the answer
        assertEquals("用户0010回复了你的评论", messages("13600000009").get(0).get("title").getAsString());
    }

    /** Collecting and uncollecting a topic. */
    @Test
    public void collectAndUncollectATopic() throws Exception {
        long id = topic(token("13600000011"), "推荐几本绘本", "");
        JsonObject me = loggedIn("13600000012");
        TopicDetailsFragment detail = openTopic(openCircle(), 1);
        detail.mCollection.performClick();
        waitFor("collected", () -> dialogText().contains("收藏成功"));
        // The collect button's background is compared by the drawable resource it was created
        // from.
        assertEquals(R.drawable.collection, shadowOf(detail.mCollection.getBackground()).getCreatedFromResId());
        // The server holds exactly one collection row for this user and topic, and none after
        // uncollecting.
        assertEquals(1, collections(me, id));
        detail.mCollection.performClick();
        waitFor("uncollected", () -> dialogText().contains("取消成功"));
        assertEquals(R.drawable.uncollection, shadowOf(detail.mCollection.getBackground()).getCreatedFromResId());
        assertEquals(0, collections(me, id));
    }

    /** Sharing a topic to WeChat; collecting without a login opens the login screen. */
    @Test
    public void shareATopic() throws Exception {
        String author = token("13600000013");
        String pic = upload(author);
        long id = topic(author, "亲子游泳课体验", pic);
        TopicDetailsFragment detail = openTopic(openCircle(), 1);
        detail.mShare.performClick();
        // The share button opens a chooser dialog whose item 0 shares to the Wechat platform of
        // ShareSDK.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        idle();
        Platform.ShareParams shared = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        assertEquals("亲子游泳课体验", shared.getTitle());
        assertEquals("亲子游泳课体验的内容", shared.getText());
        // The shared image URL is the server's URL for the topic's uploaded picture.
        assertEquals(SERVER.fileUrl(pic), shared.getImageUrl());
        // The shared URL is passed as the assertion message, so a failure shows it.
        assertTrue(shared.getUrl(), shared.getUrl().endsWith("/topic/" + id));
        NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("分享成功", shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentText().toString());

        // No loggedIn call is made in this test, so tapping collect opens the login fragment
        // instead.
        detail.mCollection.performClick();
        idle();
        assertTrue(top() instanceof LoginFragment);
    }

    /** Copying and reporting the topic, a reply and their pictures. */
    @Test
    public void copyAndReportTopicReplyAndPictures() throws Exception {
        String author = token("13600000014");
        long id = topic(author, "这家早教中心靠谱吗", upload(author));
        String other = token("13600000015");
        // The reply carries an uploaded picture, so both the topic and the reply have one to
        // long-press.
        long reply = call("/circle/topic/comment", other, "commentType", "1", "targetId", "" + id, "content", "去过，还行",
                "pics", upload(other)).get("id").getAsLong();
        loggedIn("13600000016");
        TopicDetailsFragment detail = openTopic(openCircle(), 1);
        ListView lv = detail.mLvTopic;

        // Position 1 of the detail list is the topic itself; btn_one in its menu copies the
        // topic's content to the clipboard.
        longPress(lv, 1); // the topic
        menu(detail, R.id.btn_one);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("这家早教中心靠谱吗的内容", clipboard.getText().toString());
        longPress(lv, 1);
        report(detail, id, 0);
        longPress(lv, 2); // the line before the replies: no menu
        assertFalse(detail.mPopupWindow.isShowing());
        longPress(lv, 3); // the reply
        report(detail, reply, 1);
        // A long press on the topic's picture opens a menu without the copy button, while
        // reporting still targets the topic.
        detail.mTopicHeader.findViewById(R.id.top_img_one).performLongClick();
        assertEquals(View.GONE, detail.mPopupWindow.getContentView().findViewById(R.id.btn_one).getVisibility());
        // Reports made from a picture take the type of its owner: 0 for the topic and 1 for the
        // reply.
        report(detail, id, 0);
        row(lv, 1).findViewById(R.id.img_one).performLongClick();
        report(detail, reply, 1);
    }

    /** The reply thread from "all comments": its comments, a comment and an answer there. */
    @Test
    public void replyThreadShowsItsCommentsAndTakesNewOnes() throws Exception {
        long id = topic(token("13600000017"), "有没有一起遛娃的", "");
        long reply = call("/circle/topic/comment", token("13600000018"), "commentType", "1", "targetId", "" + id,
                "content", "周末公园见").get("id").getAsLong();
        String friend = token("13600000019");
        for (int i = 1; i <= 6; i++) {
            call("/circle/topic/comment", friend, "commentType", "2", "targetId", "" + reply, "content", "好呀" + i);
        }
        loggedIn("13600000020");
        TopicDetailsFragment detail = openTopic(openCircle(), 1);
        ViewGroup more = row(detail.mLvTopic, 1).findViewById(R.id.layout_more);
        assertEquals(6, more.getChildCount()); // five comments and "all comments"
        // Child 5 is the entry after the five comments shown, the one that opens the whole thread.
        more.getChildAt(5).performClick();
        idle();
        ReplyDetailsFragment thread = (ReplyDetailsFragment) top();
        ListView lv = thread.listView;
        // The thread has two headers and lists all six comments.
        waitFor("the thread", () -> lv.getHeaderViewsCount() == 2 && rows(lv) == 6);
        // Adapter position 1 is the second header, which shows the reply itself.
        View info = lv.getAdapter().getView(1, null, lv);
        assertEquals("周末公园见", text(info, R.id.txt_topic_content));
        assertEquals("用户0018", text(info, R.id.txt_nickname));
        // Row 5 holds the last comment, so the thread lists its comments oldest first.
        assertEquals(":好呀6", text(row(lv, 5), R.id.txt_comment_content));

        info.findViewById(R.id.topic_reply_iv_comment).performClick();
        assertEquals("评论用户0018:", thread.etComment.getText().toString());
        thread.etComment.append("算我一个");
        thread.submit.performClick();
        // Sending the comment adds a seventh row at the end of the thread.
        waitFor("the comment", () -> rows(lv) == 7);
        assertEquals(":算我一个", text(row(lv, 6), R.id.txt_comment_content));

        // Tapping a comment's author starts an answer to that commenter, whose name shows as the
        // other author on the new row.
        row(lv, 0).findViewById(R.id.txt_comment_author).performClick();
        assertEquals("评论用户0019:", thread.etComment.getText().toString());
        thread.etComment.append("几点？");
        thread.submit.performClick();
        waitFor("the answer", () -> rows(lv) == 8);
        View answer = row(lv, 7);
        assertEquals("用户0019", text(answer, R.id.txt_comment_other_author));
        assertEquals(":几点？", text(answer, R.id.txt_comment_content));
        assertEquals(SERVER.userByMobile("13600000019").get("id").getAsLong(), last("replies").get("toUserId").getAsLong());
        assertEquals(reply, last("replies").get("replyTo").getAsLong());

        // The thread's other screen: answering a comment while the box is still empty
        Bundle args = new Bundle();
        // The reply's id under the key that CommentDetailsFragment is opened with.
        args.putLong("comment_details_id", reply);
        thread.forwardFragment(new CommentDetailsFragment(), args);
        idle();
        CommentDetailsFragment other = (CommentDetailsFragment) top();
        // The second thread screen lists the same eight comments.
        waitFor("its comments", () -> rows(other.listView) == 8);
        row(other.listView, 0).findViewById(R.id.txt_comment_content).performClick();
        assertEquals("评论用户0019:", other.etComment.getText().toString());
    }

    /** The title and content checks, the draft kept on cancel, a topic with a picture; the circle reloads. */
    @Test
    public void publishATopicWithAPicture() throws Exception {
        pictures("DCIM/zoo.png");
        loggedIn("13600000021");
        openCircle();
        PublishTopicFragment publish = openPublish();
        publish.mName.setText("短标题");
        // A three-character title is refused with a dialog that asks for at least five characters.
        publish.getView().findViewById(R.id.publish_iv_submit).performClick();
        assertTrue(dialogText().contains("标题最少需要5个字哦"));
        publish.mName.setText("周末去动物园啦");
        // With a valid title, a one-character content is refused in the same way.
        publish.mContent.setText("好");
        publish.getView().findViewById(R.id.publish_iv_submit).performClick();
        assertTrue(dialogText().contains("内容最少需要5个字哦"));
        publish.mContent.setText("看到了长颈鹿和大熊猫。");
        publish.getView().findViewById(R.id.publish_iv_camera).performClick();
        idle();
        pick(1);
        // Cancelling after the picture has been picked leaves the title, content and picture as a
        // draft.
        publish.getView().findViewById(R.id.publish_iv_cancel).performClick();
        idle();

        PublishTopicFragment again = openPublish();
        assertEquals("周末去动物园啦", again.mName.getText().toString());
        assertEquals("看到了长颈鹿和大熊猫。", again.mContent.getText().toString());
        // The picked picture shows in the first grid cell of the reopened composer.
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.img_grid_one).getVisibility());
        again.getView().findViewById(R.id.publish_iv_submit).performClick();
        waitFor("the topic", () -> dialogText().contains("发表成功"));
        JsonObject topic = last("topics");
        assertEquals("周末去动物园啦", topic.get("title").getAsString());
        assertEquals("看到了长颈鹿和大熊猫。", topic.get("content").getAsString());
        // The published topic stores one picture, the one kept in the draft.
        assertEquals(1, topic.getAsJsonArray("pics").size());
        later(1000);
        // After the delayed return the circle is shown again, with the new topic straight under
        // the pinned one.
        waitFor("the circle with the topic", () -> top() instanceof CircleFragment && title(circle().mListView, 1).equals("周末去动物园啦"));
    }

    /** The image viewer swipes and saves a topic's pictures, and deletes a picture while composing. */
    @Test
    public void imageViewerSwipesSavesAndDeletesWhileComposing() throws Exception {
        pictures("DCIM/a.png", "DCIM/b.png");
        loggedIn("13600000022");
        TopicDetailsFragment detail = openTopic(openCircle(), 0); // the pinned topic has three pictures
        detail.mTopicHeader.findViewById(R.id.top_img_one).performClick();
        idle();
        View preview = top().getView();
        // The counter shows the picture's place out of the topic's three pictures.
        assertEquals("1/3", text(preview, R.id.txt_num));
        swipe(preview.findViewById(R.id.image_preview_pages));
        assertEquals("2/3", text(preview, R.id.txt_num));
        preview.findViewById(R.id.img_op).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "zjcs/imgs/rules_2.png.jpg");
        // Saving writes the second picture under external storage; the wait needs bytes in the
        // file and the success toast together.
        waitFor("the saved picture", () -> saved.length() > 0 && "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        preview.findViewById(R.id.img_op).performClick();
        // A second save of the same picture only reports where it is already saved.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));
        preview.findViewById(R.id.img_back).performClick();
        idle();
        detail.getView().findViewById(R.id.img_back).performClick();
        idle();

        PublishTopicFragment publish = openPublish();
        publish.getView().findViewById(R.id.publish_iv_camera).performClick();
        idle();
        // Picks grid cells 1 and 2, so two pictures are being composed.
        pick(1, 2);
        publish.getView().findViewById(R.id.img_grid_one).performClick();
        idle();
        View composing = top().getView();
        assertEquals("1/2", text(composing, R.id.txt_num));
        // While composing, the same button deletes the shown picture: the counter drops from 1/2
        // to 1/1 and the static upload list keeps one path.
        composing.findViewById(R.id.img_op).performClick();
        idle();
        assertEquals("1/1", text(composing, R.id.txt_num));
        assertEquals(1, BaseFragment.mUploadPathList.size());
        composing.findViewById(R.id.img_back).performClick();
        idle();
        // With one picture left the second grid cell offers the add button, and the third cell is
        // hidden.
        assertEquals(R.drawable.add_photo, shadowOf(((ImageView) publish.getView().findViewById(R.id.img_grid_two)).getDrawable())
                .getCreatedFromResId());
        assertEquals(View.GONE, publish.getView().findViewById(R.id.img_grid_three).getVisibility());
    }

    /** My topics: launched, partaken, collected; a row opens the topic. */
    @Test
    public void myTopicsLaunchedPartakenAndCollected() throws Exception {
        JsonObject me = loggedIn("13600000023");
        String mine = SERVER.login(me.get("id").getAsLong());
        // One topic launched, one reply to topic 302 and one collection of topic 303, so each tab
        // of my topics lists one row.
        topic(mine, "求推荐幼儿园", "");
        call("/circle/topic/comment", mine, "commentType", "1", "targetId", "302", "content", "谢谢分享");
        call("/circle/topic/collect", mine, "topicId", "303", "type", "1");
        main = startMain();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        idle();
        top().getView().findViewById(R.id.person_center_mytopic).performClick();
        idle();
        MyTopicFragment topics = (MyTopicFragment) top();
        ListView lv = topics.mMyTopicListView;
        waitFor("my topics", () -> rows(lv) == 1 && title(lv, 0).equals("求推荐幼儿园"));
        // The route is swapped for one that throws, so the partaken tab's request fails and shows
        // the retry view.
        StubServer.Route lists = SERVER.routes.get("/circle/user/topics");
        SERVER.routes.put("/circle/user/topics", req -> {
            throw new IllegalStateException("server down");
        });
        try {
            topics.mPartakeView.performClick();
            View retry = topics.getView().findViewById(R.id.custom_loading_fail_layout);
            waitFor("the retry view", () -> retry.getVisibility() == View.VISIBLE);
        } finally {
            SERVER.routes.put("/circle/user/topics", lists);
        }
        topics.getView().performClick(); // a tap on the page retries the tab that shows
        waitFor("the topics I took part in", () -> rows(lv) == 1);
        assertEquals("周末带娃去哪儿：城市公园全攻略", title(lv, 0));
        topics.mCollectionView.performClick();
        waitFor("the topics I collected", () -> rows(lv) == 1 && title(lv, 0).equals("宝宝辅食添加时间表"));
        lv.performItemClick(row(lv, 0), 1, 0);
        waitFor("the topic", () -> top() instanceof TopicDetailsFragment
                && ((TopicDetailsFragment) top()).mTxtTopicTitle.getText().toString().equals("宝宝辅食添加时间表"));
    }

    /** A push link to "my posts" opens my topics with the launched ones. */
    @Test
    public void myTopicsFromAPushLink() throws Exception {
        JsonObject me = loggedIn("13600000028");
        topic(SERVER.login(me.get("id").getAsLong()), "宝宝湿疹怎么护理", "");
        // A view intent carrying the app's scheme with module my and sub post, which the activity
        // turns into my topics on its launched tab.
        main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("com.szzjcs.runlife:module=my&sub=post")));
        // The move to my topics happens after a delay, which this lets pass.
        later(600);
        ListView lv = ((MyTopicFragment) top()).mMyTopicListView;
        waitFor("my topics", () -> rows(lv) == 1 && title(lv, 0).equals("宝宝湿疹怎么护理"));
    }

    /** The subject of a home advert lists its topics, which open. */
    @Test
    public void subjectOfAHomeAdvertListsItsTopics() {
        main = startMain();
        // The home fragment is tagged "2"; its second grid gets a tag once the home adverts
        // arrive.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("2");
        waitFor("the home adverts", () -> home.gridViews[1].getTag() != null);
        home.gridViews[1].performClick();
        idle();
        View subject = top().getView();
        // The subject page's list is the refreshable view inside its PullToRefreshListView.
        ListView lv = ((PullToRefreshListView) subject.findViewById(R.id.topic_subject_list)).getRefreshableView();
        waitFor("the subject", () -> rows(lv) == 2);
        assertEquals("宝宝成长专题", text(subject, R.id.txt_title));
        assertEquals("宝宝辅食添加时间表", title(lv, 0));
        assertEquals("周末带娃去哪儿：城市公园全攻略", title(lv, 1));
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0); // the subject's header opens nothing
        idle();
        assertFalse(top() instanceof TopicDetailsFragment);
        // The click position adds the header count, because the list's positions include the
        // subject's header.
        lv.performItemClick(row(lv, 1), 1 + lv.getHeaderViewsCount(), 0);
        waitFor("the topic", () -> top() instanceof TopicDetailsFragment
                && ((TopicDetailsFragment) top()).mTxtTopicTitle.getText().toString().equals("周末带娃去哪儿：城市公园全攻略"));
    }

    /** A reply to my topic is a message; it opens the reply thread; deleting it. */
    @Test
    public void messagesOpenTheReplyThreadAndAreDeleted() throws Exception {
        JsonObject me = loggedIn("13600000024");
        long id = topic(SERVER.login(me.get("id").getAsLong()), "宝宝不爱吃饭怎么办", "");
        // A reply by another user to this user's topic is what makes the message listed below.
        call("/circle/topic/comment", token("13600000025"), "commentType", "1", "targetId", "" + id, "content", "试试换个餐具");
        main = startMain();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        idle();
        top().getView().findViewById(R.id.person_center_message).performClick();
        idle();
        MessageFragment page = (MessageFragment) top();
        ListView lv = page.mMessageLv.getRefreshableView();
        waitFor("the message", () -> rows(lv) == 1);
        assertEquals("用户0025回复了你的话题", text(row(lv, 0), R.id.message_title_tv));
        assertEquals("试试换个餐具", text(row(lv, 0), R.id.message_content_tv));

        // Tapping the message opens the reply thread, whose second header shows the reply's
        // content.
        lv.performItemClick(row(lv, 0), 1, 0);
        idle();
        ReplyDetailsFragment thread = (ReplyDetailsFragment) top();
        waitFor("the reply", () -> thread.listView.getHeaderViewsCount() == 2);
        assertEquals("试试换个餐具", text(thread.listView.getAdapter().getView(1, null, thread.listView), R.id.txt_topic_content));
        thread.imgBack.performClick();
        idle();

        // The header button and then a tap on the row select the message, which the footer button
        // then deletes.
        page.mHeaderBtn.performClick();
        lv.performItemClick(row(lv, 0), 1, 0);
        StubServer.Route delete = SERVER.routes.get("/user/messages/del");
        // The delete route throws while the first try runs, so the app shows its network error and
        // keeps the selection.
        SERVER.routes.put("/user/messages/del", req -> {
            throw new IllegalStateException("server down");
        });
        try {
            page.mFooterBtn.performClick();
            waitFor("the refusal", () -> dialogText().contains("网络不给力"));
        } finally {
            SERVER.routes.put("/user/messages/del", delete);
        }
        assertEquals(1, page.mMessages.size()); // kept, still selected, for another try
        page.mFooterBtn.performClick();
        waitFor("the deletion", () -> dialogText().contains("删除成功"));
        assertEquals(0, messages("13600000024").size());
    }

    // ---- steps ----

    private ListView openCircle() {
        // Starts a new activity on every call and switches to tab 3, whose fragment has the tag
        // "3"; it returns once the list has at least one row.
        main = startMain();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor("the topics", () -> circle() != null && circle().mListView != null && rows(circle().mListView) > 0);
        return circle().mListView;
    }

    private CircleFragment circle() {
        // Null until tab 3 has been shown, which is why openCircle's wait checks for null first.
        return (CircleFragment) main.getSupportFragmentManager().findFragmentByTag("3");
    }

    private BaseFragment top() {
        // The last fragment on the activity's own stack, which is the screen the user sees.
        return (BaseFragment) main.getLastFragmentFromStack();
    }

    /** Taps a topic of the list; waits for its detail. */
    private TopicDetailsFragment openTopic(ListView lv, int item) {
        // Adds the header count, because ListView positions include headers, and passes the
        // adapter's item id as a real click would.
        int position = item + lv.getHeaderViewsCount();
        lv.performItemClick(row(lv, item), position, lv.getItemIdAtPosition(position));
        // The bottom bar becomes visible once the detail has loaded, which is later than the
        // fragment being on top.
        waitFor("the topic", () -> top() instanceof TopicDetailsFragment
                && ((TopicDetailsFragment) top()).mBottomView.getVisibility() == View.VISIBLE);
        return (TopicDetailsFragment) top();
    }

    private PublishTopicFragment openPublish() {
        // The publish button of the circle fragment; idle lets the fragment be added before it is
        // read from the stack.
        circle().mPublish.performClick();
        idle();
        return (PublishTopicFragment) top();
    }

    /** Does the step, then waits until the list is given its topics again (the server's answer). */
    private static void reload(ListView lv, String what, Runnable step) {
        // A one-element array so the anonymous observer can count changes that the waiting lambda
        // then reads.
        int[] changed = {0};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        };
        // Registered before the step runs, so a change delivered while the step idles the looper
        // is not missed.
        lv.getAdapter().registerDataSetObserver(observer);
        step.run();
        waitFor(what, () -> changed[0] > 0);
        lv.getAdapter().unregisterDataSetObserver(observer);
    }

    /** Drags the list down from its top, as a finger asks for the first page again. */
    private static void pullDown(PullToRefreshListView pull) {
        ListView lv = pull.getRefreshableView();
        // Selecting the first topic leaves the headers above it, and the loop then scrolls up by
        // one list height at a time, at most 10 times, until the list cannot scroll further up.
        lv.setSelection(lv.getHeaderViewsCount()); // the first topic, then the headers above it
        frame();
        for (int i = 0; i < 10 && lv.canScrollList(-1); i++) {
            lv.scrollListBy(-lv.getHeight());
            frame();
        }
        // The drag starts 20% down the view and moves six steps of 10% each, 10 ms apart; for a
        // height of 1000 it goes from 200 to 800 and lifts at 70 ms.
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() * 0.2f;
        float step = pull.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y + 6 * step, 0));
        idle();
    }

    /** Picks pictures (grid cells from 1) on the picker that is open, and finishes. */
    private void pick(int... cells) {
        ImageSelectListFragment picker = (ImageSelectListFragment) top();
        GridView grid = picker.getView().findViewById(R.id.selectimg_gridview);
        // More than one cell is needed before cells from 1 are tapped.
        waitFor("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        for (int cell : cells) {
            grid.getAdapter().getView(cell, null, grid).findViewById(R.id.img_item).performClick();
        }
        // Submitting returns the picked paths to the screen that opened the picker.
        picker.getView().findViewById(R.id.selectimg_tv_submit).performClick();
        idle();
    }

    /** A long press on a row of the list (list position). */
    private static void longPress(ListView lv, int position) {
        // The position is scrolled into view and laid out, then the child at that position
        // relative to the first visible one is passed straight to the list's long-click listener.
        lv.setSelection(position);
        frame();
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position - lv.getFirstVisiblePosition()), position, 0);
    }

    private static void menu(TopicDetailsFragment detail, int button) {
        detail.mPopupWindow.getContentView().findViewById(button).performClick();
        idle();
    }

    /** "Report" in the menu that is open; the server keeps the report. */
    private static void report(TopicDetailsFragment detail, long target, int type) {
        // The count before the menu tap, so the wait needs exactly one new report on the server
        // and the thanks toast.
        int before = state("reports").size();
        menu(detail, R.id.btn_two);
        waitFor("the report", () -> state("reports").size() == before + 1 && "谢谢您的举报".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(target, last("reports").get("targetId").getAsLong());
        // The type the caller passes tells a topic (0) from a reply (1).
        assertEquals(type, last("reports").get("type").getAsInt());
    }

    /** The comments shown under a reply, as "author[回复other]:content". */
    private static List<String> comments(View replyRow) {
        List<String> out = new ArrayList<>();
        // Only children with the comment item id count, so the entry that opens all comments is
        // left out.
        ViewGroup more = replyRow.findViewById(R.id.layout_more);
        for (int i = 0; i < more.getChildCount(); i++) {
            View c = more.getChildAt(i);
            if (c.getId() == R.id.comment_item_layout) {
                // A visible middle view marks an answer, which adds the answer word and the other
                // author between author and content.
                String other = c.findViewById(R.id.txt_comment_middle).getVisibility() == View.VISIBLE
                        ? "回复" + text(c, R.id.txt_comment_other_author) : "";
                out.add(text(c, R.id.txt_comment_author) + other + text(c, R.id.txt_comment_content));
            }
        }
        return out;
    }

    private static View comment(View replyRow, String content) {
        ViewGroup more = replyRow.findViewById(R.id.layout_more);
        for (int i = 0; i < more.getChildCount(); i++) {
            View c = more.getChildAt(i);
            if (c.getId() == R.id.comment_item_layout && text(c, R.id.txt_comment_content).equals(content)) {
                return c;
            }
        }
        // Fails the test when no comment under the reply has exactly this content, colon included.
        throw new AssertionError("no comment " + content);
    }

    private static int rows(ListView lv) {
        // Counts items only, leaving out headers and footers; a list without an adapter has none.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The row of an item as shown on the screen (scrolled into view). */
    private static View row(ListView lv, int item) {
        int position = item + lv.getHeaderViewsCount();
        // setSelection scrolls the position into view and frame lays the rows out, so the child
        // index is the position minus the first visible position.
        lv.setSelection(position);
        frame();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static String title(ListView lv, int item) {
        // Topic rows show their title in txt_top_topic.
        return text(row(lv, item), R.id.txt_top_topic);
    }

    private static String content(ListView lv, int item) {
        return text(row(lv, item), R.id.txt_topic_content);
    }

    /** The texts of the replies the topic page holds. */
    private static List<String> contents(TopicDetailsFragment detail) {
        List<String> out = new ArrayList<>();
        // Read from the adapter's data, not the views, so rows off screen count; an entry that is
        // null, the line before the replies, stays null in the list.
        detail.mTopicAdapter.getDataList().forEach(c -> out.add(c == null ? null : c.getContent()));
        return out;
    }

    /** The replies "第from楼" down to "第to楼". */
    private static List<String> floors(int from, int to) {
        List<String> out = new ArrayList<>();
        // Counts down: floors(4, 1) gives floors 4, 3, 2 and 1, and a from below to gives an empty
        // list.
        for (int i = from; i >= to; i--) {
            out.add("第" + i + "楼");
        }
        return out;
    }

    private static String text(View parent, int id) {
        // The view found must be a TextView, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth first: the view's own text comes before those of its children, in child order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The texts of the latest dialog, which may be one shown earlier; with no dialog or window
        // it is an empty string, which contains none of the texts waited for.
        return dialog == null || dialog.getWindow() == null ? "" : texts(dialog.getWindow().getDecorView()).toString();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next frame be drawn (the list lays out its rows). */
    private static void frame() {
        later(50);
    }

    /** Lets time pass (delayed steps of the app run). */
    private static void later(long millis) {
        // Moves the main looper's clock forward, so tasks posted with a delay of up to this long
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags the view from right to left, as a finger turns to the next page. */
    private static void swipe(View pager) {
        // The drag goes from 80% to 20% of the width in six steps of 10%, then a second passes so
        // the pager settles on the next page.
        float w = pager.getWidth();
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 6; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.8f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        later(1000);
    }

    // ---- the server ----

    /** The token of a user of the server (made if new). */
    private static String token(String mobile) {
        // A user missing from the server is added with a fixed password, and then logged in to get
        // the token.
        JsonObject user = SERVER.userByMobile(mobile);
        if (user == null) {
            user = SERVER.addUser(mobile, "123456");
        }
        return SERVER.login(user.get("id").getAsLong());
    }

    /** A topic published by another user's app; gives its id. */
    private static long topic(String token, String title, String pics) throws IOException {
        // Topics always go to circle 1, and their content is the title followed by the same
        // suffix, which the tests' expected contents repeat.
        return call("/circle/topic/add", token, "circleId", "1", "title", title, "content", title + "的内容", "pics", pics)
                .get("id").getAsLong();
    }

    /** A request of another user's app (token in Auth); gives the answer's body. */
    private static JsonObject call(String path, String token, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        // params are name and value pairs; only the values are URL-encoded as UTF-8.
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        JsonObject reply = JsonParser.parseString(post(SERVER.base() + path, token, form.toString().getBytes(StandardCharsets.UTF_8)))
                .getAsJsonObject();
        // The answer's h object carries the code, and any other code fails the test with the whole
        // answer as the message; the b object is the body returned.
        assertEquals(reply.toString(), 200, reply.getAsJsonObject("h").get("code").getAsInt());
        return reply.getAsJsonObject("b");
    }

    private static String post(String url, String token, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Other users' requests carry their token in the Auth header.
        c.setRequestProperty("Auth", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // HttpURLConnection's getInputStream throws an IOException when the status is an error, so
        // such an answer fails the test there.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A picture uploaded as the app does (a token, then the bytes); gives its key. */
    private static String upload(String token) throws IOException {
        // Asks for one upload token of type 5, then posts the picture's bytes with it; the key the
        // server answers is what topics and replies list in pics.
        String up = call("/upload/token", token, "type", "5", "count", "1").getAsJsonArray("data").get(0).getAsJsonObject()
                .get("uploadToken").getAsString();
        return JsonParser.parseString(post(SERVER.base() + "/upload/file?token=" + up, token, photo())).getAsJsonObject()
                .get("key").getAsString();
    }

    private static byte[] photo() throws IOException {
        // The picture's bytes come from the stub server itself.
        try (InputStream in = new URL(SERVER.base() + "/img/photo.png").openStream()) {
            return in.readAllBytes();
        }
    }

    /** The circle's state on the server (copies). */
    private static List<JsonObject> state(String key) {
        // Deep copies taken under the SERVER lock, so a test can read and keep them while the
        // server changes its own objects.
        synchronized (SERVER) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : SERVER.seed.getAsJsonObject("circle").getAsJsonArray(key)) {
                out.add(e.getAsJsonObject().deepCopy());
            }
            return out;
        }
    }

    private static JsonObject topicState(long id) {
        // Null when no topic on the server has this id.
        return state("topics").stream().filter(t -> t.get("id").getAsLong() == id).findFirst().orElse(null);
    }

    private static int unpinned() {
        // Topics whose sysTag array lacks the value 2; the circle tests count these as the
        // unpinned ones, since the pinned topic stands apart from the pages of 20.
        return (int) state("topics").stream().filter(t -> !t.getAsJsonArray("sysTag").contains(new JsonPrimitive(2))).count();
    }

    private static JsonObject last(String key) {
        List<JsonObject> all = state(key);
        // The element added last, which these tests take as the newest; an empty list throws.
        return all.get(all.size() - 1);
    }

    private static long collections(JsonObject user, long topic) {
        // Counts collection rows of this user for this topic, so 1 after collecting and 0 after
        // uncollecting.
        return state("collections").stream().filter(c -> c.get("userId").getAsLong() == user.get("id").getAsLong()
                && c.get("topicId").getAsLong() == topic).count();
    }

    private static List<JsonObject> messages(String mobile) {
        synchronized (SERVER) {
            // A copy taken under the lock; a user without messages gets an empty list.
            return new ArrayList<>(SERVER.messages.getOrDefault(SERVER.userByMobile(mobile).get("id").getAsLong(), new ArrayList<>()));
        }
    }
}
