/*
 * Lets the user write a new post on a board, with options for no-reply, reply subscription,
 * signature and, on some boards, anonymity. onCreate opens the "NEW_MAIL" preferences first,
 * because findViews restores the last anonymous choice from them. initViews then fills the board
 * from the intent and shows the anonymous box only for listed boards. Send runs an AsyncTask that
 * validates the fields, fetches the board's post form, fills it and posts it, returning a code
 * that onPostExecute turns into a toast; success closes the activity. Back and Cancel share a
 * discard check.
 */
package alralia.bdwm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.Arrays;

import alralia.bdwm.compatible.ActionBarActivity;
import alralia.bdwm.data.WmMyData;
import alralia.bdwm.datastruct.PostData;

public class NewPostActivity extends ActionBarActivity {
	EditText titleEditText, contentEditText;
	CheckBox noreplyCheckBox, subscribeCheckBox, nonameCheckBox;
	RadioButton nosignRadioButton, randsignRadioButton;
	AutoCompleteTextView boardAutoCompleteTextView;
	Button sendButton, cancelButton;

	/**
	 * Holds "Noname", the last anonymous choice, written on every send attempt that passes
	 * validation and gets a form.
	 */
	SharedPreferences sp;

	@Override
	public void onBackPressed() {
		cancelButton.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_post);
		// Must precede findViews, which reads "Noname" from sp.
		sp = getSharedPreferences("NEW_MAIL", MODE_PRIVATE);
		findViews();
		initViews();
		setListeners();
	}

	void findViews() {
		titleEditText = (EditText) findViewById(R.id.post_title_et);
		contentEditText = (EditText) findViewById(R.id.post_content_et);
		noreplyCheckBox = (CheckBox) findViewById(R.id.post_noreply_cb);
		subscribeCheckBox = (CheckBox) findViewById(R.id.post_subscribe_cb);
		nonameCheckBox = (CheckBox) findViewById(R.id.post_noname_cb);
		boardAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.post_board_actv);
		sendButton = (Button) findViewById(R.id.post_send_btn);
		cancelButton = (Button) findViewById(R.id.post_cancel_btn);
		nosignRadioButton = (RadioButton) findViewById(R.id.post_sign_no_rb);
		// No signature is the default selection; random signature is the other option.
		nosignRadioButton.setChecked(true);
		randsignRadioButton = (RadioButton) findViewById(R.id.post_sign_random_rb);

		nonameCheckBox.setChecked(sp.getBoolean("Noname", false));
	}

	void initViews() {
		// Reads getExtras() without a null check, so the intent must carry extras; without a
		// "board" key, the anonymous box keeps the visibility the layout gives it.
		if (getIntent().getExtras().containsKey("board")) {
			boardAutoCompleteTextView.setText(getIntent().getExtras()
					.getString("board"));
			// anonymous posting is only offered on these boards
			if (Arrays.asList(MainConstant.nonameBoards
					.split(", ")).contains(boardAutoCompleteTextView.getText().toString()
							.toLowerCase())) {
				nonameCheckBox.setVisibility(View.VISIBLE);
			} else
				nonameCheckBox.setVisibility(View.GONE);
		}
	}

	void setListeners() {
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendButton.setEnabled(false);
				cancelButton.setEnabled(false);
				// Result codes: 0 posted, 1 a required field is empty, 2 no form could be fetched
				// or the post failed.
				new AsyncTask<Void, Void, Integer>() {

					@Override
					protected Integer doInBackground(Void... arg0) {
						String msg = "";

						String title = titleEditText.getText().toString();
						if (title.length() == 0)
							msg += "标题 ";
						String content = contentEditText.getText().toString();
						if (content.length() == 0)
							msg += "内容 ";
						String board = boardAutoCompleteTextView.getText()
								.toString();
						if (board.length() == 0)
							msg += "版面 ";

						if (msg.length() > 0)
							return 1;

						// The board name is appended to newPostUrl as given, without encoding.
						String url = MainConstant.newPostUrl + "?board=" + board;
						PostData postData = (PostData) WmMyData.getinstance().parser
								.getPostData(url);
						if (postData == null)
							return 2;

						postData.title = title;
						postData.text = content;
						postData.board = board;
						postData.noreply = noreplyCheckBox.isChecked();
						postData.subscribe_reply = subscribeCheckBox
								.isChecked();
						// "Noname" follows the checkbox even while it is hidden, so the choice
						// carries over to the next post on a board that shows it.
						if (nonameCheckBox.isChecked())
						{
							// a hidden box does not make the post anonymous
							postData.anonymous = nonameCheckBox.getVisibility() == View.VISIBLE ? "Y" : "N";
							sp.edit().putBoolean("Noname", true).commit();
						}
						else
						{
							postData.anonymous = "N";
							sp.edit().putBoolean("Noname", false).commit();
						}

						postData.mail_author = false;

						// If neither radio button is checked, signature keeps whatever value the
						// fetched form held.
						if (nosignRadioButton.isChecked())
							postData.signature = PostData.NO_SIGNATURE;
						else if (randsignRadioButton.isChecked())
							postData.signature = PostData.RANDOM_SIGNATURE;

						if (WmMyData.getinstance().parser.postContent(postData))
							return 0;
						else
							return 2;
					}

					@Override
					protected void onPostExecute(Integer result) {
						String msg = "";
						if (result == 1) {
							// Rebuilds the empty-field list in the same order as doInBackground,
							// e.g. empty content and board give "内容 版面不能为空".
							String title = titleEditText.getText().toString();
							if (title.length() == 0)
								msg += "标题 ";
							String content = contentEditText.getText()
									.toString();
							if (content.length() == 0)
								msg += "内容 ";
							String board = boardAutoCompleteTextView.getText()
									.toString();
							if (board.length() == 0)
								msg += "版面 ";
							if (msg.length() > 0)
								msg = msg.trim() + "不能为空";
							sendButton.setEnabled(true);
							cancelButton.setEnabled(true);
						} else if (result == 0) {
							msg = "发送成功";
							finish();
						} else {
							msg = "发送失败";
							sendButton.setEnabled(true);
							cancelButton.setEnabled(true);
						}
						super.onPostExecute(result);
						Toast.makeText(NewPostActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

				}.execute();

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only title and content trigger the prompt; a board name alone, often prefilled
				// from the intent, does not count as unsaved work.
				if (titleEditText.getText().toString().length() > 0
						|| contentEditText.getText().length() > 0) {
					new AlertDialog.Builder(NewPostActivity.this)
							.setMessage("放弃发帖？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				} else {
					finish();
				}
			}
		});

	}

}
