/*
 * Walks the settings panel that opens over the home screen's menu. settings() opens the panel and
 * returns the SubSettingsView, tap clicks a row by its list index, and find searches the view tree
 * for the overlay a row opens. The tests cover Facebook login and logout, feedback, the
 * notifications toggle, switching language, the terms overlay and the two bank links, checking
 * both the views and what the test server stored. settings() also sets the home field, which later
 * steps use for started activities and back presses, so each test calls it first.
 */
package com.sydarel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydarel.activities.FacebookActivity;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.activities.WebViewActivity;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.utils.StaticData;
import com.sydarel.views.layouts.FeedbackView;
import com.sydarel.views.layouts.LanguageView;
import com.sydarel.views.layouts.SubSettingsView;
import com.sydarel.views.layouts.TermsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    /**
     * Row positions in the settings list; row 0 is the header titled Settings.
     */
    private static final int LOGIN = 1, FEEDBACK = 2, NOTIFICATIONS = 3, LANGUAGE = 4, TERMS = 5, BANK_APP = 6, BANK = 7;

    private HomeActivityNew home;

    /** Opens the menu, then the settings over it. */
    private SubSettingsView settings() {
        // The sub-settings button is reached through the menu, so the two clicks must come in this
        // order; the panel is then found by searching the whole window.
        home = openHome();
        home.findViewById(R.id.btn_settings_list).performClick();
        home.findViewById(R.id.btn_sub_settings).performClick();
        return find(home.getWindow().getDecorView(), SubSettingsView.class);
    }

    /**
     * Depth-first search that returns the first view of the type, including the given view itself.
     * It returns null when the tree has none, which the tests use to check that an overlay has
     * closed.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // A view that is not a ViewGroup ends the loop at once, making it a leaf.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Types into a field as a user does: it takes the focus first. */
    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    private static void tap(SubSettingsView settings, int row) {
        ListView list = (ListView) settings.findViewById(R.id.listView);
        // The row view comes from the adapter, not from the list on screen, so the click works
        // before layout; position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void facebookSignInTurnsTheRowToLogoutAndLogoutMakesANewUser() {
        SubSettingsView settings = settings();
        // The id before login, compared at the end to check that logout makes a new user rather
        // than returning to this one.
        int anonymous = SharedPrefs.getUserId(context);
        tap(settings, LOGIN);
        // The login row starts the Facebook screen for a result; the test starts that intent
        // itself and hands the result back to home by hand.
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        // These system properties supply the user the Facebook screen signs in. Only the id is
        // cleared afterwards, which is enough to make the third attempt fail.
        System.setProperty("facebook.id", "100200300");
        System.setProperty("facebook.first_name", "Ana");
        System.setProperty("facebook.last_name", "Petrova");
        FacebookActivity facebook = start(FacebookActivity.class, signIn);
        System.clearProperty("facebook.id");
        assertEquals(Activity.RESULT_OK, shadowOf(facebook).getResultCode());
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, shadowOf(facebook).getResultIntent());
        waitFor(() -> SharedPrefs.isUserFacebookLogged(context));
        assertEquals("Ana Petrova", SharedPrefs.getNames(context));
        // The server's user list is indexed by user id minus one, so this reads the signed-in
        // user's record.
        assertEquals("100200300", server.getUsers().get(SharedPrefs.getUserId(context) - 1).get("facebook_id"));
        assertEquals(Arrays.asList("Settings", "Log out"), rows(settings).subList(0, 2));

        // Tapping the same row, now Log out, leaves Facebook and ends with a logged-in user under
        // a new id once registration completes.
        tap(settings, LOGIN);
        waitFor(() -> SharedPrefs.isUserLogged(context));
        assertFalse(SharedPrefs.isUserFacebookLogged(context));
        assertTrue(SharedPrefs.getUserId(context) != anonymous);
        assertEquals("Log in with Facebook", rows(settings).get(LOGIN));

        tap(settings, LOGIN);
        // Without the id property the Facebook screen returns no user, and home shows the failure
        // toast.
        FacebookActivity failed = start(FacebookActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        shadowOf(home).receiveResult(failed.getIntent(), Activity.RESULT_OK, shadowOf(failed).getResultIntent());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentAndTheFormCloses() {
        SubSettingsView settings = settings();
        tap(settings, FEEDBACK);
        FeedbackView feedback = find(settings, FeedbackView.class);
        type((EditText) feedback.findViewById(R.id.et_email), "ana@example.com");
        type((EditText) feedback.findViewById(R.id.et_description), "More places in Varna, please.");
        feedback.findViewById(R.id.btn_comment).performClick();
        // The form removes itself from the panel once the server has taken the feedback, so a null
        // parent marks it closed.
        waitFor(() -> feedback.getParent() == null);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // Each stored feedback entry is an array with the email at index 1 and the description at
        // index 2.
        assertEquals("More places in Varna, please.", server.getFeedback().get(0)[2]);
        assertEquals("ana@example.com", server.getFeedback().get(0)[1]);

        // fields left untouched send nothing, not their placeholder texts
        tap(settings, FEEDBACK);
        FeedbackView empty = find(settings, FeedbackView.class);
        empty.findViewById(R.id.btn_comment).performClick();
        waitFor(() -> server.getFeedback().size() == 2);
        // On the second entry, both the email and the description, indices 1 and 2, arrive empty.
        assertEquals(Arrays.asList("", ""), Arrays.asList(server.getFeedback().get(1)).subList(1, 3));
    }

    @Test
    public void theNotificationsToggleFlipsTheSettingAndTellsTheServer() {
        SubSettingsView settings = settings();
        // Index of the current user in the server's user list.
        int user = SharedPrefs.getUserId(context) - 1;
        assertEquals("1", server.getUsers().get(user).get("notifications"));
        // The toggle's animation has 17 frames while the setting is on and 13 once it is off, so
        // the frame count shows its state.
        assertEquals(17, toggleFrames(settings));
        tap(settings, NOTIFICATIONS);
        // The setting changes locally at once, while the server update is awaited.
        assertFalse(SharedPrefs.hasNotification(context));
        assertEquals(13, toggleFrames(settings));
        waitFor(() -> "0".equals(server.getUsers().get(user).get("notifications")));
        tap(settings, NOTIFICATIONS);
        assertTrue(SharedPrefs.hasNotification(context));
        waitFor(() -> "1".equals(server.getUsers().get(user).get("notifications")));
    }

    @Test
    public void anotherLanguageSwitchesTheTextsAndReloadsInIt() {
        SubSettingsView settings = settings();
        tap(settings, LANGUAGE);
        LanguageView language = find(settings, LanguageView.class);
        ListView list = (ListView) language.findViewById(R.id.listView);
        // Row 1 of the language list is Bulgarian; clicking its view saves "bg" and closes the
        // language list.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("bg", SharedPrefs.getLanguage(context));
        assertNull(find(settings, LanguageView.class));
        // The home list and the categories reload from the server in the new language, so the test
        // waits until a place name and the third category come back translated.
        waitFor(() -> rows(home, R.id.listView).contains("Ресторант Щастлива градина") && StaticData.mCategories.size() > 1
                && "Пазаруване".equals(StaticData.mCategories.get(2).getName()));
        assertEquals("Всички категории", ((TextView) home.findViewById(R.id.btn_title_list)).getText().toString());
        assertEquals("Настройки", rows(settings).get(0));
        // The server stores the user's new language too.
        assertEquals("bg", server.getUsers().get(SharedPrefs.getUserId(context) - 1).get("language"));
    }

    @Test
    public void termsAndBankLinksAndOverlaysCloseFromHeaderAndBack() {
        SubSettingsView settings = settings();
        tap(settings, TERMS);
        TermsView terms = find(settings, TermsView.class);
        // The terms text loads after the overlay opens, so the test waits for it.
        waitFor(() -> ((TextView) terms.findViewById(R.id.tv_terms)).getText().toString().startsWith("Terms of use"));
        terms.findViewById(R.id.btn_close).performClick();
        assertNull(find(settings, TermsView.class));
        tap(settings, FEEDBACK);
        // Back on home closes an overlay opened from settings but leaves the settings panel shown.
        home.onBackPressed();
        assertNull(find(settings, FeedbackView.class));
        assertTrue(settings.isShown());

        tap(settings, BANK_APP);
        // The bank app row opens the app's store page through a market link.
        assertEquals("market://details?id=hr.asseco.android.jimba.mUCI.bg", shadowOf(home).getNextStartedActivity().getData().toString());
        tap(settings, BANK);
        // The bank row opens the in-app web view, with the bank's name as its title extra.
        Intent bank = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals("UniCredit Bulbank", bank.getStringExtra("title"));

        ListView list = (ListView) settings.findViewById(R.id.listView);
        // Running queued main-thread work lays out the list, so getChildAt(0) returns the header
        // row; its close button removes the whole panel.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.btn_close).performClick();
        assertNull(find(home.getWindow().getDecorView(), SubSettingsView.class));
    }

    /** The notifications row's toggle plays 17 frames into "on" and 13 into "off". */
    private static int toggleFrames(SubSettingsView settings) {
        ListView list = (ListView) settings.findViewById(R.id.listView);
        // The row view comes from the adapter, as in tap, so it reflects the current setting.
        View toggle = list.getAdapter().getView(NOTIFICATIONS, null, list).findViewById(R.id.btn_toggle);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        return ((android.graphics.drawable.AnimationDrawable) toggle.getBackground()).getNumberOfFrames();
    }

    private static java.util.List<String> rows(SubSettingsView settings) {
        // Reads the text of each row; index 0 is the header.
        return texts((ListView) settings.findViewById(R.id.listView), R.id.textView);
    }
}
