/*
 * Robolectric tests drive the app's screens against the Backend rule: login, skip and
 * registration, the home list, category lists, the watch screen, favourites and token registration
 * at start-up. Each test builds activities, clicks views, waits with waitFor for background
 * results, and then checks the intents that were started, the alert texts, the rows in Dbadopter's
 * database and the files the server writes into backend.store. The small helpers at the top share
 * the login, watch and list steps.
 */
package com.callevex.video.pkd;

import static com.callevex.video.pkd.Backend.alert;
import static com.callevex.video.pkd.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Being a rule, it gives every test method its own server and empty store.
     */
    @Rule
    public final Backend backend = new Backend();

    private static String started(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call returns the next one or
        // null. The short name carries a leading dot because the class lies in the app's own
        // package.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    private static Sp_Two login(String mobile, String password) throws InterruptedException {
        // It fills the mobile and password fields, presses the button, and then waits for either
        // outcome.
        Sp_Two login = Robolectric.buildActivity(Sp_Two.class).setup().get();
        ((TextView) login.findViewById(R.id.editText)).setText(mobile);
        ((TextView) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.button).performClick();
        // It peeks instead of consuming, so that started() can still read the intent afterwards.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || alert() != null);
        return login;
    }

    private static Watchvideo watch(String id, String title) {
        Intent intent = new Intent().putExtra("vdoids", id).putExtra("ttls", title);
        // The id and title reach the screen through the "vdoids" and "ttls" extras, the same keys
        // the category and favourites lists put into their intents.
        return Robolectric.buildActivity(Watchvideo.class, intent).setup().get();
    }

    private static ListView listed(Activity activity, int id) throws InterruptedException {
        ListView list = activity.findViewById(id);
        // It waits until an adapter is set and holds a row; after a timeout the list is returned
        // anyway and the count assertions fail.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.textView7)).getText().toString();
    }

    @Test
    public void loginGoesHomeAndIsRemembered() throws Exception {
        Sp_Two login = login("9812345670", "demo123");
        assertEquals(".MainActivity", started(login));
        // A second login screen goes straight home and finishes itself, which shows that the first
        // successful login was remembered.
        Sp_Two next = Robolectric.buildActivity(Sp_Two.class).setup().get();
        assertEquals(".MainActivity", started(next));
        assertTrue(next.isFinishing());
    }

    @Test
    public void loginChecksShowTheirErrorsAndWrongPasswordIsInvalid() throws Exception {
        // The nine-digit number fails the first check, a ten-digit number starting with 1 fails
        // the second, and an empty password fails the third. None of them starts a screen.
        assertEquals("Please enter your mobile number", refused(login("981234567", "demo123")));
        assertEquals("Please enter your correct mobile number", refused(login("1234567890", "demo123")));
        assertEquals("Please enter your password", refused(login("9812345670", "")));
        // A well-formed number with the wrong password reaches the server, and the server refuses
        // it.
        Sp_Two wrong = login("9812345670", "nope");
        assertEquals("Invalid username or password", alert());
        assertNull(started(wrong));
    }

    private static String refused(Sp_Two login) {
        // It asserts that no screen was started, then returns the alert the checks showed.
        assertNull(started(login));
        return alert();
    }

    @Test
    public void skipGoesHomeAndIsRemembered() {
        Sp_Two login = Robolectric.buildActivity(Sp_Two.class).setup().get();
        login.findViewById(R.id.skip).performClick();
        assertEquals(".MainActivity", started(login));
        // A fresh login screen also goes home after a skip.
        assertEquals(".MainActivity", started(Robolectric.buildActivity(Sp_Two.class).setup().get()));
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        Sp_Two login = Robolectric.buildActivity(Sp_Two.class).setup().get();
        login.findViewById(R.id.textView3).performClick();
        // The register screen is built from the intent that the textView3 click started.
        Register register = Robolectric.buildActivity(Register.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((TextView) register.findViewById(R.id.editText3)).setText("9123456780");
        ((TextView) register.findViewById(R.id.editText4)).setText("50%&co");
        ((TextView) register.findViewById(R.id.editText6)).setText("new+tag@example.com");
        // The password and email hold %, & and +, so this checks that they reach the server
        // unchanged.
        register.findViewById(R.id.button3).performClick();
        waitFor(() -> alert() != null);
        assertEquals("Your account is ready, please login", alert());
        // The store saves the account as a tab-separated line of mobile, password and email, with
        // further fields after them.
        assertTrue(new String(Files.readAllBytes(new File(backend.store, "accounts.tsv").toPath()))
                .contains("9123456780\t50%&co\tnew+tag@example.com\t"));
        assertEquals(".MainActivity", started(login("9123456780", "50%&co")));
    }

    @Test
    public void homeListsCategoriesAndReachesTheScreens() throws Exception {
        // This checks that the image loader is already set up before any screen is built.
        assertTrue(ImageLoader.getInstance().isInited());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = listed(home, R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Cooking", list.getAdapter().getItem(2));
        // Clicking row 2, "Cooking", must open the category list with that name in its "key"
        // extra.
        shadowOf(list).performItemClick(2);
        Intent category = shadowOf(home).getNextStartedActivity();
        assertEquals(".Catagery_list", category.getComponent().getShortClassName());
        assertEquals("Cooking", category.getStringExtra("key"));
        shadowOf(home).clickMenuItem(R.id.search);
        assertEquals(".Searchvideos", started(home));
        home.findViewById(R.id.button2).performClick();
        assertEquals(".FavouritVideos", started(home));
    }

    @Test
    public void categoryListsItsVideosAndOpensOne() throws Exception {
        Intent intent = new Intent().putExtra("key", "Cooking");
        Catagery_list category = Robolectric.buildActivity(Catagery_list.class, intent).setup().get();
        ListView list = listed(category, R.id.listView4);
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView builds a row directly, so its title and thumbnail can be
        // read without layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Quick tomato soup for busy evenings", title(row));
        ImageView thumbnail = row.findViewById(R.id.imageView4);
        // The thumbnail is requested from the YouTube image URL built from the video's id.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(thumbnail).startsWith("http://img.youtube.com/vi/Mf9aQ3dGz7W/mqdefault.jpg"));
        row.performClick();
        Intent watch = shadowOf(category).getNextStartedActivity();
        assertEquals("Mf9aQ3dGz7W", watch.getStringExtra("vdoids"));
        assertEquals("Quick tomato soup for busy evenings", watch.getStringExtra("ttls"));
    }

    @Test
    public void hotCategoryAsksFirst() throws Exception {
        Intent intent = new Intent().putExtra("key", "Hot");
        // The "Hot" category asks for confirmation before listing anything.
        Catagery_list declined = Robolectric.buildActivity(Catagery_list.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's click handler run before the finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        Catagery_list agreed = Robolectric.buildActivity(Catagery_list.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the user agrees, the same category lists its three videos.
        assertEquals(3, listed(agreed, R.id.listView4).getAdapter().getCount());
    }

    @Test
    public void watchPlaysRecordsHistoryOnceAndAddsToFavourites() {
        watch("k3Tq9LmZx2A", "Evening piano session by the harbor");
        // The video is opened twice so that the history check below proves only one row is kept.
        Watchvideo again = watch("k3Tq9LmZx2A", "Evening piano session by the harbor");
        YouTubePlayerView player = again.findViewById(R.id.youtube_view);
        // Under Robolectric the player view's first child is a TextView showing the video id.
        assertEquals("k3Tq9LmZx2A", ((TextView) player.getChildAt(0)).getText().toString());
        assertEquals("Evening piano session by the harbor", ((TextView) again.findViewById(R.id.textView8)).getText().toString());
        again.findViewById(R.id.button4).performClick();
        Dbadopter db = new Dbadopter(RuntimeEnvironment.getApplication()).open();
        assertEquals(1, db.getrecord().getCount());
        Cursor favourites = db.getrecord_favourit();
        assertTrue(favourites.moveToFirst());
        // Column 2 of a favourites row holds the video id.
        assertEquals("k3Tq9LmZx2A", favourites.getString(2));
        assertEquals(1, favourites.getCount());
        db.close();
    }

    @Test
    public void favouritesListNewestFirstAndOpenTheVideo() throws Exception {
        watch("k3Tq9LmZx2A", "Evening piano session by the harbor").findViewById(R.id.button4).performClick();
        watch("Hn2xL8vPq5D", "Stand up night at the old theater").findViewById(R.id.button4).performClick();
        // Two favourites are added in order, so the newest one must come first.
        FavouritVideos favourites = Robolectric.buildActivity(FavouritVideos.class).setup().get();
        ListView list = listed(favourites, R.id.listView7);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Stand up night at the old theater", title(newest));
        newest.performClick();
        Intent watch = shadowOf(favourites).getNextStartedActivity();
        assertEquals("Hn2xL8vPq5D", watch.getStringExtra("vdoids"));
        assertEquals("Stand up night at the old theater", watch.getStringExtra("ttls"));
    }

    @Test
    public void theStartsNewTokenIsRecordedByTheBackend() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Starting the splash screen queues the instance-id event, and the app's own service must
        // be the one that resolves it.
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", event.getAction());
        assertEquals(FirebaseInstanceIDService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(FirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        File tokens = new File(backend.store, "tokens.tsv");
        // The service sends the token in the background, so the test waits for the server to write
        // it.
        waitFor(() -> tokens.length() > 0);
        List<String> lines = Files.readAllLines(tokens.toPath());
        assertEquals(1, lines.size());
        // The server's single line must hold the device token, "Play-video" and the app's package,
        // separated by tabs.
        assertTrue(lines.get(0).startsWith(FirebaseInstanceId.getInstance().getToken() + "\tPlay-video\tcom.callevex.video.pkd\t"));
    }
}
