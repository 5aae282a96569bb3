/*
 * Mail-specific send fields on top of SendData, plus quote-mode and no-signature string constants;
 * Serializable, so it can travel in an Intent extra.
 */
package alralia.bdwm.datastruct;

import java.io.Serializable;

public class MailData extends SendData implements Serializable {

	public static final String QUOTE_MODE_SHORT = "1";
	public static final String QUOTE_MODE_COMPLETE = "2";
	public static final String QUOTE_MODE_FORWARD = "3";
	public static final String NO_SIGNATURE = "0";

	public boolean backup;
	public String boardmail;
	/**
	 * Takes one of the QUOTE_MODE_* strings; replies set QUOTE_MODE_SHORT.
	 */
	public String modeselect;
	public String to;
	public String num;
}
