package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeLaunchTest {

	@Before
	public void hindiChosen() {
		AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
	}

	@Test
	public void laterLaunchShowsTheStoredLanguagesSectionsAndTheFirstSectionsStories() {
		HomeActivity home = AppScreens.launchToHome();

		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		AppScreens.waitUntil(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0);
		assertEquals(4, drawer.getAdapter().getCount());

		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabanim_tabs);
		AppScreens.waitUntil(() -> tabs.getTabCount() == 3);
		assertEquals("Hindi Latest", tabs.getTabAt(0).getText().toString());
		assertEquals("Hindi Top News", home.getSupportActionBar().getTitle().toString());

		RecyclerView list = (RecyclerView) home.findViewById(R.id.dummyfrag_scrollableview);
		AppScreens.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		View first = list.getChildAt(0);
		assertEquals("Market index opens higher on strong global cues",
				((TextView) first.findViewById(R.id.listitem_name)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.listitem_subname)).getText().length() > 0);
	}
}
