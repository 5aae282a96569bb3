/*
 * Holds static values shared across the app: the main pager's page indices, references to the main
 * and current activities, server paths and command codes.
 */
package alralia.bdwm;

import android.app.Activity;

public class MainConstant {
	
	// pager of main activity
	public static final int MAIL = 0;
	public static final int TOPTEN = 1;
	public static final int BOARDS = 2;
	public static final int FAV = 3;

	/**
	 * Set in MainActivity.onCreate; null before then.
	 */
	public static MainActivity mainActivity=null;
	/**
	 * Each activity's onCreate overwrites it, so it holds the one created most recently.
	 */
	public static Activity nowActivity=null;
	
	public static String bbsbase = "https://www.bdwm.net/bbs/";
	public static final String newMailUrl = "bbspsm.php";
	public static final String newPostUrl = "bbspst.php";
	
	public static final String nonameBoards="secretgarden, health, mentality, mentalityedu";
	
	public static int versionCode=9;
	
	public static String serverRoot="http://api.example/bdwm/";
	/**
	 * Built from serverRoot once, when the class is initialised; later changes to serverRoot do
	 * not update it.
	 */
	public static String apiRoot=serverRoot+"api.php?";
	
	public static final String serverRootTest="http://203.0.113.2/bdwm/test/";
	
	public static final String serverRoot1="http://203.0.113.1/api/";
	
	public static final int CMD_UPDATE_AVALIABLE=2;
	public static final int CMD_UPDATE_REQUIRED=3;
	public static final int CMD_RESET_CATADATA=1;
	public static final int CMD_TEST=0;
	
}
