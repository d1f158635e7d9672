/*
 * Stand-in for the billing SDK's GameInterface, which can't be had here. It takes no payment:
 * every purchase is answered as unpaid. Only the calls that the game makes are here.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class GameInterface {

	/** The result code of a purchase that went through; answered only once a test sets paid. */
	private static final int PAID = 1;
	private static final int UNPAID = 2;

	private static boolean paid = false;
	private static boolean musicEnabled = true;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	/**
	 * Ignores both flags and extra and calls back at once on the calling thread, with no payment
	 * screen shown.
	 */
	public static void doBilling(Context context, boolean flag1, boolean flag2, String billingIndex,
			String extra, IPayCallback callback) {
		callback.onResult(paid ? PAID : UNPAID, billingIndex, null);
	}

	public static void viewMoreGames(Context context) {
		Toast.makeText(context, "The more-games page would open here", Toast.LENGTH_SHORT).show();
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
				.setMessage("Leave the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}
}
