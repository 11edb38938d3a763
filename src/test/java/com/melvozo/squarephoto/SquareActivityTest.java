/*
 * Drives the square-frame editor under native graphics. It writes small PNGs as the source photo
 * and as gradient and texture backgrounds, starts the activity with the photo path, and reads
 * pixels back from the preview or the saved file. Pixel positions come from the preview size: the
 * frame is a centred square of side min(width, height). A 200x100 photo fitted into it leaves
 * background bands above and below. tap() lays a list out at a fixed size so the tapped holder
 * exists, and idles the main looper around the click so the posted redraw has run.
 */
package com.melvozo.squarephoto;

import static com.telvivo.photolib.collage.PuzzleActivityTest.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.base.common.Idle;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;
import com.melvozo.squarephoto.adapter.GradientAdapter;
import com.melvozo.squarephoto.adapter.TextureAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareActivityTest {

    /**
     * Pixel i goes to (i % width, i / width) and takes colors[i % colors.length]. With the 8-wide
     * texture and eight colours, column x always gets colors[x], giving four green columns then
     * four white. The 1x2 gradient gets red on row 0 and blue on row 1. Parent folders are
     * created, so the background folders need not exist yet.
     */
    private static String write(String path, int width, int height, int... colors) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < width * height; i++) {
            bitmap.setPixel(i % width, i / width, colors[i % colors.length]);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Renders the whole view, background included, into a fresh bitmap and samples it. The view
     * must already be laid out, because a zero width or height cannot make a bitmap.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    private static void tap(SquareActivity activity, int listId, int position, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Without an explicit measure and layout the list has no child views, and
        // findViewHolderForAdapterPosition would return null. A 1000x100 exact layout binds the
        // leading positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratioAndBackgroundsChangeThePreview() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a 200x100 photo leaves bands of background above and below it in a 1:1 frame
        Intent intent = new Intent(context, SquareActivity.class)
                .putExtra("image_path", write(context.getCacheDir() + "/photo.png", 200, 100, Color.BLACK));
        write(BackgroundResources.getGradientFolder(context) + "/g.png", 1, 2, Color.RED, Color.BLUE);
        write(BackgroundResources.getTextureFolder(context) + "/t.png", 8, 8,
                Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE);
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        View preview = activity.previewView;
        int w = preview.getWidth(), h = preview.getHeight(), side = Math.min(w, h);
        // (h - side) / 2 is the top of the square. The photo scaled into the square fills only its
        // middle half in height, leaving a quarter of the side as background above. Adding side /
        // 8 samples the middle of that top band.
        int cx = w / 2, bandY = (h - side) / 2 + side / 8;
        assertEquals(Color.WHITE, pixel(preview, cx, bandY));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        tap(activity, R.id.color_list, 3, R.id.color);
        assertEquals(Color.parseColor("#F44336"), pixel(preview, cx, bandY));
        tap(activity, R.id.gradient_list, 0, R.id.gradient);
        // stretched from red at the top to blue at the bottom
        assertEquals(Color.RED, pixel(preview, cx, (h - side) / 2 + 1));
        assertEquals(Color.BLUE, pixel(preview, cx, (h + side) / 2 - 2));
        tap(activity, R.id.texture_list, 0, R.id.texture);
        int left = (w - side) / 2;
        // The texture starts at the frame's left edge at its own size. left + 1 falls in a green
        // column and left + 5 in a white column of the 8-px tile, which shows the texture is tiled
        // rather than stretched across the square.
        assertEquals(Color.GREEN, pixel(preview, left + 1, bandY));
        assertEquals(Color.WHITE, pixel(preview, left + 5, bandY));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        tap(activity, R.id.ratio_list, 2, R.id.ratio);
        // 16:9 is lower than the photo's band: the band row is now outside the frame
        assertEquals(0, pixel(preview, cx, (h - w * 9 / 16) / 2 - 2));
    }

    @Test
    public void saveWritesThePhotoFramedInTheSquare() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SquareActivity.class)
                .putExtra("image_path", write(context.getCacheDir() + "/photo.png", 200, 100, Color.BLACK));
        final SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        activity.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "Don't show again" starts ticked for this app
        assertTrue(((CheckBox) dialog.findViewById(com.base.common.R.id.cb_not_show)).isChecked());
        dialog.findViewById(com.base.common.R.id.save).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the intent from the queue, so the second wait can
        // only succeed on the second save's start. The saved path arrives as extra_output.
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("extra_output"));
        // the next save writes with the stored choice at once, without the dialog
        activity.findViewById(R.id.save).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // the 200x100 photo in the middle of a 200x200 white square
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // Column 100 lies in the white band at row 20 and inside the black photo at row 100.
        // Thresholds instead of exact colours leave room for resampling.
        assertTrue(Color.red(saved.getPixel(100, 20)) > 240 && Color.red(saved.getPixel(100, 100)) < 15);
    }

    @Test
    public void shippedGradientsAndTexturesFillTheListsAndSetTheBackground() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SquareActivity.class)
                .putExtra("image_path", write(context.getCacheDir() + "/photo.png", 200, 100, Color.BLACK));
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.gradient_list)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.texture_list)).getAdapter().getItemCount());
        View preview = activity.previewView;
        int w = preview.getWidth(), h = preview.getHeight(), side = Math.min(w, h);
        int cx = w / 2, bandY = (h - side) / 2 + side / 8;

        tap(activity, R.id.gradient_list, 0, R.id.gradient);
        Bitmap gradient = BitmapFactory.decodeFile(GradientAdapter.getGradientPath(context, 0));
        assertColor(gradient.getPixel(0, 0), pixel(preview, cx, (h - side) / 2 + 1));
        tap(activity, R.id.texture_list, 0, R.id.texture);
        Bitmap texture = BitmapFactory.decodeFile(TextureAdapter.getTexturePath(context, 0));
        assertEquals(texture.getPixel(0, 0), pixel(preview, cx, bandY));
    }
}
