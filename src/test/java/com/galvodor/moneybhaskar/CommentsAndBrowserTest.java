/*
 * Each test picks Hindi, launches through Splash to Home and opens a story from Home's first tab.
 * openComments selects the comment menu item, follows the started CommentListActivity and waits
 * until its progress bar is gone. The tests cover a story with comments, a story without any, and
 * a link in the story body that opens BrowserActivity.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodor.moneybhaskar.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** From a story: its comments (CommentListActivity) and the link in its body (BrowserActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommentsAndBrowserTest {
	private HomeActivity home;

	@Before
	public void homeShown() {
		// Preferences as if the language had been picked, so Splash goes on to Home.
		AppScreens.languageChosen("5", "1463", Constants.Lang_Hindi);
		home = AppScreens.launchToHome();
	}

	private CommentListActivity openComments(int row) {
		NewsDetailPageFragmentActivity detail = AppScreens.openStory(home, row);
		// The item is passed straight to onOptionsItemSelected, so no menu has to be inflated or
		// opened.
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.comment));
		CommentListActivity comments = AppScreens.follow(detail, CommentListActivity.class);
		View progress = comments.findViewById(R.id.comment_progressbar);
		// The progress bar is hidden once the fetch ends, whether or not the story has comments.
		AppScreens.waitUntil(() -> progress.getVisibility() == View.GONE);
		return comments;
	}

	@Test
	public void commentItemListsTheStorysCommentsFromTheServer() {
		CommentListActivity comments = openComments(0);
		ListView list = (ListView) comments.findViewById(R.id.comment_listview);
		assertEquals(2, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row; position 1 is the second
		// comment.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Meena", ((TextView) row.findViewById(R.id.comment_list_item_name_textview)).getText().toString());
		assertEquals("Will the rally last till the end of the month?", ((TextView) row.findViewById(R.id.comment_list_item_comment_textview)).getText().toString());
		assertEquals("2024-05-14 10:20:00", ((TextView) row.findViewById(R.id.comment_list_item_time_textview)).getText().toString());
		assertEquals(View.GONE, comments.findViewById(R.id.comment_empty_text).getVisibility());
	}

	@Test
	public void storyWithoutCommentsShowsTheEmptyText() {
		// The story in row 2 has no comments on the stub server.
		CommentListActivity comments = openComments(2);
		TextView empty = (TextView) comments.findViewById(R.id.comment_empty_text);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(comments.getString(R.string.no_comments), empty.getText().toString());
		// With no comments, no adapter is set on the list at all.
		assertNull(((ListView) comments.findViewById(R.id.comment_listview)).getAdapter());
	}

	@Test
	public void linkInTheBodyOpensTheBrowserOnThatUrl() {
		NewsDetailPageFragmentActivity detail = AppScreens.openStory(home, 0);
		// Lets the body RecyclerView lay out its rows before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView body = (RecyclerView) detail.findViewById(R.id.news_details_recyclerView);
		TextView text = (TextView) body.getChildAt(0).findViewById(R.id.news_detail_screen_news_detail_txtVw);
		Spanned shown = (Spanned) text.getText();
		ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
		// The body has exactly one clickable span, and its text is a headline rather than the URL
		// it opens.
		assertEquals(1, links.length);
		assertEquals("Rupee gains 12 paise against the dollar",
				shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());

		// The span's onClick is called directly, with the body TextView as the widget.
		links[0].onClick(text);
		BrowserActivity browser = AppScreens.follow(detail, BrowserActivity.class);
		WebView web = (WebView) browser.findViewById(R.id.browser_webview);
		assertEquals("http://www.newsapp.example/news/1002.html", shadowOf(web).getLastLoadedUrl());
	}
}
