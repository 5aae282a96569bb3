/*
 * Fields shared by PostData and MailData; Serializable so they can go in an Intent extra.
 */
package alralia.bdwm.datastruct;

import java.io.Serializable;

public class SendData implements Serializable{
	public String title;
	public String text;
	public String quote;
	public String code;
	public String signature;
	public String board;
	public String id;
}
