package com.bridelio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

	@Test
	public void firstLaunchOpensTutorialThenMainScreenWithFourTabs() throws Exception {
		startServer("stubs/tv-data.tsv");
		Intent next = launch();
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(4, main.getActionBar().getTabCount());
	}
}
