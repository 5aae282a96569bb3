/*
 * Lets the user write and send a mail, which can be prefilled from a MailData passed in the
 * launching intent under "mailData". onCreate binds the views, copies any such MailData into the
 * fields and wires the buttons. Send disables both buttons and starts an AsyncTask. Its
 * doInBackground checks the fields, fetches a fresh mail form when none was passed, fills it and
 * posts it through the shared parser, then returns a code that onPostExecute turns into a toast. A
 * recipient starting with "~~" runs one of a few title-named commands instead, and Back and Cancel
 * share one discard check.
 */
package alralia.bdwm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import alralia.bdwm.compatible.ActionBarActivity;
import alralia.bdwm.data.WmMyData;
import alralia.bdwm.datastruct.MailData;

public class NewMailActivity extends ActionBarActivity {
	EditText toEditText, titleEditText, contentEditText;
	CheckBox backupCheckBox;
	Button sendButton, cancelButton;

	/**
	 * Holds the form from the intent, or null for a new mail; once the background task fetches a
	 * form it keeps it here, so a retry after a failed post reuses it instead of fetching again.
	 */
	MailData mailData = null;

	@Override
	public void onBackPressed() {
		// Routing Back through Cancel makes unsent text get the same discard prompt.
		cancelButton.performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mail);
		findViews();
		initViews();
		setListeners();
	}

	void findViews() {
		toEditText = (EditText) findViewById(R.id.mail_to_et);
		titleEditText = (EditText) findViewById(R.id.mail_title_et);
		contentEditText = (EditText) findViewById(R.id.mail_content_et);
		backupCheckBox = (CheckBox) findViewById(R.id.mail_back_cb);

		sendButton = (Button) findViewById(R.id.mail_send_btn);
		cancelButton = (Button) findViewById(R.id.mail_cancel_btn);
	}

	void initViews() {
		Intent i = getIntent();
		// The leading newline puts the quoted text on the second line, leaving the first line
		// empty for the reply.
		if ((i.hasExtra("mailData"))
				&& (i.getExtras().containsKey("mailData"))) {
			mailData = (MailData) i.getSerializableExtra("mailData");
			toEditText.setText(mailData.to);
			titleEditText.setText(mailData.title);
			contentEditText.setText("\n" + mailData.quote);
		}
	}

	void setListeners() {
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons stay disabled until onPostExecute enables them again or the
				// activity finishes on success, so a second tap cannot start a parallel send.
				sendButton.setEnabled(false);
				cancelButton.setEnabled(false);
				// Result codes: 0 sent, 1 a required field is empty, 2 no form could be fetched or
				// the post failed, -1 hidden command.
				new AsyncTask<Void, Void, Integer>() {
					// the test server's reply, fetched off the UI thread
					String results;

					@Override
					protected Integer doInBackground(Void... arg0) {
						String msg = "";
						String to = toEditText.getText().toString();
						// msg here only decides whether to return 1; doInBackground hands back
						// just the code, so onPostExecute rebuilds the text on the UI thread.
						if (to.length() == 0)
							msg += "收件人 ";
						else if (to.startsWith("~~")) {
							// a recipient starting with "~~" marks a hidden command
							if (titleEditText.getText().toString().equals("test server"))
								results = WmMyData.getinstance().parser
										.getContent(MainConstant.apiRoot + "op=test");
							// Every "~~" recipient returns -1 before validation or sending; only
							// the "test server" title does network work here, and the other
							// commands run in onPostExecute.
							return -1;
						}
						String title = titleEditText.getText().toString();
						if (title.length() == 0)
							msg += "标题 ";
						String content = contentEditText.getText().toString();
						if (content.length() == 0)
							msg += "内容 ";
						if (msg.length() > 0)
							return 1;
						if (mailData == null)
							mailData = (MailData) WmMyData.getinstance().parser
									.getPostData(MainConstant.newMailUrl);
						if (mailData == null)
							return 2;
						// Quote mode, signature and board-mail flag are fixed; only backup comes
						// from the checkbox.
						mailData.modeselect = MailData.QUOTE_MODE_SHORT;
						mailData.signature = MailData.NO_SIGNATURE;
						mailData.backup = backupCheckBox.isChecked();
						mailData.boardmail = "0";

						mailData.title = title;
						mailData.to = to;
						mailData.text = content;

						if (WmMyData.getinstance().parser.postContent(mailData))
							return 0;
						else
							return 2;
					}

					@Override
					protected void onPostExecute(Integer result) {
						String msg = "";
						if (result == 1) {
							// With an empty recipient and title, msg becomes "收件人 标题 ", and trim
							// plus the suffix gives "收件人 标题不能为空".
							String to = toEditText.getText().toString();
							if (to.length() == 0)
								msg += "收件人 ";
							String title = titleEditText.getText().toString();
							if (title.length() == 0)
								msg += "标题 ";
							String content = contentEditText.getText()
									.toString();
							if (content.length() == 0)
								msg += "内容 ";
							if (msg.length() > 0)
								msg = msg.trim() + "不能为空";
							sendButton.setEnabled(true);
							cancelButton.setEnabled(true);
						} else if (result == 0) {
							msg = "发送成功";
							finish();
						} else if (result == -1) {
							// hidden commands: set apiRoot to test mode;
							// show latest notice;
							String cmd = titleEditText.getText().toString();
							msg = "invalid cmd";

							// Each check compares against a different exact string, so at most one
							// matches and an unknown title keeps "invalid cmd"; "test mode"
							// rewrites the static apiRoot, which changes later requests made
							// through MainConstant.apiRoot.
							if (cmd.equals("test mode")) {
								MainConstant.apiRoot = "http://203.0.113.1/bdwm/test/api.php?";
								msg = "changed to test mode";
							}
							if (cmd.equals("show notice")) {
								SharedPreferences sp = getSharedPreferences(
										"NOTICE", MODE_PRIVATE);
								sp.edit().putString("Version", "0").commit();
								msg = "notice version reseted";
							}
							if (cmd.equals("test server")) {
								// results was set in doInBackground only for this same title, so
								// here it holds that reply.
								contentEditText.setText(results);
								msg = "connected";
							}
							if (cmd.equals("show version")) {
								msg = MainConstant.versionCode + "";
							}
							sendButton.setEnabled(true);
							cancelButton.setEnabled(true);
						} else {
							msg = "发送失败";
							sendButton.setEnabled(true);
							cancelButton.setEnabled(true);
						}
						Toast.makeText(NewMailActivity.this, msg,Toast.LENGTH_SHORT)
								.show();
						super.onPostExecute(result);
					}

				}.execute();

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NewMailActivity.this);
				// Prompt only when any of the three fields has text; an empty mail closes at once,
				// and the negative button's empty listener just lets the dialog close.
				if (toEditText.getText().toString().length() > 0
						|| contentEditText.getText().toString().length() > 0
						|| titleEditText.getText().toString().length() > 0) {
					builder.setMessage("放弃邮件？")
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
