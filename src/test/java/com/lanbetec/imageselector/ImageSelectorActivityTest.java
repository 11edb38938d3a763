package com.lanbetec.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.abeauty.camerwzl.R;
import com.telvivo.photolib.collage.PuzzleActivity;
import com.telvivo.photolib.collage.PuzzleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorActivityTest {
    static ArrayList<String> stored;

    /** The device's media store, holding the test photos. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : stored) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedPhotosOpenTheCollageInPickOrder() throws Exception {
        stored = PuzzleActivityTest.photos(0, 4);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) selector.findViewById(R.id.collage_selector_grid);
        PuzzleActivityTest.clickItem(grid, 2, 0);
        PuzzleActivityTest.clickItem(grid, 0, 0);
        PuzzleActivityTest.clickItem(grid, 3, 0);
        selector.findViewById(R.id.collage_selector_next).performClick();

        Intent next = shadowOf(selector).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(stored.get(2), stored.get(0), stored.get(3)), next.getStringArrayListExtra("picture_data"));
        PuzzleActivity collage = PuzzleActivityTest.open(next);
        assertEquals(3, collage.puzzleView.pieces.size());
    }
}
