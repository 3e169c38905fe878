/*
 * Exercises the gallery screen end to end under Robolectric, with native graphics so that asset
 * photos really decode. openGallery builds the Gallery212108 activity and lays its grid out at
 * 480x800 so that child views exist. Each test then drives one part: the grid, the context menu,
 * the wallpaper and share actions, the detail screen, ImageCallback or ImageCache.decode. The
 * tests check started intents, dialogs, saved files, provider reads and pixel colours. Saved files
 * under the Pictures directory and the TextureLimits fields are shared state between tests.
 */
package com.taltatec.theboyzlyrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * The path where the wallpaper action is expected to write its copy, inside the public
     * Pictures directory.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "The Boyz Lyrics/" + name);
    }

    private static Gallery212108 openGallery() {
        // As on the releases that the app targets, MediaStore takes a row named by its file's path;
        // Robolectric's own MediaStore provider refuses that, as scoped storage does.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        Gallery212108 gallery = Robolectric.buildActivity(Gallery212108.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // An explicit measure and layout creates the child views that getChildAt reads; without it
        // the grid has no children.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return gallery;
    }

    /**
     * The context action travels as the group id and the photo position as the item id, the form
     * the gallery's onContextItemSelected reads.
     */
    private static RoboMenuItem contextItem(int action, int position) {
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(action);
        return item;
    }

    private static int centreColour(ImageView view) {
        // Expects the view to hold a BitmapDrawable and samples its centre pixel, away from any
        // edge effects.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean near(int colour, int red, int green, int blue) {
        // A tolerance of under 12 per channel absorbs JPEG and scaling error.
        return Math.abs(Color.red(colour) - red) < 12 && Math.abs(Color.green(colour) - green) < 12
                && Math.abs(Color.blue(colour) - blue) < 12;
    }

    @Test
    public void theGridShowsEachPhotoAndItsThumbnailArrives() throws Exception {
        RecyclerView grid = (RecyclerView) openGallery().findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).getSpanCount() >= 3);
        Rect spacing = new Rect();
        // The first decoration must produce a 4 dp inset on every side, matching
        // SpacingDecoration.
        grid.getItemDecorationAt(0).getItemOffsets(spacing, grid.getChildAt(0), grid, new RecyclerView.State());
        int fourDp = Math.round(4 * grid.getResources().getDisplayMetrics().density);
        assertEquals(new Rect(fourDp, fourDp, fourDp, fourDp), spacing);

        ImageView thumbnail = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail);
        // Polls up to 200 times at 10 ms, about two seconds, idling the main looper each time so
        // the callback posted by the background decode can run.
        for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second cell's thumbnail must decode to its photo's expected colour.
        assertTrue(near(centreColour(thumbnail), 0x2E, 0x7D, 0x32));
    }

    @Test
    public void aTapOpensThePhotoOnItsOwnScreen() {
        Gallery212108 gallery = openGallery();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Tapping the third cell must start the detail screen with index 2.
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery212108_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));

        // Built from the started intent, so it reads the same index_position.
        Gallery212108_Content photo = Robolectric.buildActivity(Gallery212108_Content.class, started).setup().get();
        assertTrue(photo.isDetailActivity());
        assertTrue(near(centreColour((ImageView) photo.findViewById(R.id.photo)), 0x15, 0x65, 0xC0));
        // The photo must sit inside MaxTextureSizeLinearLayout, which records TextureLimits.
        assertTrue(photo.findViewById(R.id.photo).getParent() instanceof MaxTextureSizeLinearLayout);
    }

    @Test
    public void aLongPressShowsTheContextMenu() {
        Gallery212108 gallery = openGallery();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Cleared so getLatestDialog returns the menu opened by this long press, not a dialog from
        // an earlier test.
        ShadowDialog.reset();
        assertTrue(grid.getChildAt(0).performLongClick());
        // Idles the main looper so any posted work for the menu runs before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle());
        ListView items = ((android.app.AlertDialog) menu).getListView();
        assertEquals("Set as wallpaper", items.getAdapter().getItem(0).toString());
        assertEquals("Share", items.getAdapter().getItem(1).toString());
    }

    @Test
    public void withThePermissionTheWallpaperCopyIsSavedAndTheChooserStarts() {
        // Granted before the gallery is built, so the wallpaper action proceeds without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery212108 gallery = openGallery();

        assertTrue(gallery.onContextItemSelected(contextItem(Gallery212108.MenuActionWallpaper, 1)));
        assertTrue(saved("wallpaper.jpg").length() > 0);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The copy must be registered in MediaStore by its file path, and the attach intent must
        // point at the inserted row: stripping the trailing /<id> leaves the images collection
        // URI.
        assertEquals(saved("wallpaper.jpg").getAbsolutePath(), shadowOf(gallery.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceFirst("/\\d+$", ""));

        // A second save, with wallpaper.jpg already taken, must produce wallpaper1.jpg instead of
        // overwriting.
        gallery.onContextItemSelected(contextItem(Gallery212108.MenuActionWallpaper, 1));
        assertTrue(saved("wallpaper1.jpg").exists());

        // A wallpaper-changed broadcast must not raise the failure toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withThePermissionDeniedNothingIsSaved() {
        Gallery212108 gallery = openGallery();
        // Asking for a rationale makes the action show its explanation dialog first.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        gallery.onContextItemSelected(contextItem(Gallery212108.MenuActionWallpaper, 0));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the rationale must lead to the permission request checked next.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);

        // Answered with the request's own code, so the gallery handles the denial as its own
        // result.
        gallery.onRequestPermissionsResult(shadowOf(gallery).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved("wallpaper.jpg").exists());
        // The only started activity is the permission request itself; no chooser follows the
        // denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void theSharedStreamReadsBackAsTheAsset() throws Exception {
        Gallery212108 gallery = openGallery();
        gallery.onContextItemSelected(contextItem(Gallery212108.MenuActionShare, 2));
        // Share also goes through a chooser, whose EXTRA_INTENT holds the send intent.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream names the provider's authority followed by the asset path of the third photo.
        assertEquals("content://com.taltatec.theboyzlyrics.provider.FileAssetProvider/Gallery212108/gallery_2/photo3.jpg", stream.toString());

        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
        try (InputStream shared = gallery.getContentResolver().openInputStream(stream);
             InputStream asset = gallery.getAssets().open("Gallery212108/gallery_2/photo3.jpg")) {
            // The bytes read through the provider must equal the asset's own bytes.
            assertArrayEquals(bytes(asset), bytes(shared));
        }
    }

    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void aDecodedImageOnlyReachesTheViewThatStillWaitsForIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Small 4x4 bitmaps; only the drawables' identity matters here.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        BitmapDrawable own = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ImageView moved = new ImageView(context);
        moved.setImageDrawable(own);
        moved.setTag("Gallery212108/gallery_2/photo2_thumb.jpg");
        // The view's tag names another path, as for a recycled view, so its own drawable must
        // stay.
        new ImageCallback(moved, "Gallery212108/gallery_2/photo1_thumb.jpg").imageLoaded(drawable);
        assertSame(own, moved.getDrawable());

        ImageView waiting = new ImageView(context);
        waiting.setTag("Gallery212108/gallery_2/photo1_thumb.jpg");
        new ImageCallback(waiting, "Gallery212108/gallery_2/photo1_thumb.jpg").imageLoaded(drawable);
        // The tag matches the path, so the decoded drawable is set.
        assertSame(drawable, waiting.getDrawable());
    }

    @Test
    public void decodingStaysWithinTheTextureLimits() {
        // Limits of 100 force more halving than size 1000 alone would ask for.
        TextureLimits.maxBitmapWidth = 100;
        TextureLimits.maxBitmapHeight = 100;
        try {
            Bitmap photo = ImageCache.decode(RuntimeEnvironment.getApplication().getAssets(), "Gallery212108/gallery_2/photo1.jpg", 1000);
            assertTrue(photo.getWidth() <= 100 && photo.getHeight() <= 100);
        } finally {
            TextureLimits.maxBitmapWidth = 0;
            TextureLimits.maxBitmapHeight = 0;
        }
        // With the limits back at 0, size 200 alone picks the sample, and the result must be 240
        // pixels wide.
        assertEquals(240, ImageCache.decode(RuntimeEnvironment.getApplication().getAssets(), "Gallery212108/gallery_2/photo1.jpg", 200).getWidth());
    }
}
