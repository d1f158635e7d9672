/*
 * Holds one static helper that shows a short toast with the app_name string resource.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.ralsator.devils.bbx.R;

public class moshao {
	/**
	 * Shows the app's name. DevilsComing calls it first in onCreate.
	 */
	public static void toast(Context context) {
		Toast.makeText(context, R.string.app_name, Toast.LENGTH_SHORT).show();
	}
}
