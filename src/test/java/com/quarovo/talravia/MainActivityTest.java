/*
 * Runs MainActivity under Robolectric against the local StatsServer, which is started before and
 * stopped after each test so records from one test do not reach the next. The tests check the
 * login record sent at launch, the options menu title, and that destroying the activity stops
 * analytics only after already queued reports are sent.
 */
package com.quarovo.talravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Window;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import stats.StatsServer;
import talravia.export.ChannelExport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		StatsServer.start();
	}

	@After
	public void tearDown() {
		StatsServer.stop();
	}

	@Test
	public void startReportsLogin() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();

		// Waits up to 15 seconds, because the upload runs on the analytics thread after setup has
		// returned.
		List<String> records = StatsServer.waitFor(1, 15000);
		assertEquals(1, records.size());
		String login = records.get(0);
		assertTrue(login, login.startsWith("/Data/login/log {"));
		assertTrue(login, login.contains("\"gameID\":\"1001\""));
		assertTrue(login, login.contains("\"channelID\":\"2001\""));
		assertTrue(login, login.contains("\"gameVersion\":\"1.0.0\""));
		// Both keys are checked in one string so that their order and adjacency in the uploaded
		// JSON are fixed too.
		assertTrue(login, login.contains("\"channelList\":\"other\",\"SMSPayModel\":\"sp\""));
	}

	@Test
	public void optionsMenuShowsSettings() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(activity);

		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
	}

	@Test
	public void destroyStopsAnalyticsAfterQueuedReports() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Queued while analytics is running, so it is expected to be sent even after destroy.
		ChannelExport.SharedChannelExport().RequestChannel("ralvozo", "queued", "1", "");
		controller.pause().resume().pause().stop().destroy();
		// Sent after destroy, when the worker has been shut down, so it is expected to be dropped.
		ChannelExport.SharedChannelExport().RequestChannel("ralvozo", "late", "1", "");

		// Asks for three records but expects two within 3 seconds, with the queued event second;
		// the missing third record shows the late event never arrived.
		List<String> records = StatsServer.waitFor(3, 3000);
		assertEquals(2, records.size());
		assertTrue(records.get(1), records.get(1).contains("\"eventName\":\"queued\""));
	}
}
