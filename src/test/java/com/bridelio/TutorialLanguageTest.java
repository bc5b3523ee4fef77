package com.bridelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelio.helper.LocaleHelper;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TutorialLanguageTest extends AppTest {

	private TutorialActivity tutorial;

	private void openTutorial(Intent intent) {
		tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
	}

	private void press(int buttonId) {
		tutorial.findViewById(buttonId).performClick();
		scrollFrame(tutorial.findViewById(R.id.viewpager));
	}

	private String label(int buttonId) {
		return ((Button) tutorial.findViewById(buttonId)).getText().toString();
	}

	private static boolean showed() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("appPreferences", Context.MODE_PRIVATE)
				.getBoolean("showed", false);
	}

	@Test
	public void nextWalksFourPagesThenStartOpensMainScreen() throws Exception {
		startServer("stubs/tv-data.tsv");
		openTutorial(launch());
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.tutor_header_en).getVisibility());
		for (int page = 1; page < 4; page++) {
			press(R.id.next_button);
			assertEquals(page, pager.getCurrentItem());
		}
		assertEquals("Start", label(R.id.next_button));
		press(R.id.next_button);
		assertTrue(tutorial.isFinishing() && showed());
		assertEquals(MainActivity.class.getName(),
				shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void skipClosesTutorialIntoMainScreen() throws Exception {
		openTutorial(launch());
		press(R.id.skip_button);
		assertTrue(tutorial.isFinishing() && showed());
		assertEquals(MainActivity.class.getName(),
				shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openedFromAnotherScreenItReturnsToIt() throws Exception {
		launch();
		openTutorial(new Intent().putExtra(TutorialActivity.kPreviousActivityKey, true));
		press(R.id.next_button);
		assertEquals("Go back", label(R.id.skip_button));
		press(R.id.next_button);
		press(R.id.next_button);
		assertEquals("Done", label(R.id.next_button));
		press(R.id.next_button);
		assertTrue(tutorial.isFinishing() && showed());
		assertNull(shadowOf(tutorial).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "ar")
	public void arabicDeviceGetsArabicTutorialAndProgramsAndKeepsTheLanguageLater() throws Exception {
		startServer("stubs/tv-data.tsv");
		openTutorial(launch());
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.tutor_header_ar).getVisibility());
		assertEquals(View.GONE, tutorial.findViewById(R.id.tutor_header_en).getVisibility());
		assertTrue(tutorial.findViewById(R.id.viewpager).getTop() >= tutorial.findViewById(R.id.tutor_header_ar).getBottom());
		ImageView firstPage = (ImageView) ((ViewPager) tutorial.findViewById(R.id.viewpager)).getChildAt(0);
		assertEquals(R.drawable.tutor_step1_ar, shadowOf(firstPage.getDrawable()).getCreatedFromResId());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		runUntil(() -> main.findViewById(R.id.pager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		View page = pager.getChildAt(0);
		String name = ((TextView) page.findViewById(R.id.txt_name)).getText().toString();
		assertTrue(name, name.equals("أخبار الصباح") || name.equals("مطبخ العائلة") || name.equals("دراما المساء")
				|| name.equals("حديث الليلة"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.txt_synopsis_ar).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.txt_synopsis_en).getVisibility());
		assertTrue(((TextView) page.findViewById(R.id.txt_description)).getText().toString().matches(".* [صم]"));

		// A later launch on an English device keeps the saved Arabic.
		RuntimeEnvironment.setQualifiers("en");
		freshProcess();
		launch();
		assertEquals("ar", LocaleHelper.getInstance().getLocale().getLanguage());
		assertEquals("ar", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
		assertEquals("en", Locale.getDefault().getLanguage());
	}
}
