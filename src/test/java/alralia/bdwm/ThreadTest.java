package alralia.bdwm;

import static alralia.bdwm.MainScreenTest.more;
import static alralia.bdwm.MainScreenTest.row;
import static alralia.bdwm.MainScreenTest.tap;
import static alralia.bdwm.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import alralia.bdwm.datastruct.WmThreadContentItem;
import alralia.bdwm.thread.ThreadActivity;

public class ThreadTest extends AppTestBase {
	static final String BASICS = "bbstcon.php?board=Java&threadid=30";

	static ThreadActivity open(MainActivity main, String url) {
		((BoardFragment) main.fragments[MainConstant.TOPTEN]).showThread(url, "");
		return next(ThreadActivity.class);
	}

	static ListView posts(ThreadActivity thread, int count) {
		ListView lv = (ListView) thread.findViewById(R.id.thread_content_lv);
		await(() -> lv.getAdapter().getCount() == count);
		return lv;
	}

	static WmThreadContentItem post(ListView lv, int position) {
		return (WmThreadContentItem) lv.getAdapter().getItem(position);
	}

	static int avatar(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.avatar_iv)).getDrawable()).getCreatedFromResId();
	}

	static void send(ThreadActivity thread, String reply, String expectedToast) {
		((EditText) thread.findViewById(R.id.reply_et)).setText(reply);
		clickForToast(thread.findViewById(R.id.send_reply_ibtn), expectedToast);
	}

	@Test
	public void readingShowsAuthorsAvatarsMoreAndRefresh() {
		MainActivity main = wander();
		ListView topten = MainScreenTest.list(main.fragments[MainConstant.TOPTEN]);
		await(() -> topten.getAdapter().getCount() == 11);
		tap(topten, 0);
		ThreadActivity thread = next(ThreadActivity.class);
		ListView lv = posts(thread, 10);
		assertEquals("alice:         <- 楼主", text(row(lv, 0), R.id.thread_item_author_tv));
		assertEquals("爱丽丝", text(row(lv, 0), R.id.thread_item_nick_tv));
		assertEquals(R.drawable.avatar_female, avatar(row(lv, 0)));
		assertEquals("bob: ", text(row(lv, 1), R.id.thread_item_author_tv));
		assertEquals(R.drawable.avatar_male, avatar(row(lv, 1)));
		assertEquals(R.drawable.avatar_na, avatar(row(lv, 2)));
		assertTrue(text(row(lv, 0), R.id.thread_item_content_tv).startsWith("新手问题请回在这里。\n每个问题一帖。"));
		more(lv);
		await(() -> lv.getAdapter().getCount() == 11);
		menu(thread, R.id.menu_refresh);
		await(() -> lv.getAdapter().getCount() == 10);
	}

	@Test
	public void missingAndUnreachableThreadsShowTheirNotices() {
		MainActivity main = wander();
		ListView lv = posts(open(main, "bbstcon.php?board=Java&threadid=999"), 1);
		assertEquals("本讨论区目前没有文章", text(row(lv, 0), R.id.thread_item_content_tv));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.avatar_iv).getVisibility());
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.reply_ibtn).getVisibility());
		lv = posts(open(main, "bbstcon.php?board=Campus&threadid=6"), 1);
		assertEquals("无法获取内容，请登录或连接PKU wifi查看", text(row(lv, 0), R.id.thread_item_content_tv));
		row(lv, 0).findViewById(R.id.reply_ibtn).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyAsPostNeedsTextAndACodeAndShowsInTheThread() {
		MainActivity main = login("alice", "alice123");
		ThreadActivity thread = open(main, BASICS);
		ListView lv = posts(thread, 10);
		row(lv, 1).findViewById(R.id.reply_ibtn).performClick();
		assertEquals(View.VISIBLE, thread.findViewById(R.id.reply_ll).getVisibility());
		send(thread, "", "回复内容不能为空");
		assertEquals(View.VISIBLE, thread.findViewById(R.id.reply_ll).getVisibility());
		send(thread, "我也想知道 <b>", "回复成功");
		assertEquals(View.GONE, thread.findViewById(R.id.reply_ll).getVisibility());
		assertEquals("30", stub.forms.get("bbssnd.php").get("threadid"));
		assertEquals("N", stub.forms.get("bbssnd.php").get("anonymous"));
		menu(thread, R.id.menu_refresh);
		await(() -> lv.getAdapter().getCount() == 10);
		more(lv);
		await(() -> lv.getAdapter().getCount() == 12);
		WmThreadContentItem reply = post(lv, 11);
		assertEquals("alice", reply.author);
		assertTrue(reply.content.startsWith("我也想知道 <b><br />"));
		assertTrue(reply.content.contains("<font color='#008080'><i>[ bob ]</i></font><br />"));
		assertTrue(reply.content.contains("<font color='#008080'>: 第1个问题：怎么安装 JDK？</font>"));

		thread = open(main, "bbstcon.php?board=Linux&threadid=2");
		ListView rules = posts(thread, 1);
		row(rules, 0).findViewById(R.id.reply_ibtn).performClick();
		send(thread, "收到", "此文不可回复");
		assertEquals(View.GONE, thread.findViewById(R.id.reply_ll).getVisibility());
		stub.sessions.clear();
		send(thread, "收到", "回复失败");
	}

	@Test
	public void replyOnAnAnonymousBoardAsksFirst() {
		MainActivity main = login("alice", "alice123");
		ThreadActivity thread = open(main, "bbstcon.php?board=SecretGarden&threadid=4");
		ListView lv = posts(thread, 2);
		row(lv, 0).findViewById(R.id.mail_reply_ibtn).performClick();
		assertEquals("此文不可回复", ShadowToast.getTextOfLatestToast());
		settle();
		assertNull(MainScreenTest.started());
		row(lv, 0).findViewById(R.id.reply_ibtn).performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		send(thread, "抱抱你", "回复成功");
		assertEquals("Y", stub.forms.get("bbssnd.php").get("anonymous"));
		menu(thread, R.id.menu_refresh);
		await(() -> lv.getAdapter().getCount() == 3 && post(lv, 2).content.startsWith("抱抱你"));
		assertEquals("Anonymous: ", text(row(lv, 2), R.id.thread_item_author_tv));
	}

	@Test
	public void replyAsMailOpensTheFilledMailForm() {
		MainActivity main = login("alice", "alice123");
		ListView lv = posts(open(main, BASICS), 10);
		row(lv, 1).findViewById(R.id.mail_reply_ibtn).performClick();
		NewMailActivity mail = next(NewMailActivity.class);
		assertEquals("bob", mail.toEditText.getText().toString());
		assertEquals("Re: Java 入门问题汇总", mail.titleEditText.getText().toString());
		assertEquals("\n\n【 在 bob 的大作中提到: 】\n: 第1个问题：怎么安装 JDK？\n", mail.contentEditText.getText().toString());
		mail.sendButton.performClick();
		await(mail::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("bob", stub.forms.get("bbssdm.php").get("to"));
	}
}
