package com.xl.lrbattle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.xl.lrbattle.uc.UnityPlayerActivity;
import com.xl.utils.StarUtils;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import orderserver.OrderServer;

/**
 * Unity's part, run by hand (mvn test -Dtest=UnityExample): the game starts, makes StarSDK's
 * public calls and presses back. The Unity stand-in prints each message the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void run() throws Exception {
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		OrderServer server = new OrderServer(URI.create(StarUtils.getMeta("Star_ServerURL")).getPort());
		StarSDK sdk = StarSDK.getInstance();
		sdk.Init();
		sdk.Login();
		sdk.Pay("6.00", "order1", "user1");
		for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		sdk.SubmitExtendData("role1", "hero", "12", "1700000000", "1", "server one");
		sdk.Logout();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		System.out.println("activity finishing: " + activity.isFinishing());
	}
}
