/*
 * Callback interface with two methods, each taking an integer error code.
 */
package alralia.bdwm.data.interfaces;

public interface onListRefreshedListener {
	void onRefreshed(int errcode);
	void onError(int errcode);
}
