/*
 * Starts ForgotPasswordActivity, UserProfileActivity and ChangePasswordActivity against the stub
 * server and reads their answers from toasts and the default shared preferences. profile() seeds
 * the preferences an email login leaves, then waits until the screen has filled in its email.
 * toastAfterClick counts the toasts before a click and waits for a newer one, because the screens
 * answer from background tasks.
 */
package com.galvodor.moneybhaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Forgot password, profile and change password, started by intent against the stub accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The default preferences of the Robolectric application, the same store the screens read and
	 * write.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void server() {
		StubServer.start();
	}

	@Test
	public void forgotPasswordShowsTheServersAnswerForTheEnteredEmail() {
		ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		// With the email field still empty, the click gives the local validation message.
		assertEquals("Please enter email address", toastAfterClick(screen, R.id.submitBtn));
		type(screen, R.id.emailText, "reader@mail.example");
		assertEquals("A link to reset your password has been sent to reader@mail.example.", toastAfterClick(screen, R.id.submitBtn));
		type(screen, R.id.emailText, "nobody@mail.example");
		assertEquals("This email id is not registered.", toastAfterClick(screen, R.id.submitBtn));
	}

	@Test
	public void profileShowsTheEmailLoginAndSavesTheEditedValues() {
		// This token is known to the stub accounts, so the profile loads and saves succeed.
		UserProfileActivity p = profile("token-reader-1");
		assertEquals("reader@mail.example", text(p, R.id.emailText));
		assertEquals("Asha Reader", text(p, R.id.nameText));
		assertEquals("Pune", text(p, R.id.cityText));
		assertEquals("Female", text(p, R.id.genderText));

		// Before edit mode, tapping the gender opens no dialog: the latest alert dialog stays the
		// same object.
		Object loading = ShadowAlertDialog.getLatestAlertDialog();
		p.findViewById(R.id.genderText).performClick();
		assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
		p.findViewById(R.id.edit_btn).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.editLayout).getVisibility());
		assertTrue(p.findViewById(R.id.nameText).isFocusableInTouchMode());
		p.findViewById(R.id.genderText).performClick();
		// Item 0 of the gender dialog is "Male"; it is saved as "M", as the check below shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Male", text(p, R.id.genderText));

		type(p, R.id.nameText, "Asha R");
		type(p, R.id.cityText, "Mumbai");
		assertEquals("Your profile has been updated.", toastAfterClick(p, R.id.saveBtn));
		// Name, city and gender are written to the preferences on a successful save, with the
		// gender as one letter.
		assertEquals("Asha R|Mumbai|M", prefs.getString("name", "") + "|" + prefs.getString("city", "") + "|" + prefs.getString("gender", ""));
		assertEquals(View.GONE, p.findViewById(R.id.editLayout).getVisibility());
	}

	@Test
	public void saveShowsTheFirstBrokenRuleAndKeepsTheProfileWhenTheServerAnswersFailed() {
		// This token is unknown to the stub server, so a save that passes the checks gets "Please
		// login again."
		UserProfileActivity p = profile("token-unknown");
		p.findViewById(R.id.edit_btn).performClick();
		// Each row breaks one rule. The rows show the order of checks: a leading space in the name
		// comes before a leading full stop in the name, and both come before the city checks. The
		// last row passes every check and reaches the server.
		String[][] cases = { { " Asha", ".Pune", "Please remove space from Name" },
				{ ".Asha", " Pune", "Name cannot start with Full Stop" },
				{ "Asha", " Pune", "Please remove space from City" },
				{ "Asha", ".Pune", "City cannot start with Full Stop" },
				{ "Asha", "Pune", "Please login again." } };
		for (String[] c : cases) {
			type(p, R.id.nameText, c[0]);
			type(p, R.id.cityText, c[1]);
			assertEquals(c[2], toastAfterClick(p, R.id.saveBtn));
		}
		// No save succeeded, so the seeded name is still stored.
		assertEquals("Asha Reader", prefs.getString("name", ""));
	}

	@Test
	public void logoutClearsTheLoginAndCloses() {
		UserProfileActivity p = profile("token-reader-1");
		assertEquals("Successfully logged out", toastAfterClick(p, R.id.logoutBtn));
		assertTrue(p.isFinishing());
		// The defaults true and "x" would show if the keys were missing, so "false||" proves that
		// logout wrote false and empty strings.
		assertEquals("false||", prefs.getBoolean("EmailLogin", true) + "|" + prefs.getString("token_id", "x") + "|" + prefs.getString("email_id", "x"));
	}

	@Test
	public void changePasswordChangesTheStoredPasswordOnlyWhenTheOldOneMatches() {
		UserProfileActivity p = profile("token-reader-1");
		p.findViewById(R.id.changePswdBtn).performClick();
		ChangePasswordActivity c = AppScreens.follow(p, ChangePasswordActivity.class);
		// The stub keeps the changed password between calls. After the change to secret9, secret1
		// no longer matches, and the last step restores the original.
		assertEquals("The old password is not correct.", change(c, "wrong", "secret9"));
		assertEquals("Your password has been changed.", change(c, "secret1", "secret9"));
		assertEquals("The old password is not correct.", change(c, "secret1", "secret1"));
		assertEquals("Your password has been changed.", change(c, "secret9", "secret1"));
	}

	/** The preferences an email login of the reader account leaves, then the profile screen. */
	private UserProfileActivity profile(String token) {
		prefs.edit().putBoolean("EmailLogin", true).putString("token_id", token).putString("email_id", "reader@mail.example")
				.putString("name", "Asha Reader").putString("city", "Pune").putString("gender", "F").commit();
		UserProfileActivity p = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		AppScreens.waitUntil(() -> text(p, R.id.emailText).length() > 0);
		return p;
	}

	private static String change(ChangePasswordActivity c, String oldPassword, String newPassword) {
		type(c, R.id.oldPasswordText, oldPassword);
		type(c, R.id.newPasswordText, newPassword);
		return toastAfterClick(c, R.id.submitBtn);
	}

	/** Clicks the view and waits for the toast it brings. */
	private static String toastAfterClick(Activity a, int id) {
		// Counted before the click so that a toast from an earlier step is not taken as this
		// click's answer.
		int before = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		AppScreens.waitUntil(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
