/*
 * Drives the push SDK against the fake server in PushSdk and checks how each push position is
 * shown. An inside_game push opens an ImageDialog over the game, while notice_large and
 * notice_small pushes post notifications built on the host's sdk_big and sdk_common layouts. Each
 * round() launches the game once and waits for a new display report, and these tests expect one
 * push from the reply per round, in list order. Pictures are blank PNGs of distinct sizes (30, 24,
 * 20 and 8 pixels), so the width of a bitmap shows which URL was loaded.
 */
package notice.display;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import app.ui.dialog.ImageDialog;
import app.ui.widget.OverlayLayout;
import com.king86.kbzr.egame.R;
import image.view.PaddedImageView;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import push.model.PushMessage;
import testutil.PushSdk;

public class NoticeHelperTest extends PushSdk {
    @Test
    public void insideGamePosterOverOverlayImageClickBroadcastsCloseOnlyDismisses() throws Exception {
        serve(0, push("a", "inside_game", "/png30", ""));
        round();
        ImageDialog d = (ImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(1, status("a"));
        OverlayLayout o = (OverlayLayout) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) o.getChildAt(0);
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(o.getChildAt(1) instanceof PaddedImageView);
        // The picture reaches the overlay's bottom edge, and its laid-out size equals its measured
        // size, so the overlay did not squeeze it.
        assertEquals(o.getHeight(), image.getBottom());
        assertEquals(image.getMeasuredWidth(), image.getWidth());
        assertEquals(image.getMeasuredHeight(), image.getHeight());
        // Child 1 is the close button, and clicking it must dismiss the dialog without sending any
        // broadcast.
        o.getChildAt(1).performClick();
        assertFalse(d.isShowing());
        // The same list is checked again after the picture click without being fetched again, so
        // the test relies on it showing broadcasts sent later.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(0, sent.size());
        // The dialog is shown again so that the picture itself can be clicked.
        d.show();
        image.performClick();
        assertFalse(d.isShowing());
        assertEquals(1, sent.size());
        // Clicking the picture dismisses the dialog and broadcasts this action, carrying the push
        // as a parcelable under "data".
        assertEquals("retry.download.core.helper.DownloadRetryHelper", sent.get(0).getAction());
        assertEquals("a", ((PushMessage) sent.get(0).getParcelableExtra("data")).pushId);
        // An inside_game push posts no notification.
        assertNull(note());
    }

    @Test
    public void largeAndSmallNoticesUseHostLayoutsWithTheirPictures() throws Exception {
        // Push a has a 30-pixel cover and a 20-pixel second cover; push b has a 24-pixel cover and
        // an empty second cover, which resolves to the server root, and the dispatcher answers
        // that with a 404.
        serve(0, push("a", "notice_large", "/png30", "/png20"), push("b", "notice_small", "/png24", ""));
        round();
        Notification n = note();
        // The expanded view shows the cover (30 pixels), the normal view shows the second cover
        // (20 pixels), and the 8-pixel icon becomes the large icon.
        assertEquals(R.layout.sdk_big, n.bigContentView.getLayoutId());
        assertEquals(30, width(n.bigContentView));
        assertEquals(R.layout.sdk_common, n.contentView.getLayoutId());
        assertEquals(20, width(n.contentView));
        assertEquals(8, n.largeIcon.getWidth());
        round();
        assertEquals("Tb", title());
        assertEquals(R.layout.sdk_common, note().contentView.getLayoutId());
        assertEquals(24, width(note().contentView));
        // With no second cover loaded, b gets no sdk_big expanded view; layout() turns a missing
        // view into 0.
        assertNotEquals(R.layout.sdk_big, layout(note().bigContentView));
    }

    @Test
    public void coversThatFailToLoadFallBack() throws Exception {
        // With invalid image data no longer allowed, the /text body decodes to null, as real
        // non-image bytes would.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The cover of a gives a 404; the cover of b is text but its second cover loads; the cover
        // of c is text.
        serve(0, push("a", "inside_game", "/missing", ""), push("b", "notice_large", "/text", "/png20"),
                push("c", "notice_small", "/text", ""));
        round();
        // When the inside_game cover fails, no dialog opens, yet the round still ends with a
        // notification titled Ta that does not use sdk_common.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Ta", title());
        assertNotEquals(R.layout.sdk_common, layout(note().contentView));
        round();
        assertEquals("Tb", title());
        assertNotEquals(R.layout.sdk_big, layout(note().bigContentView));
        // Only the expanded view falls back for b; its normal view still shows the 20-pixel second
        // cover.
        assertEquals(20, width(note().contentView));
        round();
        assertEquals("Tc", title());
        assertNotEquals(R.layout.sdk_common, layout(note().contentView));
    }
}
