/*
 * One post of a thread shown as a list row, with reply actions behind its buttons. getView sets
 * the avatar by gender and fills in the HTML body, author and nick, then wires two buttons. The
 * mail button fetches a MailData from mailReplyUrl in the background and opens NewMailActivity
 * with it. The reply button opens the activity's shared reply bar. Its send button fetches the
 * post or mail form in the background, adds the typed text and quote, sends it and reports the
 * result in a toast. All UI work goes through MainConstant.nowActivity, and the anonymous choice
 * is kept in noname.
 */
package alralia.bdwm.datastruct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import alralia.bdwm.MainConstant;
import alralia.bdwm.NewMailActivity;
import alralia.bdwm.R;
import alralia.bdwm.data.WmMyData;

public class WmThreadContentItem extends WmItem {

	public String content;
	public String forwardUrl;
	public String postReplyUrl;
	public String author;
	public String nick;
	public String from;
	public String crossUrl;
	public String gender;
	public String qmd;
	public String mailReplyUrl;
	public String boardNameEng;
	public boolean lz;
	
	private View superView;

	@Override
	public View getView(View superView, LayoutInflater mLayoutInflater,
			int mResource, View convertView, ViewGroup parent) {
		// Base inflation runs only when no view is passed in; a view that is passed in is reused
		// as it is.
		if (superView==null) {
			superView = super.getView(superView, mLayoutInflater, mResource, convertView, parent);
		}
		this.superView =superView;
		ImageView avatarIv = (ImageView) superView.findViewById(R.id.avatar_iv);
		// gender must not be null; any value other than M or F gets the neutral avatar.
		if (gender.equals("M")) {
			avatarIv.setImageResource(R.drawable.avatar_male);
		}else if (gender.equals("F")) {
			avatarIv.setImageResource(R.drawable.avatar_female);
		}else {
			avatarIv.setImageResource(R.drawable.avatar_na);
		}
		TextView tv = (TextView) superView.findViewById(R.id.thread_item_content_tv);
		if (tv!=null) {
			tv.setText(Html.fromHtml(content));
		}
		tv = (TextView) superView.findViewById(R.id.thread_item_author_tv);
		if (tv!=null) {
			String t = "";
			// The author label stays empty when there is no author; for example, author " bob "
			// with lz set gives "bob: " followed by the 楼主 marker, except for Anonymous.
			if (author!=null&&author!="") {
				t = author.trim()+": ";
				if (lz&&!author.trim().equals("Anonymous")) {
					t+="        <- 楼主";
				}
			}
			tv.setText(t);
		}
		tv = (TextView) superView.findViewById(R.id.thread_item_nick_tv);
		if (tv!=null) {
			String na = (nick!=null)?(nick.trim()):"";
			tv.setText(na);
		}
		
		
		ImageButton mailReplyImageButton = (ImageButton) superView.findViewById(R.id.mail_reply_ibtn);
		mailReplyImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is found in the current activity and disabled while the click is
				// handled; each branch enables it again.
				MainConstant.nowActivity.findViewById(R.id.mail_reply_ibtn).setEnabled(false);
				if (!WmMyData.getinstance().parser.is_login()) {
					Toast.makeText(MainConstant.nowActivity, MainConstant.nowActivity.getString(R.string.login_notice), Toast.LENGTH_SHORT).show();
					MainConstant.nowActivity.findViewById(R.id.mail_reply_ibtn).setEnabled(true);
				}else if (!mailReplyUrl.equals("null")&&mailReplyUrl.length()!=0) {
					new AsyncTask<Void, Void, MailData>(){

						@Override
						protected void onPostExecute(MailData mailData) {
							// a failed fetch opens no editor
							if (mailData == null)
								return;
							// Reply mails quote in short mode with no signature before the editor
							// opens.
							mailData.modeselect = MailData.QUOTE_MODE_SHORT;
							mailData.signature = MailData.NO_SIGNATURE;
							Intent i = new Intent();
							i.setClass(MainConstant.nowActivity, NewMailActivity.class);						
							i.putExtra("mailData", mailData);
							MainConstant.nowActivity.startActivity(i);
						}

						@Override
						protected MailData doInBackground(Void... params) {
							return (MailData) WmMyData.getinstance().parser.getPostData(mailReplyUrl);
						}
						
					}.execute();
					// Enabled again once the task has started; the fetch itself carries on in the
					// background.
					MainConstant.nowActivity.findViewById(R.id.mail_reply_ibtn).setEnabled(true);
				}else {
					Toast.makeText(MainConstant.nowActivity, MainConstant.nowActivity.getString(R.string.noreply_notice), Toast.LENGTH_SHORT).show();
					MainConstant.nowActivity.findViewById(R.id.mail_reply_ibtn).setEnabled(true);
				}
			}
		});
		
		
		
		// A post whose content holds this notice text hides its avatar and reply button at the end
		// of getView.
		boolean hasContent = !content.contains("本讨论区目前没有文章");
		
		ImageButton postReplyImageButton = (ImageButton) superView.findViewById(R.id.reply_ibtn);
		postReplyImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!WmMyData.getinstance().parser.is_login()) {
					Toast.makeText(MainConstant.nowActivity, MainConstant.nowActivity.getString(R.string.login_notice), Toast.LENGTH_SHORT).show();
				}else if ((!postReplyUrl.equals("null")&&postReplyUrl.length()!=0) || (!mailReplyUrl.equals("null")&&mailReplyUrl.length()!=0)) {
					// boards that allow anonymous posting
					if (boardNameEng.length()>0 && Arrays.asList(MainConstant.nonameBoards.split(", ")).contains(boardNameEng.toLowerCase())) {
						// The dialog does not block: the reply bar opens straight away, and noname
						// keeps its earlier value until a button is pressed.
						new AlertDialog.Builder(MainConstant.nowActivity)
							.setMessage("匿名发帖？")
							.setPositiveButton("匿名", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									noname =true;
								}
							})
							.setNegativeButton("亮id", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									noname =false;
								}
							})
							.show();
					}
					
					// The reply bar belongs to the activity; each opening clears its text and
					// binds the hide and send buttons to this post.
					MainConstant.nowActivity.findViewById(R.id.reply_ll).setVisibility(View.VISIBLE);
					((EditText)MainConstant.nowActivity.findViewById(R.id.reply_et)).setText("");
					((EditText)MainConstant.nowActivity.findViewById(R.id.reply_et)).requestFocus();
					MainConstant.nowActivity.findViewById(R.id.hide_reply_ibtn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainConstant.nowActivity.findViewById(R.id.reply_ll).setVisibility(View.GONE);
						}
					});
					MainConstant.nowActivity.findViewById(R.id.send_reply_ibtn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The send button is swapped for a progress bar until onPostExecute
							// puts it back.
							MainConstant.nowActivity.findViewById(R.id.send_reply_ibtn).setVisibility(View.GONE);
							MainConstant.nowActivity.findViewById(R.id.reply_pb).setVisibility(View.VISIBLE);
							new AsyncTask<Void, Void, Integer>(){

								// 0: sent, 1: failed, 2: no reply allowed, 3: empty text
								@Override
								protected Integer doInBackground(Void... params) {
									// The post reply URL is used ahead of the mail reply URL when
									// both are present.
									SendData sendData = null;
									if (!postReplyUrl.equals("null")&&postReplyUrl.length()>0) {
										PostData postData = (PostData) WmMyData.getinstance().parser.getPostData(postReplyUrl);
										if (postData == null)
											return 1;
										// A post form without a code means replies are closed,
										// which is reported as 2.
										if (!postData.code.equals("null")&&postData.code.length()!=0) {
											postData.noreply = false;
											// Post replies go out with no signature, no
											// subscription and no mail to the author; anonymity
											// follows noname.
											postData.signature = PostData.NO_SIGNATURE;
											postData.subscribe_reply = false;
											postData.mail_author = false;
											postData.anonymous = noname?"Y":"N";
											sendData = postData;
										}else {
											return 2;
										}
									}else if (!mailReplyUrl.equals("null")&&mailReplyUrl.length()>0) {
										MailData mailData = (MailData) WmMyData.getinstance().parser.getPostData(mailReplyUrl);
										if (mailData == null)
											return 1;
										mailData.backup = false;
										mailData.modeselect = MailData.QUOTE_MODE_SHORT;
										mailData.signature = MailData.NO_SIGNATURE;
										sendData = mailData;
									}
									String text = ((EditText)MainConstant.nowActivity.findViewById(R.id.reply_et)).getText().toString();
									// The sent text is the typed reply followed by the fetched
									// quote; for example, "ok" with quote Q sends "okQ".
									sendData.text = text;
									sendData.text+=sendData.quote;
									
									// Empty typed text returns 3 before postContent runs, so
									// nothing is sent; a quote alone does not count as text.
									return text.length()==0?3:(WmMyData.getinstance().parser.postContent(sendData)?0:1);
								}

								@Override
								protected void onPostExecute(Integer result) {
									MainConstant.nowActivity.findViewById(R.id.send_reply_ibtn).setVisibility(View.VISIBLE);
									MainConstant.nowActivity.findViewById(R.id.reply_pb).setVisibility(View.GONE);
									String s = "";
									// Success and closed replies hide the bar; failure and empty
									// text leave it open so the user can try again or add text.
									switch (result) {
									case 0:
										s=MainConstant.nowActivity.getString(R.string.reply_success);
										MainConstant.nowActivity.findViewById(R.id.reply_ll).setVisibility(View.GONE);
										break;
									case 1:
										s=MainConstant.nowActivity.getString(R.string.reply_failed);
										break;
									case 2:
										s=MainConstant.nowActivity.getString(R.string.noreply_notice);
										MainConstant.nowActivity.findViewById(R.id.reply_ll).setVisibility(View.GONE);
										break;
									case 3:
										s=MainConstant.nowActivity.getString(R.string.null_content_notice);
										break;
									}
									Toast.makeText(MainConstant.nowActivity.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
									super.onPostExecute(result);
								}

							}.execute();
						}
					});
				}else {
					Toast.makeText(MainConstant.nowActivity, MainConstant.nowActivity.getString(R.string.noreply_notice), Toast.LENGTH_SHORT).show();
				}
			}
		});
		

		
		// Only the avatar and the reply button are hidden; the mail button stays visible.
		if (!hasContent) {
			avatarIv.setVisibility(View.GONE);
			postReplyImageButton.setVisibility(View.GONE);
		}
		
		return superView;
	}
	
	/**
	 * Per-item anonymous flag: the dialog sets it and sending reads it; it stays false until 匿名 is
	 * picked.
	 */
	private boolean noname = false;

}
