/*
 * Runs the game activity under Robolectric and checks its static entry points. A launch unpacks
 * two readme files, shows a toast and puts a Cocos2dxGLSurfaceView in the content. Purchases go
 * through SmsCostDemo to the stubbed GameInterface.doBilling, and its answer reaches the game as a
 * toast and an order id. Music, more games and exit go straight to the stub. The SmsCostDemo
 * singleton and the stub's static flags outlive a test, so the singleton is cleared first and the
 * flags are restored in finally blocks.
 */
package com.ralsator.devils.bbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's native code: calls DevilsComing's static methods after Android has started the
 * app. What the native stand-in hears is printed on stderr.
 */
@RunWith(RobolectricTestRunner.class)
public class DevilsComingTest {

	/**
	 * These are the files a launch must create; tests delete them first to prove the launch makes
	 * them.
	 */
	private static final File DATA = new File("/data/data/com.ralsator.devils.bbx/save/readme.txt");
	private static final File EXDATA = new File("/sdcard/Android/data/com.ralsator.devils.bbx/res/readme.txt");

	/**
	 * Filled in call order by the recordBillingCodes wrapper; JUnit makes a new test instance per
	 * test, so it starts empty.
	 */
	private final List<String> billingCodes = new ArrayList<String>();

	@Before
	public void forgetLastPurchase() {
		// Clears the static singleton so that no wrapper or order id from an earlier test carries
		// over.
		SmsCostDemo.instance = null;
	}

	private DevilsComing launch() {
		// setup() takes the activity through create, start and resume, so onCreate and its file
		// unpacking have run on return.
		return Robolectric.buildActivity(DevilsComing.class).setup().get();
	}

	/** Records the billing code that reaches the SDK, then hands the result on to the game. */
	private void recordBillingCodes() {
		final SmsCostDemo sms = SmsCostDemo.getInstance();
		// The game's own callback is taken before it is replaced, so the wrapper can forward to
		// it; without that, no result toast or order id would appear.
		final GameInterface.IPayCallback game = sms.iPayCallback;
		sms.iPayCallback = new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				billingCodes.add(billingIndex);
				game.onResult(resultCode, billingIndex, obj);
			}
		};
	}

	private static void setSdk(String name, boolean value) throws Exception {
		Field field = GameInterface.class.getDeclaredField(name);
		field.setAccessible(true);
		// A null target works because the stub fields are static; setAccessible is needed because
		// they are private.
		field.setBoolean(null, value);
	}

	private static void idle() {
		// Runs the tasks waiting on the paused main looper, so work posted by the call under test
		// is done before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchUnpacksAssetsAndShowsTheGameView() {
		for (File file : new File[] {DATA, EXDATA}) {
			file.delete();
			// The folder is deleted after its file, since a non-empty folder would not be removed.
			file.getParentFile().delete();
		}
		DevilsComing activity = launch();

		assertTrue(activity.getApplication() instanceof CmgameApplication);
		assertEquals("Devils Coming", ShadowToast.getTextOfLatestToast());
		assertTrue(DATA.isFile());
		assertTrue(EXDATA.isFile());
		// Tests a single bit of the window flags, ignoring any others that are set.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, DevilsComing.tSMS);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void secondLaunchLeavesExistingFilesAlone() throws Exception {
		launch();
		FileWriter writer = new FileWriter(DATA);
		writer.write("kept");
		writer.close();

		launch();

		// The second launch must see the existing file and keep the text written between launches.
		assertEquals("kept", new String(Files.readAllBytes(DATA.toPath()), "UTF-8"));
	}

	@Test
	public void unpaidPurchaseTellsTheGameItFailed() {
		launch();
		recordBillingCodes();

		// With paid false, the stub answers UNPAID (2), so type 3 goes out as "003" and comes back
		// as a failure.
		DevilsComing.setSMSType(3);
		idle();

		assertEquals(Arrays.asList("003"), billingCodes);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertEquals(3, SmsCostDemo.getInstance().getOrderId());
	}

	@Test
	public void eachTypeMapsToItsBillingCode() {
		launch();
		recordBillingCodes();
		// The index is the type: 0 and 17 map to "", 10 to 15 map to "011"…"016", and 16 maps to
		// "010". No idle is needed because the stub calls back at once.
		String[] codes = {"", "001", "002", "003", "004", "005", "006", "007", "008", "009",
				"011", "012", "013", "014", "015", "016", "010", ""};

		for (int type = 0; type < codes.length; type++) {
			SmsCostDemo.getInstance().sms(type);
		}

		assertEquals(Arrays.asList(codes), billingCodes);
	}

	@Test
	public void paidPurchaseTellsTheGameItSucceeded() throws Exception {
		launch();
		setSdk("paid", true);
		try {
			DevilsComing.setSMSType(16);
			idle();
		} finally {
			// Restored in finally so that a failed assert can't leave later tests paying.
			setSdk("paid", false);
		}

		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(16, SmsCostDemo.getInstance().getOrderId());
	}

	@Test
	public void musicFollowsTheSdkChoice() throws Exception {
		launch();
		// The SDK boolean comes back as an int, 1 for true and 0 for false.
		assertEquals(1, DevilsComing.bbxIsMusicEnabled());
		setSdk("musicEnabled", false);
		try {
			assertEquals(0, DevilsComing.bbxIsMusicEnabled());
		} finally {
			setSdk("musicEnabled", true);
		}
	}

	@Test
	public void moreGamesOpensTheSdkPage() {
		launch();

		DevilsComing.bbxMoreGame();

		assertEquals("The more-games page would open here", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledExitReturnsToTheGame() {
		launch();

		DevilsComing.bbxExitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancel calls onCancelExit, which is expected to close the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		assertFalse(dialog.isShowing());
	}
}
