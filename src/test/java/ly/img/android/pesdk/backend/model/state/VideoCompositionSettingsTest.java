/*
 * Robolectric tests of VideoCompositionSettings, the list of video parts edited as one timeline.
 * setUp gives the shadow media retriever two clips, a of 4000 ms and b of 2000 ms. It then loads a
 * through LoadState, which leaves a as the single part; addSecond appends b. Times are in
 * nanoseconds, S being one second, so the loaded clip reads as 4 * S. The tests cover part lookup
 * by time against the trim window, conversion between global and part-local times, removal, and
 * parcelling.
 */
package ly.img.android.pesdk.backend.model.state;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.*;

import android.app.Application;
import android.net.Uri;
import android.os.Parcel;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings.CompositionPart;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings.VideoPart;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCompositionSettingsTest {
    private static final long S = 1_000_000_000L;
    private final Uri a = Uri.parse("content://v/a"), b = Uri.parse("content://v/b");
    private StateHandler sh;
    private VideoCompositionSettings vc;

    @Before
    public void setUp() {
        ShadowMediaMetadataRetriever.addMetadata(a.toString(), METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(b.toString(), METADATA_KEY_DURATION, "2000");
        sh = new StateHandler(RuntimeEnvironment.getApplication());
        sh.getStateModel(LoadState.class).setVideoSource(VideoSource.create(a));
        vc = sh.getStateModel(VideoCompositionSettings.class);
    }

    /**
     * setSettings links the part to vc before the move, and index 1 puts it after the loaded clip.
     */
    private CompositionPart addSecond() { // moving a part not in the list inserts it
        CompositionPart part = new CompositionPart(new VideoPart(b, 0, -1));
        part.setSettings(vc);
        vc.moveCompositionParts(part, 1);
        return part;
    }

    @Test
    public void loadedVideoIsTheOnePart() {
        assertEquals(1, vc.getVideos().size());
        assertEquals(4 * S, sh.getStateModel(VideoState.class).getDurationInNanoseconds());
        assertFalse(vc.hasNonDefaults());
        // Trimming the end of the only part to 3 s counts as a non-default and moves the stop time
        // from 4 s to 3 s.
        vc.getVideos().get(0).setTrimEndInNanoseconds(3 * S);
        assertTrue(vc.hasNonDefaults());
        assertEquals(3 * S, vc.getStopInNanoseconds());
    }

    @Test
    public void partAtTimeInTrimWindowAndLoop() {
        addSecond();
        // a covers 0–4 s and b covers 4–6 s: 6 s in all, and 5 s falls in part 1.
        assertEquals(6 * S, vc.getDurationInNanoseconds());
        assertEquals(1, vc.getPartIndexAtNanoTime(5 * S, 0, false));
        TrimSettings trim = sh.getStateModel(TrimSettings.class);
        trim.setStartTimeInNanoseconds(S);
        trim.setEndTimeInNanoseconds(5 * S);
        assertSame(vc.getVideos().get(0), vc.getPartAtNanoTime(2 * S, 0, false));
        // With trim 1–5 s, 5.5 s is past the window: -1 without looping, part 0 with looping.
        assertEquals(-1, vc.getPartIndexAtNanoTime(S * 11 / 2, 0, false));
        assertEquals(0, vc.getPartIndexAtNanoTime(S * 11 / 2, 0, true));
        assertEquals(0, vc.getPartIndexAtNanoTime(S * 9 / 2, 1, true));
        assertEquals(-1, vc.getPartIndexAtNanoTime(S * 9 / 2, 1, false));
    }

    @Test
    public void presentationTimesAndRemoval() {
        CompositionPart second = addSecond();
        second.setTrimStartInNanoseconds(S / 2);
        // b starts at 4 s with a trim start of 0.5 s, so global 5 s maps to 5 − 4 + 0.5 = 1.5 s
        // inside b, and back again; the stop time is 4 + (2 − 0.5) = 5.5 s.
        assertEquals(S * 3 / 2, second.getInternalPresentationTimeInNano(5 * S));
        assertEquals(5 * S, second.getGlobalPresentationTimeInNano(S * 3 / 2));
        assertEquals(S * 11 / 2, vc.getStopInNanoseconds());
        vc.removeCompositionPart(second);
        assertEquals(4 * S, sh.getStateModel(VideoState.class).getDurationInNanoseconds());
        vc.deleteAllVideos();
        // With no parts left, the video state reports -1 as duration, the composition reports 0,
        // and the stop time is 1.
        assertEquals(-1, sh.getStateModel(VideoState.class).getDurationInNanoseconds());
        assertEquals(0, vc.getDurationInNanoseconds());
        assertEquals(1, vc.getStopInNanoseconds());
        // On an empty composition, the added part becomes the load source instead of a list entry.
        vc.addCompositionPart(new VideoPart(b, 0, -1));
        assertEquals(b, sh.getStateModel(LoadSettings.class).getSource());
        assertTrue(vc.getVideos().isEmpty());
    }

    @Test
    public void partsSurviveParcel() {
        Parcel p = Parcel.obtain();
        new CompositionPart(new VideoPart(b, S, 2 * S)).writeToParcel(p, 0);
        // Rewinds so that the reader starts at the written data; a trim of 1–2 s leaves a length
        // of S.
        p.setDataPosition(0);
        CompositionPart back = CompositionPart.CREATOR.createFromParcel(p);
        assertEquals(VideoSource.create(b), back.getVideoSource());
        assertEquals(S, back.getTrimLengthInNanoseconds());
    }
}
