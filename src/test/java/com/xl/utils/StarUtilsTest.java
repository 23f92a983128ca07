/*
 * These Robolectric tests cover StarUtils helpers and PayLocal's store of pending payments.
 * Settings come from the test manifest's meta-data. Each test first builds UnityPlayerActivity, so
 * StarSDK.currentActivity is set before any helper runs. Pending payments are saved as records
 * named by filename, with a time in epoch seconds, and read back, listed, aged out and deleted.
 */
package com.xl.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.xl.lrbattle.StarSDK;
import com.xl.lrbattle.uc.UnityPlayerActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StarUtilsTest {

	private Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	@Test
	public void launchChainSkipsUnsetStagesToTheGame() {
		// The launch chain ends at the game's main activity. A second call gives the same
		// component.
		Intent next = StarUtils.GetNextActivityIntent(activity);
		assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(next.getComponent(), StarUtils.GetNextActivityIntent(activity).getComponent());

		// The package's meta-data bundle is edited in place, so later StarUtils reads in this test
		// see the change.
		Bundle meta = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		meta.putString("xinglong.game.MAIN", "");
		assertNull(StarUtils.GetNextActivityIntent(activity));
	}

	@Test
	public void settingsComeFromTheManifest() {
		assertEquals("1001", StarUtils.getACId());
		assertEquals("true", StarUtils.getSandbox());
		assertEquals("uc", StarUtils.getPlatformType());
		assertTrue(StarUtils.isShowSDKLogin());
		assertEquals("md5key", StarUtils.getMD5());
		assertEquals(UnityPlayerActivity.class.getName(), StarUtils.getMeta("xinglong.game.MAIN"));
		// An absent key gives null rather than throwing.
		assertNull(StarUtils.getObjectFromApplicationMetaData(StarSDK.currentActivity, "Star_None"));
	}

	@Test
	public void deviceHelpers() throws Exception {
		// Changing qualifiers switches the configuration that getLandscape reads.
		RuntimeEnvironment.setQualifiers("+land");
		assertTrue(StarUtils.getLandscape(RuntimeEnvironment.getApplication()));
		RuntimeEnvironment.setQualifiers("+port");
		assertFalse(StarUtils.getLandscape(RuntimeEnvironment.getApplication()));

		StarUtils.showNetWordAlert();
		// The alert shows only after the main looper runs, so the looper is idled first.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("网络连接失败，请检查网络设置", shadowOf(alert).getMessage().toString());

		File dir = activity.getFilesDir();
		// The nonzero last byte catches a copy that drops its tail.
		byte[] data = new byte[3000];
		data[2999] = 7;
		StarUtils.CopyFile(new ByteArrayInputStream(data), dir + "/a");
		StarUtils.CopyFile(dir + "/a", dir + "/b");
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "b").toPath()));
		// A null stream creates no file.
		StarUtils.CopyFile((java.io.InputStream) null, dir + "/c");
		assertFalse(new File(dir, "c").exists());

		assertTrue(StarUtils.isAssetsFileExists(activity, "images", "android-logo-mask.png"));
		assertFalse(StarUtils.isAssetsFileExists(activity, "images", "none.png"));
		assertEquals(42, StarUtils.string2Int(StarUtils.int2String(42)));
	}

	@Test
	public void pendingPaymentsAreSavedReadAndDeleted() throws Exception {
		PayLocal.SaveLocalData record = new PayLocal.SaveLocalData();
		record.filename = "order1";
		// Time is stored as epoch seconds in text form, the same unit the age check below uses.
		record.time = String.valueOf(System.currentTimeMillis() / 1000);
		PayLocal.saveFile(activity, record);
		assertEquals(record.toJson().toString(), PayLocal.getDataByFileName(activity, "order1").toString());
		assertTrue(PayLocal.getUnshipPayments(activity).containsKey("order1"));
		assertEquals("order1", PayLocal.getUnshipPayment(activity).getString("filename"));

		// A null name is accepted without throwing.
		PayLocal.deleteUnshipPayment(activity, null);
		PayLocal.deleteUnshipPayment(activity, "order1");
		assertNull(PayLocal.getDataByFileName(activity, "order1"));
	}

	@Test
	public void pendingPaymentsThreeDaysOldAreDropped() {
		PayLocal.SaveLocalData record = new PayLocal.SaveLocalData();
		record.filename = "order2";
		// A record exactly three days old (259200 s) is already dropped, so pending payments
		// expire within three days.
		record.time = String.valueOf(System.currentTimeMillis() / 1000 - 3 * 24 * 60 * 60);
		PayLocal.saveFile(activity, record);
		assertNull(PayLocal.getUnshipPayment(activity));
		assertTrue(PayLocal.getUnshipPayments(activity).isEmpty());
	}
}
