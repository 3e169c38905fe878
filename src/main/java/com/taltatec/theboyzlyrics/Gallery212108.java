/*
 * Shows the bundled gallery photos as a grid of square thumbnails in a RecyclerView, sized so the
 * columns fill the screen width, and opens a detail activity with the tapped position. A long
 * press opens a context menu whose item id carries the adapter position and whose group id picks
 * the wallpaper or share action. Setting a wallpaper may first take a storage permission round
 * trip, with the chosen position kept in selectedItemId until onRequestPermissionsResult. It then
 * either streams the asset straight into WallpaperManager, or copies it to a Pictures subfolder,
 * registers it with MediaStore and hands it to a "set as" chooser. The wallpaperPending flag links
 * a direct stream write to the broadcast receiver that shows the success toast.
 */
package com.taltatec.theboyzlyrics;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gallery Select activity
 */
public class Gallery212108 extends AndromoActivity implements PhotoClickListener {
    /**
     * Evaluated once when the class loads. It gates the wallpaper menu entry, the wallpaper case
     * of onContextItemSelected and both wallpaper methods, and the nested view holder reads it
     * too.
     */
    private static boolean wallpaperEnabled = !IntentUtils.isWallpaperDisabled();
    /**
     * Never changed in this class, so the share entry and share intent are always offered.
     */
    private static boolean shareEnabled = true;

    /**
     * One static instance for every activity of this class; isParentReachable hands it this
     * activity and the theme key.
     */
    private static final AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Assigned only in onCreate when the recycler view exists; otherwise it stays null.
     */
    PhotoAdapter adapter;

    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    /**
     * The array resource is read again on each call.
     */
    public String [] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery212108_activity_title);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * A value of -1 means not yet resolved; onCreate resolves it once per instance.
     */
    int themeId = -1;

    private int lastIndex = -1;
    /**
     * Set to true only just before a direct setStream call. It is cleared by the receiver after
     * the toast or by the IOException handler, so the success toast appears only while such a call
     * is outstanding.
     */
    private boolean wallpaperPending = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered at the start of onCreate and unregistered in onDestroy; the two calls must
        // stay paired or the receiver leaks with the activity.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }

        this.setToolbarTitle(R.string.Gallery212108_activity_title);

        // Get a RecyclerView
        recyclerView = findViewById(R.id.recycler);

        // Make sure it's not null
        if (recyclerView != null) {

            // Determine how many columns we'll need so the columns use up the
            // full width of the screen
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starting from a third of the shorter side, the column count is the width divided by
            // that and rounded up. Example at 1920x1080: min(640, 360) = 360, 1920/360 = 5, and 5
            // < 5.33, so the count becomes 6 and the width becomes 1920/6 = 320. At 1080x1920 the
            // result is 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // The integer quotient is compared with the exact quotient, so any remainder adds one
            // more column.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }

            // Adjust the columnWidth to use up all of available width
            columnWidth = (display.getWidth() / columnCount);

            // Since elements in the recyclerView all have fixed size, calling this
            // method improves performance
            recyclerView.setHasFixedSize(true);

            // The LayoutManager determine's the View's size
            switch(layoutMode) {
                // layoutMode is initialised to Columns and never reassigned here, so the grid
                // branch is the one taken.
                case Columns:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case  List:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            // The adapter gets the final columnWidth as its thumbnail edge and this activity as
            // its click listener.
            recyclerView.setLayoutManager(layoutManager);

            // Set up the adapter
            adapter = new PhotoAdapter(this, columnWidth, this);
            // Add (transparent) spacing around items in the recyclerView.
            if (layoutMode == Columns) {
                // Spacing is added only in grid mode; its value is passed as a float to
                // SpacingDecoration.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Ads go into the contentAdLayout container; onDelayedAdLoad repeats the same call into
        // the same view.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdAlignment.NONE);
    }

    /**
     * Created with the instance, so it already exists when onCreate registers it.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Fires on every wallpaper-change broadcast, including changes made by other apps, but toasts
     * only while wallpaperPending is set. It then clears the flag so later changes stay silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // This is the same call as in onCreate, so a delayed load fills the same container.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdAlignment.NONE);
    }

    /**
     * Read at click time by the rationale dialog listener, so it has to be set before that dialog
     * is shown.
     */
    int pendingRequestCode;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu passes the adapter position as the item id, so itemID is a photo
        // index here.
        final int itemID = item.getItemId();
        if (itemID == RecyclerView.NO_POSITION){
            // The user didn't press on a valid item view, so this event is unrelated to our context menu.
            return super.onContextItemSelected(item);
        }

        // Group ids match the ones the view holder uses in menu.add: 1 for wallpaper and 3 for
        // share.
        switch (item.getGroupId()) {
            case MenuActionWallpaper:
                // Set as wallpaper.
                if (wallpaperEnabled) {
                    // Both values are stored before any permission branch, because the grant
                    // arrives later in onRequestPermissionsResult, which reads selectedItemId.
                    pendingRequestCode = MY_PERMISSIONS_REQUEST_SAVE_FILE;
                    selectedItemId = itemID;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The explanation dialog appears only when the system reports a rationale
                        // is due. Only the OK button requests the permission; Cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // The outer instance is named because this is inside the
                                        // anonymous listener.
                                        ActivityCompat.requestPermissions(Gallery212108.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                pendingRequestCode);
                                    }
                                }
                            };
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                            alertDialogBuilder
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener);
                            final AlertDialog dlg = alertDialogBuilder.create();
                            dlg.show();
                        } else {
                            // Request the permission. The result will be received in onRequestPermissionResult().
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_SAVE_FILE);
                        }
                    } else {
                        // The permission is already held, so the wallpaper is set at once.
                        setAsWallpaper(selectedItemId);
                    }
                }
                break;
            // The view holder never adds group 2; it is consumed without action.
            case 2:
                // Nothing to do for this group.
                break;
            case MenuActionShare:
                // Share photo
                Intent newIntent = null;
                if (shareEnabled) {
                    // Builds an ACTION_SEND of type image/jpeg whose stream is a content URI
                    // formed from the provider authority plus the asset path from getPhotoPath.
                    // This is then wrapped in a chooser.
                    final Intent latestShareIntent = new Intent(Intent.ACTION_SEND);

                    latestShareIntent.setType("image/jpeg");

                    final String photoPath = getPhotoPath(itemID);
                    if (photoPath != "") {
                        latestShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.taltatec.theboyzlyrics.provider.FileAssetProvider/" + photoPath));
                        newIntent = Intent.createChooser(latestShareIntent, getString(R.string.share_using));
                    }

                }
                // If no chooser was built, nothing is started, yet the event is still reported as
                // handled.
                if (newIntent != null) {
                    startActivity(newIntent);
                }
                break;
            default:
                // Groups other than 1, 2 and 3 are passed to the base activity.
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Equal to the value stored in pendingRequestCode, so both request paths land in the same case
     * below.
     */
    private static final int MY_PERMISSIONS_REQUEST_SAVE_FILE = 2;
    /**
     * The photo index chosen from the context menu, kept across the permission request.
     */
    private int selectedItemId;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SAVE_FILE:
                // An empty grantResults array, such as from an interrupted request, leaves the
                // wallpaper unset without a message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    setAsWallpaper(selectedItemId);
                }
                break;
            default:
                // Allow superclass to handle Permission result
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Group ids used both when building the context menu and when dispatching its selection.
     */
    final static int MenuActionWallpaper = 1;
    final static int MenuActionShare = 3;

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * This resource array is separate from the adapter's thumbnail array, but both are indexed by
     * the same adapter position, so they must list photos in the same order. An index past this
     * array's end throws. Example: entry "a.jpg" gives "Gallery212108/gallery_2/a.jpg".
     */
    private String getPhotoPath(int index) {
        String [] filePaths = this.getResources().getStringArray(R.array.Gallery212108_photo_files);
        if (filePaths[index] != "") {
            return "Gallery212108/gallery_2/" + filePaths[index];
        }
        return "";
    }

    /**
     * Two routes are used. Below Gingerbread, when the helper reports no chooser support, the
     * asset is streamed directly into WallpaperManager. In every other case setImageAsWallpaper
     * copies the file and offers a chooser.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                final String filePath = getPhotoPath(index);
                if (filePath != "") {
                    // Read in the file from assets.
                    // The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
                    // broadcast shows the success toast. It is lowered again if opening or
                    // writing fails.
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream whether setStream succeeds or
                    // throws.
                    try (InputStream photoData = Gallery212108.this.getResources().getAssets().open(filePath)) {
                        WallpaperManager.getInstance(Gallery212108.this).setStream(photoData);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery212108.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setImageAsWallpaper(index);
            }
        }
    }

    /**
     * The asset is copied to public storage, a MediaStore content URI is resolved for the copy,
     * and it is sent as ACTION_ATTACH_DATA through a chooser. If no activity handles it, a helper
     * fallback or a direct setStream is used.
     */
    private void setImageAsWallpaper(int index) {
        if (wallpaperEnabled) {
            final String filePath = getPhotoPath(index);
            if (filePath != "") {
                // Save
                Uri myUri = saveImageToPictures(index, wallpaperEnabled);
                // saveImageToPictures returns null when no destination file could be prepared or
                // the copy failed, so the method stops after one failure toast.
                if (myUri == null) {
                    Toast.makeText(Gallery212108.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                Uri tempImageUri = findOrInsertMediaUri(Gallery212108.this, new File(myUri.getPath()));
                if (tempImageUri != null) {
                    // ATTACH_DATA with an image type lets a receiving app use the image, for
                    // example as wallpaper; the flags grant it read and write access to the URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(tempImageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    int intentFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION  |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

                    intent.addFlags(intentFlags); // add the flags to intent

                    Intent wp = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent that is started.
                    wp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(wp);
                    } catch (ActivityNotFoundException anf) {
                        // When no activity can take the chooser, the helper decides between its
                        // own fallback and writing the stream directly.
                        if (WallpaperHelper.shouldUseFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (filePath != "") {
                                    // Read in the file from assets.
                                    wallpaperPending = true;
                                    // This is the same direct write as in setAsWallpaper, with the
                                    // pending flag raised first so the receiver shows the success
                                    // toast.
                                    try (InputStream photoData = Gallery212108.this.getResources().getAssets().open(filePath)) {
                                        WallpaperManager.getInstance(Gallery212108.this).setStream(photoData);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery212108.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // not much we can do on this one since we tried everything
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up an existing MediaStore image row whose DATA column equals the file's absolute path.
     * A match returns the collection URI with the row id appended, for example id 57 gives
     * .../images/media/57. With no match and an existing file, a new row holding just the path is
     * inserted and its URI is returned. Otherwise the result is null.
     */
    private static Uri findOrInsertMediaUri(Context context, File tempFile) {
        String path = tempFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        try {
            // query may return a null cursor, which falls through to the insert-or-null branches.
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(idx)));
            } else if (tempFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            // The finally block closes the cursor after the return value is computed, on every
            // branch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Uri saveImageToPictures(int index, boolean forWallpaper) {
        final String filePath = getPhotoPath(index);

        if (filePath != "") {
            // The asset path is parsed as a relative Uri so its last segment is the bare file
            // name.
            Uri inputUri = Uri.parse(filePath);
            File inputFile = null;
            if (inputUri != null) {
                File cacheDir = null;
                String inputFileName = inputUri.getLastPathSegment();
                // The suffix runs from the last dot, so "photo.big.jpg" gives ".jpg".
                String suffix = inputFileName.substring(inputFileName.lastIndexOf("."));
                String prefix = "image";
                // For wallpaper the base name becomes "wallpaper", giving wallpaper.jpg, then
                // wallpaper1.jpg and so on. Otherwise the whole file name is the prefix, so
                // "a.jpg" becomes "a.jpg.jpg".
                if (forWallpaper) {
                    if (inputFileName != null && !"".equals(inputFileName)) {
                        suffix = inputFileName.substring(inputFileName.lastIndexOf("."));
                        prefix = "wallpaper";
                    } else {
                        prefix = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if (inputFileName != null && !"".equals(inputFileName)) {
                        prefix = inputFileName;
                    } else {
                        prefix = "image";
                        suffix = ".jpg";
                    }
                }
                Uri myUri = null;
                // Both branches resolve to a named subfolder of the shared Pictures directory; the
                // older API has no public-directory lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    cacheDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "The Boyz Lyrics");
                } else {
                    cacheDir = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures" + File.separator + "The Boyz Lyrics");
                }
                // Missing parent folders are created together; the boolean result is not used.
                if (!cacheDir.exists()){
                    cacheDir.mkdirs();
                }
                String cachePath = cacheDir.getAbsolutePath();
                if (cachePath != null) {
                    String myFileName = uniqueFilePath(cachePath, prefix, suffix);
                    if (myFileName != null) {
                        myUri = Uri.parse(myFileName);
                    }
                    if (myUri != null) {
                        inputFile = new File(myUri.getPath());
                    }
                }
                if (inputFile != null) {
                    try {
                        // openFd throws an IOException for assets stored compressed in the
                        // package, which lands in the catch below like any copy failure.
                        copyAsset(Gallery212108.this.getResources().getAssets().openFd(filePath), inputFile);
                        // The scan request makes the new file visible to media apps.
                        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, myUri);
                        sendBroadcast(i);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is removed and no Uri is returned for it.
                        inputFile.delete();
                        myUri = null;
                    }
                }
                return myUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String basePath, String fileName, String extension) {
        // find first available file
        String uniqueName = fileName + extension;
        File binFile = new File(basePath, uniqueName);
        int currentIndex = 0;
        while (binFile.exists()) {
            currentIndex++;
            uniqueName = fileName + currentIndex + extension;
            binFile = new File(basePath, uniqueName);
        }
        return "file://" + basePath + File.separator + uniqueName;
    }

    /**
     * Streams the asset into dst through an 8 KB buffer. Each IOException is printed and rethrown
     * so saveImageToPictures can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor in, File dst) throws IOException {
        InputStream input = null;
        OutputStream out = null;
        try {
            final int BUFFER_SIZE = 8192;
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            input = new BufferedInputStream(in.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            // read returns how many bytes were filled, possibly fewer than the buffer holds, and
            // -1 at end; only that many bytes are written.
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Logging exception
            throw e;
        } finally {
            // closing streams
            try {
                // The input is closed before the output, and closing the buffered output flushes
                // its last bytes to the file.
                if (input != null) {
                    input.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /* Photo Click Listener */
    @Override
    public final void onPhotoClicked(final int _pos) {
        // The detail activity class is loaded by name. If it cannot be found, the tap does
        // nothing. CLEAR_TOP is set and the position travels as the "index_position" extra.
        try {
            final Class<?> clazz = Class.forName("com.taltatec.theboyzlyrics.Gallery212108_Content");
            final Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", _pos);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Computed in onCreate; it also serves as the thumbnail edge length passed to the adapter.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    /**
     * Always Columns in this class, so the List branch and the default branch in onCreate are not
     * reached.
     */
    private int layoutMode = Columns;
    private final static int Columns = 1;
    private final static int List = 0;

    /**
     * One item per entry of the thumbnail array. Each bind asks the shared ImageCache for the
     * asset drawable, and click and context menu events are routed back through the listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        Resources resources;
        String[] fileNames;
        /**
         * The thumbnail list, distinct from the photo array getPhotoPath reads.
         */
        int fileArrayRes = R.array.Gallery212108_photo_index_files;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(final Context _context, final int _thumbnailSize, final PhotoClickListener _clickListener) {
            inflater = LayoutInflater.from(_context);
            imageCache = ImageCache.getInstance(_context);
            resources = _context.getResources();
            // Read once at construction, so the item count is fixed for the adapter's lifetime.
            fileNames = resources.getStringArray(fileArrayRes);
            thumbnailSize = _thumbnailSize;
            clickListener = _clickListener;
        }

        @Override
        public final void onBindViewHolder(final PhotoViewHolder _viewHolder, final int _pos) {
            if ((_viewHolder != null) && (_viewHolder.thumbnail != null)) {
                // The tag records which path the view is loading. When the cache returns a
                // drawable at once, it is shown and the tag is cleared. A null result leaves the
                // view to the callback, which was given the view and path.
                final String filePath = "Gallery212108/gallery_2" + "/" + fileNames[_pos];
                ImageCallback cb = new ImageCallback(_viewHolder.thumbnail, filePath);
                _viewHolder.thumbnail.setTag(filePath);
                BitmapDrawable bitmapDrawable = imageCache.loadDrawable(filePath, cb);
                if (bitmapDrawable != null) {
                    _viewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    _viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches it itself.
            View photoView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            // Create a new ViewHolder
            PhotoViewHolder vh = new PhotoViewHolder(photoView, this.thumbnailSize, this.clickListener);
            return vh;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(final View _v, final int _thumbnailSize, final PhotoClickListener _clickListener) {
                super(_v);
                clickListener = _clickListener;
                _v.setOnClickListener(this);
                // The context menu listener is installed only if at least one of its two actions
                // is enabled.
                if (Gallery212108.wallpaperEnabled || Gallery212108.shareEnabled) {
                    _v.setOnCreateContextMenuListener(this);
                }

                thumbnail = _v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail becomes a square of the column width in pixels, set through
                    // LinearLayout params.
                    LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(
                            _thumbnailSize, _thumbnailSize);
                    thumbnail.setLayoutParams(thumbnailParams);
                }
            }
            public final void onClick(final View _v) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION during layout changes; it
                    // is passed to the listener unchanged.
                    final int pos = getAdapterPosition();
                    clickListener.onPhotoClicked(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each entry's item id, which onContextItemSelected reads
                // back as the photo index; a NO_POSITION id is passed to the base activity there.
                final int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(MenuActionWallpaper, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(MenuActionShare, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
