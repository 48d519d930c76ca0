/*
 * Robolectric tests of MainActivity's Whatsapp and Instagram tabs, reusing DetailsTest's static
 * helpers to lay out media folders, read started intents and poll asynchronous work. tab grants
 * storage and internet permissions, builds the activity, picks the wanted fragment's view and
 * empties the started-intent queue; list lays a RecyclerView out so its rows exist; assertDetails
 * checks an intent that opens Details. Each test then checks row counts and the intents that taps
 * on rows and "more" buttons start.
 */
package com.syreno.messenger;

import static com.syreno.messenger.DetailsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syreno.feed.StoriesFeedServer;
import com.syreno.messenger.fragments.main.Instagram;
import com.syreno.messenger.fragments.main.Whatsapp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The Whatsapp and Instagram tabs, from MainActivity with storage granted. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Runs after every test, including those that never start the feed.
     */
    @After
    public void stopFeed() {
        StoriesFeedServer.stop();
    }

    static View tab(Class<?> kind) {
        // Granted before the activity is built, so it starts with both permissions in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                while (next() != null) ;
                return f.getView();
            }
        }
        throw new AssertionError(kind);
    }

    /**
     * Measuring and laying out at 1000 by 1000 makes the list create its rows, which getChildAt
     * and findViewHolderForAdapterPosition need.
     */
    static RecyclerView list(View tab, int id) {
        RecyclerView list = tab.findViewById(id);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /**
     * Checks the target by class name plus the network and calling extras that Details reads.
     */
    static void assertDetails(String network, String calling, Intent intent) {
        assertEquals(Details.class.getName(), intent.getComponent().getClassName());
        assertEquals(network, intent.getStringExtra("network"));
        assertEquals(calling, intent.getStringExtra("calling"));
    }

    @Test
    public void whatsappTabListsRecentAndSavedPicturesAndOpensThem() throws Exception {
        File picture = new File(media(statuses()), "a.jpg");
        media(saver("Whatsapp"));
        View tab = tab(Whatsapp.class);
        RecyclerView recent = list(tab, R.id.recent_row);
        // Each folder holds the six media() files, and each list shows 2 of them.
        assertEquals(2, recent.getAdapter().getItemCount());
        RecyclerView saved = list(tab, R.id.saved_grid);
        assertEquals(2, saved.getAdapter().getItemCount());
        // a row bound again after its file is gone shows no picture of its own, and its date line
        RecyclerView.ViewHolder row = saved.findViewHolderForAdapterPosition(0);
        // Bound while its file still exists, the row keeps its date line hidden.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.date).getVisibility());
        for (File f : saver("Whatsapp").listFiles()) f.delete();
        saved.getAdapter().bindViewHolder(row, 1);
        assertNull(((ImageView) row.itemView.findViewById(R.id.img)).getDrawable());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.date).getVisibility());
        recent.getChildAt(0).findViewById(R.id.img).performClick();
        Intent story = next();
        assertEquals("recent", story.getStringExtra("network"));
        // The row order is not fixed, so either picture is accepted; the network extra is
        // "recent", not "whatsapp".
        assertTrue(new File(story.getStringExtra("path")).getName().matches("a.jpg|b.PNG"));
        tab.findViewById(R.id.recent_more).performClick();
        assertDetails("whatsapp", "recent", next());
        tab.findViewById(R.id.saved_more).performClick();
        assertDetails("whatsapp", "saved", next());
    }

    @Test
    public void instagramTabListsFeedAccountsAndOpensThem() throws Exception {
        File feed = Files.createTempDirectory("feed").toFile();
        // Two accounts in the feed, so the story list must reach 2 rows; it is filled
        // asynchronously, hence await.
        media(new File(feed, "ann"));
        media(new File(feed, "bob"));
        StoriesFeedServer.start(feed);
        View tab = tab(Instagram.class);
        await(() -> list(tab, R.id.story_list).getAdapter().getItemCount() == 2);
        list(tab, R.id.story_list).getChildAt(0).performClick();
        Intent details = next();
        assertDetails("instagram", "recent", details);
        // The account's folder holds the six media() files and the list handed to Details carries
        // 5 entries.
        assertEquals(5, details.getStringArrayListExtra("lista").size());
        tab.findViewById(R.id.insta_saved).performClick();
        assertDetails("instagram", "saved", next());
    }

    @Test
    public void withoutFoldersOrFeedTheTabsStayEmpty() throws Exception {
        View whatsapp = tab(Whatsapp.class);
        assertEquals(0, list(whatsapp, R.id.recent_row).getAdapter().getItemCount());
        assertEquals(0, list(whatsapp, R.id.saved_grid).getAdapter().getItemCount());
        View instagram = tab(Instagram.class);
        // With no feed server running, the sleep and idle give a feed request time to fail before
        // the list is checked for 0 rows.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list(instagram, R.id.story_list).getAdapter().getItemCount());
    }
}
