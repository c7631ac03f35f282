/*
 * Stand-in for the device that hosts the app: Robolectric launches MainActivity through its
 * lifecycle (create, resume, options menu, pause, destroy) with the stats stand-in running, and
 * prints the app's log lines and the records the stand-in received. Run by the README's start
 * command; the test suite does not pick it up.
 */
package host;

import android.view.MenuItem;
import android.view.Window;

import com.quarovo.talravia.MainActivity;
import com.quarovo.talravia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import stats.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		StatsServer.start();
		try {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			// 设备创建选项菜单
			RoboMenu menu = new RoboMenu(controller.get());
			controller.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			MenuItem item = menu.findItem(R.id.action_settings);
			System.out.println("options menu: " + item.getTitle());
			controller.pause().stop().destroy();
			for (String record : StatsServer.waitFor(1, 15000)) {
				System.out.println("record: " + record);
			}
		} finally {
			StatsServer.stop();
		}
	}
}
