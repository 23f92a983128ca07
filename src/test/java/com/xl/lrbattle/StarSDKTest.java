package com.xl.lrbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.uc.UnityPlayerActivity;
import com.xl.utils.StarUtils;

import java.net.URI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import orderserver.OrderServer;

@RunWith(RobolectricTestRunner.class)
public class StarSDKTest {

	private UnityPlayerActivity activity;
	private StarSDK sdk;

	@Before
	public void start() {
		// The reset must come before the activity is built, so that onCreate registers the
		// receiver with the new SDK.
		UCGameSdk.reset();
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// The same static instance serves every test, so fields such as mSandbox keep what an
		// earlier test set unless Init runs again.
		sdk = StarSDK.getInstance();
	}

	/** The last message Unity received, as method: status. */
	private static String last() throws Exception {
		// If no message has arrived yet, this throws IndexOutOfBoundsException.
		String[] message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		return message[1] + ": " + new JSONObject(message[2]).getString("status");
	}

	private static JSONObject lastJson() throws Exception {
		return new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
	}

	/** Waits for a background thread to post to the UI thread, then runs what it posted. */
	private static void awaitUiPost() throws InterruptedException {
		// This polls up to 250 times at 20 ms, about 5 s, while the main looper has nothing
		// queued. idle() then runs whatever ReqTask posted. If nothing came, the test goes on and
		// its asserts fail.
		for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pays with the order server stand-in up; gives what the SDK's pay received. */
	private SDKParams payAtTheServer() throws Exception {
		// The port comes from Star_ServerURL, so ReqTask's POST lands here. The finally frees the
		// port even when Pay throws.
		OrderServer server = new OrderServer(URI.create(StarUtils.getMeta("Star_ServerURL")).getPort());
		try {
			sdk.Pay("6.00", "order1", "user1");
			awaitUiPost();
		} finally {
			server.stop();
		}
		// This is null when the SDK's pay was never reached.
		return UCGameSdk.defaultSdk().calls.get("pay");
	}

	@Test
	public void startInitsTheSdkAndTellsUnity() throws Exception {
		assertEquals(activity, StarSDK.currentActivity);
		assertEquals("OnInit: 0", last());
		// Event 2 is an init failure, which maps to status -1.
		UCGameSdk.defaultSdk().deliver(2, "init failed");
		assertEquals("OnInit: -1", last());
	}

	@Test
	public void initAnswersAtOnce() throws Exception {
		UnityPlayer.messages.clear();
		sdk.Init();
		assertEquals("OnInit: 0", last());
	}

	@Test
	public void loginAnswersWithTheSid() throws Exception {
		sdk.Login();
		assertEquals("OnLogin: 0", last());
		assertEquals("sid1", lastJson().getString("token"));
		UCGameSdk.defaultSdk().deliver(5, "wrong password");
		assertEquals("OnLogin: -1", last());
		assertEquals("wrong password", lastJson().getString("msg"));
	}

	@Test
	public void loginBeforeInitAnswersFailure() throws Exception {
		// The fresh SDK is not inited, so its login throws. The test expects the handler to answer
		// -1 itself.
		UCGameSdk.reset();
		sdk.Login();
		assertEquals("OnLogin: -1", last());
	}

	@Test
	public void logoutTellsUnity() throws Exception {
		sdk.Logout();
		assertEquals("OnLogout: 0", last());
		UCGameSdk.defaultSdk().deliver(14, null);
		assertEquals("OnLogout: -1", last());
	}

	@Test
	public void paySignsTheOrderThenAsksTheSdk() throws Exception {
		sdk.Init();
		SDKParams pay = payAtTheServer();
		// Init read sandbox "true" from the manifest, so the 6.00 price is replaced by 0.01.
		assertEquals("0.01", pay.get("amount"));
		assertEquals("order1", pay.get("cpOrderId"));
		assertEquals("user1", pay.get("accountId"));
		assertEquals("extra", pay.get("callbackInfo"));
		assertEquals(StarUtils.getMeta("Star_ServerURL") + "notify/PayUC", pay.get("notifyUrl"));
		// signType and sign are removed so that only the signed fields remain. A match with the
		// server's signature shows they reached pay unchanged.
		assertEquals("MD5", pay.remove("signType"));
		Object sign = pay.remove("sign");
		assertEquals(OrderServer.sign(new JSONObject(pay)), sign);
		assertEquals("OnPayCancel: 0", last());

		UnityPlayer.messages.clear();
		UCGameSdk.defaultSdk().calls.clear();
		UCGameSdk.defaultSdk().paid = true;
		assertNotNull(payAtTheServer());
		// Event 7 carrying an order sends nothing to Unity. The same event with a null order gives
		// OnPay -1.
		assertTrue(UnityPlayer.messages.isEmpty());
		UCGameSdk.defaultSdk().deliver(7, null);
		assertEquals("OnPay: -1", last());
	}

	@Test
	public void payOutsideTheSandboxKeepsThePrice() throws Exception {
		// This works because mSandbox is protected and the test shares StarSDK's package.
		sdk.mSandbox = false;
		assertEquals("6.00", payAtTheServer().get("amount"));
	}

	@Test
	public void payWithTheServerUnreachableShowsTheNetworkAlert() throws Exception {
		// No server is listening, so the POST fails, the alert shows, and the SDK's pay never
		// runs.
		sdk.Pay("6.00", "order1", "user1");
		awaitUiPost();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(UCGameSdk.defaultSdk().calls.get("pay"));
	}

	@Test
	public void roleDataReachesTheSdk() {
		sdk.SubmitExtendData("r1", "hero", "12", "1700000000", "s1", "server one");
		SDKParams role = UCGameSdk.defaultSdk().calls.get("submitRoleData");
		assertEquals("r1", role.get("roleId"));
		assertEquals("hero", role.get("roleName"));
		// Level and create time reach the SDK as longs. A level that does not parse, such as
		// "ten", throws NumberFormatException out of SubmitExtendData.
		assertEquals(12L, role.get("roleLevel"));
		assertEquals(1700000000L, role.get("roleCTime"));
		assertEquals("s1", role.get("zoneId"));
		assertEquals("server one", role.get("zoneName"));
		assertThrows(NumberFormatException.class, () -> sdk.SubmitExtendData("r1", "hero", "ten", "1", "s1", "s"));
	}

	@Test
	public void backKeyExitsToTheHomeScreen() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void exitCanceledChangesNothing() {
		// Event 16 imitates the user cancelling the exit dialog.
		UCGameSdk.defaultSdk().deliver(16, null);
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
