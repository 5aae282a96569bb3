/*
 * Fields for replying on a board, on top of SendData; its signature values differ from MailData's
 * NO_SIGNATURE.
 */
package alralia.bdwm.datastruct;

public class PostData extends SendData{
	public static final String NO_SIGNATURE = "-1";
	public static final String RANDOM_SIGNATURE = "0"; 
	
	
	public String quser;
	public String postid;
	public String threadid;
	public String title_exp;
	public String anonymous;
	public boolean noreply;
	public boolean mail_author;
	public boolean subscribe_reply;
}
