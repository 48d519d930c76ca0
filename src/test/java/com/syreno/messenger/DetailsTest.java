/*
 * Robolectric tests that lay out media files in the emulated external storage, start the Details
 * or StoryOptions activity with intent extras, and check what it shows, starts, toasts or writes
 * to disk. media fills a folder with six files; details and options build an activity through
 * setup; grid and count read the RecyclerView inside a chosen fragment; next pops the activities
 * the screen started. Asynchronous work, such as downloads from the local StoriesFeedServer, is
 * waited for with await, which idles the main looper between polls. TabsTest imports these static
 * helpers, so changing them changes both classes.
 */
package com.syreno.messenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.syreno.feed.StoriesFeedServer;
import com.syreno.messenger.database_tables.MessageModel;
import com.syreno.messenger.fragments.details.Frag1;
import com.syreno.messenger.fragments.details.Frag2;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Details (Frag1, Frag2) and StoryOptions on media files made here. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Runs after every test, including those that never start the feed, so a server started by one
     * test does not outlive it.
     */
    @After
    public void stopFeed() {
        StoriesFeedServer.stop();
    }

    /**
     * The folder the whatsapp "recent" views list, as the first test shows by filling it and
     * counting two pictures and two videos.
     */
    static File statuses() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    /**
     * Pictures/StorySaver/<network>, where the "saved" views look; the folder name is capitalised
     * ("Whatsapp", "Instagram") while the intent extra is lower case.
     */
    static File saver(String network) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StorySaver/" + network);
    }

    /** Two pictures (a.jpg, b.PNG), two videos (c.mp4, d.3gp) and two files of no media kind. */
    static File media(File dir) throws IOException {
        // Any mkdirs failure is ignored; the later writes would then throw IOException instead.
        dir.mkdirs();
        // Real encoded images, so an ImageView loading one ends with a drawable, as
        // viewsPictureAndPlaysVideo asserts.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "a.jpg"));
        // The upper-case extension still has to count as a picture: every test expecting two
        // pictures relies on b.PNG being matched case-insensitively.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "b.PNG"));
        for (String name : new String[]{"c.mp4", "d.3gp", ".nomedia", "e.txt"}) {
            // Only the names of these four matter: two must be taken as videos and .nomedia and
            // e.txt as nothing, so six files yield 2 pictures plus 2 videos.
            Files.write(new File(dir, name).toPath(), new byte[]{0, 0, 0, 24});
        }
        return dir;
    }

    /**
     * The condition is checked before each sleep, so an already true one returns at once;
     * otherwise it is tried up to 100 times, 50 ms apart (about 5 s), running posted main-thread
     * callbacks each time, and the final assertTrue fails the test if it never held.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Pops the oldest activity intent started since the last call, or null when none is left, so
     * each call sees a new intent.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * setup runs the activity through create, start and resume, so its fragments already have
     * views; lista may be null, which leaves that extra null.
     */
    static Details details(String network, String calling, ArrayList<String> lista) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class)
                .putExtra("network", network).putExtra("calling", calling).putExtra("lista", lista);
        return Robolectric.buildActivity(Details.class, intent).setup().get();
    }

    /**
     * Takes the first fragment of the given class and its R.id.rec list; an AssertionError naming
     * the class is thrown when no such fragment is attached.
     */
    static RecyclerView grid(Details details, Class<?> kind) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.getView().findViewById(R.id.rec);
        }
        throw new AssertionError(kind);
    }

    /**
     * -1 tells a list with no adapter at all apart from an adapter holding 0 items;
     * missingFoldersShowNothingUntilAnEnabledPayloadRescans needs both cases.
     */
    static int count(Details details, Class<?> kind) {
        RecyclerView.Adapter adapter = grid(details, kind).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    static StoryOptions options(String path, String type, String network) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryOptions.class)
                .putExtra("path", path).putExtra("type", type).putExtra("network", network);
        return Robolectric.buildActivity(StoryOptions.class, intent).setup().get();
    }

    @Test
    public void whatsappRecentAndSavedSplitPicturesAndVideosByExtension() throws IOException {
        media(statuses());
        media(saver("Whatsapp"));
        // Both modes read a folder of the six media() files: 2 pictures in Frag1 and 2 videos in
        // Frag2; calling is the assertion message, so a failure names the mode.
        for (String calling : new String[]{"recent", "saved"}) {
            Details details = details("whatsapp", calling, null);
            assertEquals(calling, 2, count(details, Frag1.class));
            assertEquals(calling, 2, count(details, Frag2.class));
        }
    }

    @Test
    public void instagramRecentShowsItsListAndSavedItsFolder() throws IOException {
        media(saver("Instagram"));
        // Recent Instagram shows its list as given: all three addresses land in Frag1, the .mp4
        // one included, while saved counts only the 2 pictures in its folder.
        ArrayList<String> lista = new ArrayList<>(Arrays.asList("http://localhost/1.jpg", "http://localhost/2.mp4", "http://localhost/3.jpg"));
        assertEquals(3, count(details("instagram", "recent", lista), Frag1.class));
        assertEquals(2, count(details("instagram", "saved", null), Frag1.class));
    }

    @Test
    public void missingFoldersShowNothingUntilAnEnabledPayloadRescans() throws IOException {
        // With no folder, Frag1 gets an adapter with 0 items and Frag2 no adapter (-1).
        Details details = details("whatsapp", "saved", null);
        assertEquals(0, count(details, Frag1.class));
        assertEquals(-1, count(details, Frag2.class));
        media(saver("Whatsapp"));
        // An EventBus Payload whose text is "enabled" makes the open screen read the folder again;
        // posting it twice still gives 2, so a rescan replaces the list rather than adding to it.
        Payload payload = new Payload();
        payload.text = "enabled";
        EventBus.getDefault().post(payload);
        assertEquals(2, count(details, Frag2.class));
        EventBus.getDefault().post(payload);
        assertEquals(2, count(details, Frag2.class));
    }

    @Test
    public void videoTapCarriesNetworkUpGoesBackAndBannerOpensStoredLink() throws IOException {
        media(saver("Whatsapp"));
        Details details = details("whatsapp", "saved", null);
        RecyclerView videos = grid(details, Frag2.class);
        // Without measure and layout the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition would return null.
        videos.measure(1000, 1000);
        videos.layout(0, 0, 1000, 1000);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        Intent story = next();
        assertEquals("video", story.getStringExtra("type"));
        assertEquals("whatsapp", story.getStringExtra("network"));

        // Stores a MessageModel whose fifth argument is the link that the banner click must open.
        new MessageModel("m", "t", "y", "n", "https://example.com/app", "true").save();
        details.findViewById(R.id.baner).performClick();
        assertEquals(Uri.parse("https://example.com/app"), next().getData());

        // The toolbar home item must finish the screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void viewsPictureAndPlaysVideo() throws IOException {
        File dir = media(statuses());
        // A status picture is opened with "recent" as its network.
        ImageView picture = options(new File(dir, "a.jpg").getPath(), "image", "recent").findViewById(R.id.img);
        assertNotNull(picture.getDrawable());
        String video = new File(dir, "c.mp4").getPath();
        // Tapping the image of a video starts an ACTION_VIEW intent typed video/mp4 on the file's
        // own path.
        options(video, "video", "whatsapp").findViewById(R.id.img).performClick();
        Intent play = next();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(video, play.getData().getPath());
    }

    @Test
    public void deleteRemovesLocalFileAndRefusesInstagram() throws IOException {
        File file = new File(media(saver("Instagram")), "a.jpg");
        // With network "instagram" the delete is refused and the file stays; the same file with
        // "saved" is deleted and the screen closes.
        options(file.getPath(), "image", "instagram").findViewById(R.id.delete).performClick();
        assertTrue(file.exists());
        assertEquals("This file can not be deleted", ShadowToast.getTextOfLatestToast());
        StoryOptions options = options(file.getPath(), "image", "saved");
        options.findViewById(R.id.delete).performClick();
        assertFalse(file.exists());
        assertTrue(options.isFinishing());
    }

    @Test
    public void savedPictureAndVideoAppearUnderSaved() throws IOException {
        File dir = media(statuses());
        saver("Whatsapp").mkdirs();
        options(new File(dir, "a.jpg").getPath(), "image", "recent").findViewById(R.id.download).performClick();
        options(new File(dir, "c.mp4").getPath(), "video", "whatsapp").findViewById(R.id.download).performClick();
        assertEquals("Story saved successfully", ShadowToast.getTextOfLatestToast());
        // A missing source gives the failure toast and adds nothing, which is why the saved folder
        // still holds exactly 1 picture and 1 video below.
        options(new File(dir, "gone.jpg").getPath(), "image", "recent").findViewById(R.id.download).performClick();
        assertEquals("Story could not be saved", ShadowToast.getTextOfLatestToast());
        Details details = details("whatsapp", "saved", null);
        assertEquals(1, count(details, Frag1.class));
        assertEquals(1, count(details, Frag2.class));
        // The copy's name is not fixed, so it is found by its .jpg ending and compared by byte
        // length with the source.
        assertEquals(new File(dir, "a.jpg").length(), saver("Whatsapp").listFiles((d, n) -> n.endsWith(".jpg"))[0].length());
    }

    @Test
    public void instagramStoryShowsAndDownloadsFromFeedAndBadAddressSavesNothing() throws Exception {
        File feed = Files.createTempDirectory("feed").toFile();
        File picture = new File(media(new File(feed, "ann")), "a.jpg");
        StoriesFeedServer.start(feed);
        File saved = saver("Instagram");
        // The failing download is clicked first; the await below then finds exactly one file in
        // the saved folder, proving the failure left nothing behind.
        options("http://localhost:18445/media/ann/nope.jpg", "image", "instagram").findViewById(R.id.download).performClick();
        StoryOptions options = options("http://localhost:18445/media/ann/a.jpg", "image", "instagram");
        ImageView view = options.findViewById(R.id.img);
        options.findViewById(R.id.download).performClick();
        // Both the image and the saved copy arrive asynchronously, so the test polls for them
        // together.
        await(() -> view.getDrawable() != null && saved.list() != null && saved.list().length == 1
                && saved.listFiles()[0].length() == picture.length());
    }

    @Test
    public void sendAndShareOfferTheFileInAChooser() throws IOException {
        File file = new File(media(statuses()), "a.jpg");
        StoryOptions options = options(file.getPath(), "image", "recent");
        // Send and share must each start a chooser wrapping ACTION_SEND with the file's Uri as
        // EXTRA_STREAM; next pops each chooser in turn.
        for (int id : new int[]{R.id.send, R.id.share}) {
            options.findViewById(id).performClick();
            Intent chooser = next();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }
}
