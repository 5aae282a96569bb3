/*
 * Tests the main screen's four pages (mail, top ten, boards and favourites), the page indicator,
 * the extra menu, catalog browsing and board jumping, a board's thread list and the two-pane
 * layout on large screens. The static helpers reach into a page's list view: row builds a row
 * through the adapter, tap clicks a row and settles, and more clicks the load-more control in the
 * last row. Several tests check timing: list contents may change only when the main looper runs,
 * and results for pages that have been removed must be dropped without any exception.
 */
package alralia.bdwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import alralia.bdwm.compatible.ViewPagerIndicator;
import alralia.bdwm.data.WmMyData;
import alralia.bdwm.datastruct.WmBoardItem;
import alralia.bdwm.datastruct.WmMailItem;
import alralia.bdwm.datastruct.WmThreadItem;
import alralia.bdwm.datastruct.WmToptenItem;
import alralia.bdwm.thread.ThreadActivity;
import alralia.bdwm.thread.ThreadFragment;

public class MainScreenTest extends AppTestBase {
	static ListView list(Fragment page) {
		// Every list page uses the same listView1 id, so this works on any page.
		return (ListView) page.getView().findViewById(R.id.listView1);
	}

	static View row(ListView lv, int position) {
		// No recycled view is passed, so the row reflects the item's current state.
		return lv.getAdapter().getView(position, null, lv);
	}

	static void tap(ListView lv, int position) {
		// The item id is taken from the adapter, as a real click would supply it.
		lv.performItemClick(row(lv, position), position, lv.getAdapter().getItemId(position));
		settle();
	}

	static void more(ListView lv) {
		// The load-more control is looked up in the adapter's last row.
		row(lv, lv.getAdapter().getCount() - 1).findViewById(R.id.more).performClick();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Intent started() {
		// Returns null when nothing was started, and removes the intent it returns.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void leave(MainActivity main, Fragment page) {
		main.getSupportFragmentManager().beginTransaction().remove(page).commit();
		// Runs the removal at once, so the fragment is detached before its pending result arrives.
		main.getSupportFragmentManager().executePendingTransactions();
	}

	/** More starts a page; the rows change only once the main looper runs. */
	static void moreOnTheMainThread(ListView lv, int rows, int after) {
		more(lv);
		// waitForTasks lets the request finish without running the looper, so the count must still
		// be rows; only await, which runs the looper, may see after.
		waitForTasks();
		assertEquals(rows, lv.getAdapter().getCount());
		await(() -> lv.getAdapter().getCount() == after);
	}

	@Test
	public void pagesIndicatorAndPageMenu() {
		MainActivity main = wander();
		// Four pages, and the pager starts on the top ten.
		assertEquals(4, main.pager.getAdapter().getCount());
		assertEquals(MainConstant.TOPTEN, main.pager.getCurrentItem());
		ViewPagerIndicator indicator = (ViewPagerIndicator) main.findViewById(R.id.indicator);
		// Children 0, 1 and 2 are the previous, current and next titles.
		assertEquals("邮件", ((TextView) indicator.getChildAt(0)).getText().toString());
		assertEquals("十大", ((TextView) indicator.getChildAt(1)).getText().toString());
		assertEquals("版面", ((TextView) indicator.getChildAt(2)).getText().toString());
		main.pager.setCurrentItem(MainConstant.BOARDS);
		assertEquals("版面", ((TextView) indicator.getChildAt(1)).getText().toString());
		// Tapping the next title moves one page to the right, from BOARDS to FAV.
		indicator.getChildAt(2).performClick();
		assertEquals(MainConstant.FAV, main.pager.getCurrentItem());
		assertEquals("收藏", ((TextView) indicator.getChildAt(1)).getText().toString());
		// FAV is the last page, so the next title is hidden but keeps its slot.
		assertEquals(View.INVISIBLE, indicator.getChildAt(2).getVisibility());
		// Two taps on the previous title go back two pages, from FAV to TOPTEN.
		indicator.getChildAt(0).performClick();
		indicator.getChildAt(0).performClick();
		assertEquals(MainConstant.TOPTEN, main.pager.getCurrentItem());

		// The more menu shows a mask with its own list; tapping row 0 switches the top-ten kind
		// and closes the mask.
		menu(main, R.id.menu_more);
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_more_mask).getVisibility());
		ListView menuList = (ListView) main.findViewById(R.id.menu_more_list);
		assertEquals("切换", ((TextView) row(menuList, 0)).getText().toString());
		tap(menuList, 0);
		assertTrue(WmMyData.is_iTopTen);
		assertEquals("已切换到即时十大", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.menu_more_mask).getVisibility());
		menu(main, R.id.menu_more);
		// Tapping the mask itself also closes the menu.
		main.findViewById(R.id.menu_more_mask).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.menu_more_mask).getVisibility());
	}

	@Test
	public void pagesKeepWorkingAfterTheActivityIsRecreated() {
		wander();
		// A second MainActivity is built and then recreated; its restored pages must still load
		// their lists and open threads.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.recreate();
		MainActivity main = controller.get();
		ListView lv = list(main.getCurrentFragment());
		await(() -> lv.getAdapter().getCount() == 11);
		tap(lv, 0);
		assertEquals(ThreadActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void resultsArrivingAfterTheirPageIsLeftAreDropped() {
		MainActivity main = login("alice", "alice123");
		main.pager.setCurrentItem(MainConstant.FAV);
		settle();
		BoardFragment boards = (BoardFragment) main.fragments[MainConstant.BOARDS];
		boards.onItemClicked(R.id.menu_refresh);
		((BoardFragment) main.fragments[MainConstant.FAV]).onItemClicked(R.id.menu_refresh);
		leave(main, boards);
		leave(main, ((BoardFragment) main.fragments[MainConstant.FAV]).lf);
		settle();

		// Every request from here on fails, so the refreshes below end in errors.
		MainConstant.apiRoot = UNREACHABLE_API;
		((BoardFragment) main.fragments[MainConstant.MAIL]).onItemClicked(R.id.menu_refresh);
		((BoardFragment) main.fragments[MainConstant.TOPTEN]).onItemClicked(R.id.menu_refresh);
		leave(main, ((BoardFragment) main.fragments[MainConstant.MAIL]).lf);
		leave(main, ((BoardFragment) main.fragments[MainConstant.TOPTEN]).lf);
		settle();
	}

	@Test
	public void listsChangeOnlyOnTheMainThread() {
		MainActivity main = login("alice", "alice123");
		ListView topten = list(main.fragments[MainConstant.TOPTEN]);
		await(() -> topten.getAdapter().getCount() == 11);
		// The top ten stays at 11 rows until the looper runs, then shows 20.
		moreOnTheMainThread(topten, 11, 20);
		ListView mail = list(main.fragments[MainConstant.MAIL]);
		await(() -> mail.getAdapter().getCount() == 11);
		moreOnTheMainThread(mail, 11, 12);

		main.pager.setCurrentItem(MainConstant.FAV);
		ListView fav = list(main.fragments[MainConstant.FAV]);
		await(() -> fav.getAdapter().getCount() == 3);
		// Compared by identity: the refresh replaces the item objects, but the old first item must
		// remain until the looper runs.
		Object first = fav.getAdapter().getItem(0);
		((BoardFragment) main.fragments[MainConstant.FAV]).onItemClicked(R.id.menu_refresh);
		waitForTasks();
		assertSame(first, fav.getAdapter().getItem(0));
		await(() -> fav.getAdapter().getItem(0) != first);

		// PostingTest.board returns the thread list activity for the given board key.
		ThreadsActivity java = PostingTest.board(main, "java, Java 编程");
		ListView threads = (ListView) java.findViewById(R.id.listView1);
		await(() -> threads.getAdapter().getCount() == 21);
		moreOnTheMainThread(threads, 21, 25);
		// The same check on the post list of a thread opened through ThreadTest, where 10 rows
		// become 11.
		moreOnTheMainThread(ThreadTest.posts(ThreadTest.open(main, ThreadTest.BASICS), 10), 10, 11);
	}

	@Test
	public void topTenLoadsMoreSwitchesRefreshesAndOpensThreads() {
		MainActivity main = wander();
		ListView lv = list(main.fragments[MainConstant.TOPTEN]);
		await(() -> lv.getAdapter().getCount() == 11);
		// Position 0 holds the entry with id 1, and its row shows the board's title.
		assertEquals(1, ((WmToptenItem) lv.getAdapter().getItem(0)).id);
		assertEquals("Java 入门问题汇总", ((WmToptenItem) lv.getAdapter().getItem(0)).title);
		assertEquals("Java 编程", text(row(lv, 0), R.id.item_boardname_chs_tv));
		more(lv);
		// After more, the list holds ids up to 20, with id 20 at position 19.
		await(() -> lv.getAdapter().getCount() == 20);
		assertEquals(20, ((WmToptenItem) lv.getAdapter().getItem(19)).id);

		// The switch toast is shown at once, while the list reloads in the background.
		menu(main, R.id.menu_switch);
		assertEquals("已切换到即时十大", ShadowToast.getTextOfLatestToast());
		await(() -> lv.getAdapter().getCount() == 11);
		assertEquals("Java 入门问题汇总", ((WmToptenItem) lv.getAdapter().getItem(0)).title);
		assertEquals("代码风格", ((WmToptenItem) lv.getAdapter().getItem(1)).title);
		more(lv);
		await(() -> lv.getAdapter().getCount() == 21);
		assertEquals(20, ((WmToptenItem) lv.getAdapter().getItem(19)).id);
		// The parser gives null for entry 25, beyond the entries the server has.
		assertNull(WmMyData.getinstance().parser.getITopten(25));
		// Refresh reloads the first page, which brings the list back to 11 rows.
		menu(main, R.id.menu_refresh);
		await(() -> lv.getAdapter().getCount() == 11);
		menu(main, R.id.menu_switch);
		assertEquals("已切换到普通十大", ShadowToast.getTextOfLatestToast());
		// Switching back to the normal top ten changes the second entry, which is awaited because
		// the reload is asynchronous.
		await(() -> "食堂新菜".equals(((WmToptenItem) lv.getAdapter().getItem(1)).title));

		tap(lv, 2);
		Intent thread = started();
		assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
		// The thread intent carries the item's url.
		assertEquals(((WmToptenItem) lv.getAdapter().getItem(2)).url, thread.getStringExtra("url"));
	}

	@Test
	@Config(qualifiers = "large")
	public void onALargeScreenThreadsOpenInTheRightPane() {
		MainActivity main = wander();
		ListView lv = list(main.fragments[MainConstant.TOPTEN]);
		await(() -> lv.getAdapter().getCount() == 11);
		tap(lv, 0);
		BoardFragment page = (BoardFragment) main.fragments[MainConstant.TOPTEN];
		assertTrue(main.getSupportFragmentManager().findFragmentById(page.getRightId()) instanceof ThreadFragment);
		// No activity is started for that thread.
		assertNull(started());

		// Opening a board still starts ThreadsActivity, and that activity opens its threads in its
		// own right pane.
		page.showThreads(WmMyData.boardmapHashMap.get("linux, Linux 系统"));
		ThreadsActivity threads = next(ThreadsActivity.class);
		ListView tl = (ListView) threads.findViewById(R.id.listView1);
		await(() -> tl.getAdapter().getCount() == 3);
		tap(tl, 0);
		assertTrue(threads.getSupportFragmentManager().findFragmentById(R.id.right) instanceof ThreadFragment);
	}

	@Test
	public void mailListsMarksOpensAndWritesWhenLoggedIn() {
		MainActivity main = login("alice", "alice123");
		ListView lv = list(main.fragments[MainConstant.MAIL]);
		await(() -> lv.getAdapter().getCount() == 11);
		WmMailItem newest = (WmMailItem) lv.getAdapter().getItem(0);
		// Mail is listed newest first, and the newest one is unread.
		assertEquals("第12封信", newest.title);
		assertTrue(newest.unread);
		assertFalse(((WmMailItem) lv.getAdapter().getItem(3)).unread);
		// Unread mail titles use the action bar title color, and reading a mail changes the color.
		int marked = main.getResources().getColor(R.color.actionbar_title_color);
		assertEquals(marked, ((TextView) row(lv, 0).findViewById(R.id.item_title_tv)).getCurrentTextColor());
		more(lv);
		await(() -> lv.getAdapter().getCount() == 12);
		// After more, the list holds twelve mails, ending with the first one.
		assertEquals("第1封信", ((WmMailItem) lv.getAdapter().getItem(11)).title);

		// Opening a mail marks the item itself as read.
		tap(lv, 0);
		assertFalse(newest.unread);
		assertTrue(marked != ((TextView) row(lv, 0).findViewById(R.id.item_title_tv)).getCurrentTextColor());
		assertEquals("bbsmailcon.php?file=12", started().getStringExtra("url"));
		// Menu entry 0 of the mail page starts the new-mail screen.
		main.fragments[MainConstant.MAIL].onMenuClicked(0);
		assertEquals(NewMailActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void mailAndFavouritesStayEmptyWhenLoggedOut() {
		MainActivity main = wander();
		main.pager.setCurrentItem(MainConstant.FAV);
		settle();
		assertEquals(0, list(main.fragments[MainConstant.MAIL]).getAdapter().getCount());
		assertEquals(0, list(main.fragments[MainConstant.FAV]).getAdapter().getCount());
		// When logged out, the same entry only shows a toast and starts nothing.
		main.fragments[MainConstant.MAIL].onMenuClicked(0);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void boardsBrowseTheCatalogJumpRefreshAndExit() {
		MainActivity main = wander();
		main.pager.setCurrentItem(MainConstant.BOARDS);
		settle();
		BoardFragment page = (BoardFragment) main.fragments[MainConstant.BOARDS];
		// The catalog's top level has two groups.
		assertEquals(2, list(page).getAdapter().getCount());
		assertEquals("电脑技术", ((WmBoardItem) list(page).getAdapter().getItem(0)).title);
		// Tapping a group opens its children, and isTop turns false.
		tap(list(page), 0);
		assertFalse(page.isTop());
		assertEquals("程序设计", ((WmBoardItem) list(page).getAdapter().getItem(0)).title);
		tap(list(page), 0);
		assertEquals("Java 编程", ((WmBoardItem) list(page).getAdapter().getItem(0)).title);
		// Back goes up one catalog level instead of asking to exit.
		main.onBackPressed();
		settle();
		assertEquals("Linux 系统", ((WmBoardItem) list(page).getAdapter().getItem(1)).title);
		// Tapping a board, as opposed to a group, starts the thread list with the board's key.
		tap(list(page), 1);
		assertEquals("linux, Linux 系统", started().getStringExtra("board"));
		main.onBackPressed();
		settle();
		assertTrue(page.isTop());

		// The saved catalog is emptied, so the refresh has to fetch it again; the waits check that
		// the saved text is rewritten and the tree rebuilt with two top groups.
		main.getSharedPreferences("CATALOG", 0).edit().putString("Content", "[]").commit();
		menu(main, R.id.menu_refresh);
		await(() -> main.getSharedPreferences("CATALOG", 0).getString("Content", "").contains("Java"));
		await(() -> WmMyData.getinstance().MainBoard.children.list.size() == 2);

		menu(main, R.id.menu_search);
		assertEquals(View.VISIBLE, main.findViewById(R.id.board_jumper).getVisibility());
		AutoCompleteTextView jumper = (AutoCompleteTextView) main.findViewById(R.id.board_jumper_actv);
		ListAdapter suggestions = jumper.getAdapter();
		int food = 0;
		// The suggestion is searched for by value, because its position is not fixed.
		while (!suggestions.getItem(food).equals("food, 美食"))
			food++;
		// Parent and view are passed as null, so the listener must find the board from the
		// position alone.
		jumper.getOnItemClickListener().onItemClick(null, null, food, 0);
		assertEquals("food, 美食", started().getStringExtra("board"));
		assertEquals(View.GONE, main.findViewById(R.id.board_jumper).getVisibility());
		menu(main, R.id.menu_search);
		// An unknown name starts nothing and leaves the jumper open.
		jumper.setText("nosuchboard");
		click(main, R.id.board_jumper_btn);
		assertNull(started());
		assertEquals(View.VISIBLE, main.findViewById(R.id.board_jumper).getVisibility());
		// A name that is only part of a board key is enough to jump to that board.
		jumper.setText("Python");
		click(main, R.id.board_jumper_btn);
		assertEquals("python, Python 编程", started().getStringExtra("board"));

		// At the top level, back asks for confirmation; the negative button keeps the activity
		// open.
		main.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void anUnreadableCatalogIsReloadedAndAFailedReloadKeepsIt() {
		LoginActivity login = startApp();
		SharedPreferences catalog = login.getSharedPreferences("CATALOG", 0);
		// A saved catalog that cannot be parsed, so the app has to fetch the catalog again after
		// login.
		catalog.edit().putString("Content", "not json").commit();
		login.usernameEditText.setText("alice");
		login.passwordEditText.setText("alice123");
		login.loginButton.performClick();
		MainActivity main = next(MainActivity.class);
		main.pager.setCurrentItem(MainConstant.BOARDS);
		ListView lv = list(main.fragments[MainConstant.BOARDS]);
		await(() -> lv.getAdapter().getCount() == 2);
		assertEquals("电脑技术", ((WmBoardItem) lv.getAdapter().getItem(0)).title);

		// With every request failing, the refresh keeps both the saved text and the two-group
		// tree.
		MainConstant.apiRoot = UNREACHABLE_API;
		menu(main, R.id.menu_refresh);
		settle();
		assertTrue(catalog.getString("Content", "").contains("\"Java\""));
		assertEquals(2, WmMyData.getinstance().MainBoard.children.list.size());
	}

	@Test
	public void favouritesListTheUsersBoardsAndOpenThem() {
		MainActivity main = login("alice", "alice123");
		main.pager.setCurrentItem(MainConstant.FAV);
		ListView lv = list(main.fragments[MainConstant.FAV]);
		await(() -> lv.getAdapter().getCount() == 3);
		assertEquals("Java 编程", text(row(lv, 0), R.id.board_item_title_tv));
		// The admins are shown joined in a single line.
		assertEquals("alice ,bob", text(row(lv, 0), R.id.board_item_admins_tv));
		tap(lv, 1);
		assertEquals("food, 美食", started().getStringExtra("board"));
	}

	@Test
	public void boardThreadsPageSwitchModeRefreshAndOpen() {
		MainActivity main = login("alice", "alice123");
		((BoardFragment) main.fragments[MainConstant.BOARDS]).showThreads(WmMyData.boardmapHashMap.get("java, Java 编程"));
		ThreadsActivity threads = next(ThreadsActivity.class);
		ListView lv = (ListView) threads.findViewById(R.id.listView1);
		await(() -> lv.getAdapter().getCount() == 21);
		WmThreadItem first = (WmThreadItem) lv.getAdapter().getItem(0);
		assertEquals("Java 入门问题汇总", first.title);
		// index and status are strings: the first thread is numbered 24 and marked N, and opening
		// it clears the mark to an empty string.
		assertEquals("24", first.index);
		assertEquals("N", first.status);
		more(lv);
		await(() -> lv.getAdapter().getCount() == 25);
		assertEquals("1", ((WmThreadItem) lv.getAdapter().getItem(23)).index);

		tap(lv, 0);
		assertEquals("", first.status);
		assertEquals(first.url, started().getStringExtra("url"));

		// In the normal mode every post is listed, so the first row is a reply numbered 40.
		menu(threads, R.id.menu_switch);
		assertEquals("已切换到普通模式", ShadowToast.getTextOfLatestToast());
		await(() -> lv.getAdapter().getCount() == 21);
		assertEquals("40", ((WmThreadItem) lv.getAdapter().getItem(0)).index);
		assertEquals("Re: Java 入门问题汇总", ((WmThreadItem) lv.getAdapter().getItem(0)).title);
		more(lv);
		await(() -> lv.getAdapter().getCount() == 40);
		// After more, positions 19, 20 and 38 hold indexes 21, 20 and 2, so the second page
		// carries on from the first without a gap.
		assertEquals("21", ((WmThreadItem) lv.getAdapter().getItem(19)).index);
		assertEquals("20", ((WmThreadItem) lv.getAdapter().getItem(20)).index);
		assertEquals("2", ((WmThreadItem) lv.getAdapter().getItem(38)).index);
		// Refresh reloads the first page, 21 rows.
		menu(threads, R.id.menu_refresh);
		await(() -> lv.getAdapter().getCount() == 21);
		menu(threads, R.id.menu_switch);
		assertEquals("已切换到主题模式", ShadowToast.getTextOfLatestToast());

		menu(threads, R.id.menu_add);
		Intent post = started();
		assertEquals(NewPostActivity.class.getName(), post.getComponent().getClassName());
		// The new-post intent carries only the part of the board key before the comma.
		assertEquals("java", post.getStringExtra("board"));
		// After logging out, the same menu item only shows a toast.
		WmMyData.getinstance().parser.logout();
		menu(threads, R.id.menu_add);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
