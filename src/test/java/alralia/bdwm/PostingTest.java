package alralia.bdwm;

import static alralia.bdwm.MainScreenTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import alralia.bdwm.data.WmMyData;
import alralia.bdwm.datastruct.WmMailItem;
import alralia.bdwm.datastruct.WmThreadItem;

public class PostingTest extends AppTestBase {
	static ThreadsActivity board(MainActivity main, String index) {
		((BoardFragment) main.fragments[MainConstant.BOARDS]).showThreads(WmMyData.boardmapHashMap.get(index));
		return next(ThreadsActivity.class);
	}

	static NewPostActivity newPost(ThreadsActivity threads) {
		menu(threads, R.id.menu_add);
		return next(NewPostActivity.class);
	}

	static NewMailActivity newMail(MainActivity main) {
		main.fragments[MainConstant.MAIL].onMenuClicked(0);
		return next(NewMailActivity.class);
	}

	static WmThreadItem firstThread(ThreadsActivity threads, String title) {
		ListView lv = (ListView) threads.findViewById(R.id.listView1);
		menu(threads, R.id.menu_refresh);
		await(() -> lv.getAdapter().getCount() > 0 && ((WmThreadItem) lv.getAdapter().getItem(0)).title.equals(title));
		return (WmThreadItem) lv.getAdapter().getItem(0);
	}

	@Test
	public void newPostChecksFieldsSendsItsOptionsAndShowsInTheBoard() {
		MainActivity main = login("alice", "alice123");
		ThreadsActivity java = board(main, "java, Java 编程");
		NewPostActivity post = newPost(java);
		assertEquals("java", post.boardAutoCompleteTextView.getText().toString());
		assertEquals(View.GONE, post.nonameCheckBox.getVisibility());
		clickForToast(post.sendButton, "标题 内容不能为空");
		post.titleEditText.setText("新的问题");
		post.contentEditText.setText("请教一下");
		post.noreplyCheckBox.setChecked(true);
		post.subscribeCheckBox.setChecked(true);
		post.randsignRadioButton.setChecked(true);
		clickForToast(post.sendButton, "发送成功");
		assertTrue(post.isFinishing());
		Map<String, String> form = stub.forms.get("bbssnd.php");
		assertEquals("Y", form.get("noreply"));
		assertTrue(form.containsKey("subscribe_reply"));
		assertEquals("0", form.get("signature"));
		assertEquals("N", form.get("anonymous"));
		assertEquals("alice", firstThread(java, "新的问题").author);

		ThreadsActivity garden = board(main, "secretgarden, 秘密花园");
		post = newPost(garden);
		assertEquals(View.VISIBLE, post.nonameCheckBox.getVisibility());
		post.nonameCheckBox.setChecked(true);
		post.titleEditText.setText("悄悄话");
		post.contentEditText.setText("不想署名");
		clickForToast(post.sendButton, "发送成功");
		assertEquals("-1", stub.forms.get("bbssnd.php").get("signature"));
		assertEquals("Anonymous", firstThread(garden, "悄悄话").author);

		post = newPost(garden);
		assertTrue(post.nonameCheckBox.isChecked());
		post.titleEditText.setText("草稿");
		post.onBackPressed();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(post.isFinishing());
	}

	@Test
	public void newMailChecksFieldsAndReachesTheRecipient() {
		NewMailActivity mail = newMail(login("alice", "alice123"));
		clickForToast(mail.sendButton, "收件人 标题 内容不能为空");
		mail.toEditText.setText("bob");
		mail.titleEditText.setText("你好");
		mail.contentEditText.setText("周末有空吗");
		mail.backupCheckBox.setChecked(true);
		clickForToast(mail.sendButton, "发送成功");
		assertTrue(mail.isFinishing());
		assertEquals("1", stub.forms.get("bbssdm.php").get("backup"));

		mail = newMail(login("bob", "bob123"));
		ListView bobs = list(MainConstant.mainActivity.fragments[MainConstant.MAIL]);
		await(() -> bobs.getAdapter().getCount() == 2);
		assertEquals("你好", ((WmMailItem) bobs.getAdapter().getItem(0)).title);
		assertEquals("alice", ((WmMailItem) bobs.getAdapter().getItem(0)).sender);
		mail.contentEditText.setText("草稿");
		mail.cancelButton.performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(mail.isFinishing());
	}

	@Test
	public void hiddenCommandsRunFromTheRecipientField() {
		NewMailActivity mail = newMail(login("alice", "alice123"));
		mail.toEditText.setText("~~");
		mail.titleEditText.setText("show version");
		clickForToast(mail.sendButton, "11");
		mail.titleEditText.setText("test server");
		mail.sendButton.performClick();
		waitForTasks();
		String apiRoot = MainConstant.apiRoot;
		MainConstant.apiRoot = UNREACHABLE_API;
		settle();
		MainConstant.apiRoot = apiRoot;
		assertEquals("connected", ShadowToast.getTextOfLatestToast());
		assertTrue(mail.contentEditText.getText().toString().startsWith("OK users=3 boards=6"));
		mail.titleEditText.setText("what");
		clickForToast(mail.sendButton, "invalid cmd");
		mail.titleEditText.setText("show notice");
		clickForToast(mail.sendButton, "notice version reseted");
		assertFalse(mail.isFinishing());
		assertEquals(View.VISIBLE, startApp().noticeTextView.getVisibility());

		mail.titleEditText.setText("test mode");
		clickForToast(mail.sendButton, "changed to test mode");
		assertTrue(MainConstant.apiRoot.startsWith("http://203.0.113.1/"));
	}
}
