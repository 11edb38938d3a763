/*
 * Drives a row of seven sticker-pack tabs and, on a tap, either shows or hides a pack's sticker
 * group in the owning StickerFragment, or fetches the pack over the network first. Tab 0 maps to a
 * bundled asset path. Tabs 1 to 6 map, by a shared index, to a download URL, a SharedPreferences
 * key, a cache archive name and a folder under the app files directory. A pack counts as ready
 * when its key is non-null and its folder exists. Otherwise a tap starts an OkGo GET whose
 * FileCallback saves the archive, checkZipEntries vets every entry name, h.a receives the archive
 * and stickerDir, the key is committed and the archive is deleted. The loading flags,
 * selectedIndex and selectedPath are shared by the click handler, the download callbacks and
 * onBindViewHolder, which rebuilds every row from them after each notify call.
 */
package com.telvivo.photolib.collage.adapter;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.common.util.DurationReporter;
import com.base.common.util.ImageUtils;
import com.base.common.util.StringDecoder;
import com.blan.utilcode.util.h;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.editor.StickerFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.progress.loading.rotate.RotateLoading;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Adapter for the row of sticker pack tabs. Position i is one pack: 0 is the built-in watermark
 * set, and 1 to 6 are downloadable packs. The same index is used for tabIcons, downloadUrls, the
 * preference key and the folder name under stickerDir.
 */
public final class StickerTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only the entry for tab 0, so it is read only in the tab 0 branch of the click handler.
     */
    public static final String[] stickerPaths = new String[]{"stickers/watermark"};
    public static final String[] previewNames = new String[]{"emoji_00.png", "people_00.png"};
    /**
     * One flag per downloadable pack. A flag is true from the moment its download starts until the
     * request succeeds or fails, or until the pack is opened from disk. onBindViewHolder reads it
     * to choose between progressBar.a() and progressBar.b().
     */
    private boolean emojisLoading;
    private boolean faceLoading;
    private boolean glassLoading;
    private boolean heartLoading;
    private boolean shinesLoading;
    private boolean starsLoading;
    /**
     * The owning fragment. The whole fragment is kept, not just its Context, because the click
     * handler and download callbacks call its showCategory, hidePanel and getContext, and
     * onBindViewHolder passes it to Glide.with as the owner of each load.
     */
    private StickerFragment listener;
    /**
     * Position of the highlighted tab. It starts at 0 to match selectedPath, which starts as the
     * watermark path.
     */
    public int selectedIndex = 0;
    /**
     * Path of the group currently shown, or "" when none is shown. Tab 0 stores the relative asset
     * path and tabs 1 to 6 store the absolute folder path, and each click compares against the
     * same form it stores.
     */
    public String selectedPath = "stickers/watermark";
    /**
     * Assigned only in the constructor. Every preference read and write, network check and toast
     * goes through this one Context, as do the files and cache directories. All six pack keys
     * therefore live in its default SharedPreferences file.
     */
    private Context context;
    /**
     * String form of the root for downloaded packs. Each pack folder is built by appending a
     * separator and the pack name. It is also the second argument passed to h.a, and
     * checkZipEntries canonicalises it as the base that every entry must stay under.
     */
    private final String stickerDir;
    /**
     * Never reassigned and never null after construction, so the null test in onBindViewHolder
     * always moves on to the exists() call. Nothing in this class creates the folder.
     */
    private File stickerDirFile;
    /**
     * The order of this array fixes the tab positions, and its length sets getItemCount.
     * downloadUrls and the click switch must keep the same seven positions.
     */
    private int[] tabIcons = {
            R.drawable.ic_tab_watermark,
            R.drawable.ic_tab_emojis,
            R.drawable.ic_tab_face,
            R.drawable.ic_tab_glass,
            R.drawable.ic_tab_heart,
            R.drawable.ic_tab_shines,
            R.drawable.ic_tab_stars
    };
    /**
     * Initialised before downloadUrls, which reads it, because field initializers run in
     * declaration order. Each archive name is appended to it directly, with no separator added
     * between the two.
     */
    private final String baseUrl = StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqKifuV0MDnt2");
    /**
     * Indexed by tab position. Entry 0 is never requested because the tab 0 branch does not
     * download. Each pack archive name matches the folder and preference key used for that tab.
     */
    public String[] downloadUrls = {"null", baseUrl + "emojis.zip", baseUrl + "face.zip", baseUrl + "glass.zip", baseUrl + "heart.zip", baseUrl + "shines.zip", baseUrl + "stars.zip"};

    /**
     * Holds the three child views of one tab row so binding does not repeat findViewById. The
     * casts expect view_sticker_type_item to contain a FrameLayout, an ImageView and a
     * RotateLoading under these ids, and a different view type throws ClassCastException when the
     * holder is created.
     */
    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemLayout;
        public ImageView icon;
        public RotateLoading progressBar;

        public StickerViewHolder(View view) {
            super(view);
            this.itemLayout = (FrameLayout) view.findViewById(R.id.sticker_item_layout);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * The fragment must already be attached here, because its Context is used right away to build
     * stickerDir. If getContext() returns null, the constructor throws.
     */
    public StickerTypeAdapter(StickerFragment stickerFragment) {
        // Kept for the adapter's whole life. It is the only receiver of the show and hide requests
        // made by taps and finished downloads.
        this.listener = stickerFragment;
        this.context = stickerFragment.getContext();
        // Downloaded packs are unpacked into app-internal storage. Each one is expected at
        // stickerDir/<pack name>, and the click handler checks for that folder.
        this.stickerDir = this.context.getFilesDir() + "/Scamera/Sticker";
        // Built once from the same path, so this File and stickerDir always name the same folder.
        // Its exists() result is still checked fresh on each bind.
        this.stickerDirFile = new File(this.stickerDir);
    }

    /**
     * Throws IOException if any entry name resolves outside stickerDir. For example, "../x.png" or
     * an absolute name ends up in a sibling or parent of the folder. The archive is only opened
     * and read here, and nothing is written.
     */
    private void checkZipEntries(String zipPath) throws IOException {
        // The trailing separator keeps a sibling such as ".../Scamera/StickerX" from passing a
        // plain prefix test against ".../Scamera/Sticker".
        String base = new File(this.stickerDir).getCanonicalPath() + File.separator;
        // ZipFile lists entries from the archive's central directory, so names are checked without
        // inflating any entry data. A file that is not a valid archive makes this constructor
        // throw ZipException, which is an IOException and reaches the caller's catch just like a
        // rejected entry.
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // getCanonicalPath resolves "..", "." and symlinks, so the comparison is made on
                // the real location rather than on the raw entry text.
                String target = new File(this.stickerDir, entry.getName()).getCanonicalPath();
                // The separator is also added to target, so an entry that resolves to stickerDir
                // itself (for example "emojis/..") gives exactly base and is accepted. With base
                // ".../Sticker/", "emojis/a.png" gives ".../Sticker/emojis/a.png/" and passes,
                // while "../a.png" gives ".../Scamera/a.png/" and is rejected.
                if (!(target + File.separator).startsWith(base)) {
                    // The first bad entry ends the scan. The caller catches every Exception the
                    // same way and shows a fixed toast, so this message never reaches the user.
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
            }
        } finally {
            // Closed on both the normal and the throwing path, so a rejected archive does not keep
            // its file handle open.
            zip.close();
        }
    }

    @Override
    public final int getItemCount() {
        // Always 7, one per tab icon. There is no empty state.
        return this.tabIcons.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view itself, while passing the
        // parent still lets the row's layout params be resolved. The viewType argument i is
        // ignored, so every tab uses the same layout.
        return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_sticker_type_item, viewGroup, false));
    }

    /**
     * Rebuilds one row entirely from adapter state: the icon, the highlight, the progress state
     * and a fresh click listener. Changes to the flags, preference keys or selectedIndex appear on
     * screen only through a later notifyDataSetChanged or notifyItemChanged that calls this method
     * again.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // The cast holds because onCreateViewHolder only ever returns a StickerViewHolder.
        StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
        // Set on every bind so a recycled view cannot keep another scale type. CENTER_INSIDE
        // scales the icon down to fit without cropping it.
        stickerViewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Integer.valueOf makes Glide treat the value as a drawable resource id. The icons are
        // local resources, so the disk cache is skipped, and dontAnimate stops a fade each time a
        // row is rebound. Passing the fragment to Glide.with ties the request to the fragment's
        // lifecycle.
        Glide.with(this.listener).load(Integer.valueOf(this.tabIcons[i])).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().placeholder(R.drawable.sticker_place_holder_icon).into(stickerViewHolder.icon);
        // Holders are recycled, so the background is set on every bind. Clearing it with 0 keeps a
        // reused row from showing an old highlight.
        if (this.selectedIndex == i) {
            stickerViewHolder.itemLayout.setBackgroundResource(R.drawable.shape_filter_item_bg_sticker);
        } else {
            stickerViewHolder.itemLayout.setBackgroundResource(0);
        }
        // The unpacked sticker folder is gone, so every downloaded pack must be fetched again
        if (!(this.stickerDirFile == null || this.stickerDirFile.exists())) {
            stickerViewHolder.progressBar.b();
            // These six keys must match the names read below and in the click handler. Running
            // this on every bind while the folder is missing means every row sees the keys as
            // unset before its own switch case.
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("emojis", null).commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("face", null).commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("glass", null).commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("heart", null).commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("shines", null).commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("stars", null).commit();
        }
        // For a downloadable tab, progressBar.a() is called only when its key is unset and its
        // loading flag is true. Every other state, including tab 0, calls progressBar.b().
        switch (i) {
            case 0:
                stickerViewHolder.progressBar.b();
                break;
            case 1:
                // Worked case: with the "emojis" key unset and emojisLoading true, this row calls
                // a(). Once onSuccess commits the key and calls notifyDataSetChanged, the rebind
                // takes this first branch and calls b().
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("emojis", null) != null) {
                    stickerViewHolder.progressBar.b();
                    break;
                } else if (this.emojisLoading) {
                    stickerViewHolder.progressBar.a();
                    break;
                } else {
                    stickerViewHolder.progressBar.b();
                    break;
                }
            case 2:
                // Same three-way test as case 1, reading the "face" key and faceLoading.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("face", null) != null) {
                    stickerViewHolder.progressBar.b();
                    break;
                } else if (this.faceLoading) {
                    stickerViewHolder.progressBar.a();
                    break;
                } else {
                    stickerViewHolder.progressBar.b();
                    break;
                }
            case 3:
                // Same test for the "glass" key and glassLoading. The key is checked before the
                // flag, so a stored key always wins over a flag that is still true.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("glass", null) != null) {
                    stickerViewHolder.progressBar.b();
                    break;
                } else if (this.glassLoading) {
                    stickerViewHolder.progressBar.a();
                    break;
                } else {
                    stickerViewHolder.progressBar.b();
                    break;
                }
            case 4:
                // Same test for the "heart" key and heartLoading.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("heart", null) != null) {
                    stickerViewHolder.progressBar.b();
                    break;
                } else if (this.heartLoading) {
                    stickerViewHolder.progressBar.a();
                    break;
                } else {
                    stickerViewHolder.progressBar.b();
                    break;
                }
            case 5:
                // Same test for the "shines" key and shinesLoading.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("shines", null) != null) {
                    stickerViewHolder.progressBar.b();
                    break;
                } else if (this.shinesLoading) {
                    stickerViewHolder.progressBar.a();
                    break;
                } else {
                    stickerViewHolder.progressBar.b();
                    break;
                }
            case 6:
                // Same outcome as cases 1 to 5, written as a single condition.
                if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("stars", null) != null || !this.starsLoading) {
                    stickerViewHolder.progressBar.b();
                    break;
                } else {
                    // Reached only when the "stars" key is unset and starsLoading is true.
                    stickerViewHolder.progressBar.a();
                    break;
                }
            // Not reached, since positions run from 0 to 6. A row landing here would keep whatever
            // progress state its recycled view last had.
            default:
                break;
        }
        // A final copy, so the click handler and the download callbacks can reach this holder
        // after onBindViewHolder returns.
        final StickerViewHolder stickerViewHolder2 = stickerViewHolder;
        // A new listener is set on every bind and replaces the one from the row this holder showed
        // before, so a recycled holder never acts on a stale position.
        stickerViewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // i is the position captured at bind time. The item count never changes, so it
                // stays the tab's index.
                switch (i) {
                    case 0:
                        // selectedIndex is set and the list is rebound before the show-or-hide
                        // choice. The highlight therefore moves to tab 0 in both cases, including
                        // the tap that hides the panel.
                        StickerTypeAdapter.this.selectedIndex = i;
                        StickerTypeAdapter.this.notifyDataSetChanged();
                        // stickerPaths has a single element, so indexing it with i works only
                        // because i is 0 in this branch.
                        String str = StickerTypeAdapter.stickerPaths[i];
                        // Tapping the tab whose group is already shown hides it and clears
                        // selectedPath, so the next tap shows it again.
                        if (StickerTypeAdapter.this.selectedPath.equals(str)) {
                            StickerTypeAdapter.this.listener.hidePanel();
                            StickerTypeAdapter.this.selectedPath = "";
                            return;
                        }
                        StickerTypeAdapter.this.listener.showCategory(str, i);
                        StickerTypeAdapter.this.selectedPath = str;
                        return;
                    case 1:
                        // getString with a null default returns null both when the key was never
                        // written and after putString(key, null), which removes the key. Either
                        // case counts as not downloaded.
                        String string = PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).getString("emojis", null);
                        // A pack counts as ready only if the key is set and its folder exists. If
                        // the key is set but the folder is gone, the pack is downloaded again
                        // instead of being opened.
                        final File file = new File(StickerTypeAdapter.this.stickerDir + File.separator + "emojis");
                        if (file.exists() && string != null) {
                            // Clearing the flag here keeps onBindViewHolder from calling a() for a
                            // pack that is already on disk.
                            StickerTypeAdapter.this.emojisLoading = false;
                            StickerTypeAdapter.this.selectedIndex = i;
                            // notifyDataSetChanged rebinds every row, not just this one, because
                            // the row that was highlighted before must also lose its background.
                            StickerTypeAdapter.this.notifyDataSetChanged();
                            // Uses the same absolute-path form that is stored in selectedPath
                            // below, so the hide-on-second-tap check matches.
                            if (StickerTypeAdapter.this.selectedPath.equals(file.getAbsolutePath())) {
                                StickerTypeAdapter.this.listener.hidePanel();
                                StickerTypeAdapter.this.selectedPath = "";
                                return;
                            }
                            StickerTypeAdapter.this.listener.showCategory(file.getAbsolutePath(), i);
                            StickerTypeAdapter.this.selectedPath = file.getAbsolutePath();
                            return;
                        } else if (StickerTypeAdapter.this.emojisLoading) {
                            return;
                        } else if (ImageUtils.isNetworkAvailable(StickerTypeAdapter.this.context)) {
                            StickerTypeAdapter.this.emojisLoading = true;
                            // a() is called on this holder directly, with no notify call, so only
                            // this row changes while the request runs. If the row is rebound in
                            // the meantime, the flag set just above makes onBindViewHolder call
                            // a() again.
                            stickerViewHolder2.progressBar.a();
                            // An array is used because the anonymous callback can write to its
                            // elements but not reassign a captured local. Slot 0 holds the start
                            // time and slot 1 the end time.
                            final long[] duration = new long[2];
                            // The request is tagged with the tab index. The archive goes to
                            // cacheDir/PhotoEditor under a file name unique to each pack, so
                            // downloads of different packs write to different files.
                            duration[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(StickerTypeAdapter.this.downloadUrls[i]).tag(i)).execute(new FileCallback(StickerTypeAdapter.this.context.getCacheDir().getAbsolutePath() + "/PhotoEditor", "emojis.zip") {
                                @Override
                                public final void onSuccess(Response<File> response) {
                                    // All further work happens only when response.isSuccessful() is true.
                                    // Otherwise the flag, the key and the progress bar are left as
                                    // they are here.
                                    if (response.isSuccessful()) {
                                        duration[1] = System.currentTimeMillis();
                                        // The reported value is in milliseconds from the tap to
                                        // the successful response. For example, 1000 at start and
                                        // 3500 at end reports 2500.
                                        DurationReporter.report(StickerTypeAdapter.this.listener.getContext(), duration[1] - duration[0]);
                                        try {
                                            // The check runs before h.a is given the archive. If
                                            // any entry fails, the exception skips every later
                                            // step, so the key is never set; the catch below stops
                                            // the spinner, deletes the archive and clears the flag.
                                            StickerTypeAdapter.this.checkZipEntries(response.body().getAbsolutePath());
                                            // Reached only after every entry has passed
                                            // checkZipEntries. It receives the archive path and
                                            // stickerDir. Whether the emojis folder then exists is
                                            // what the click handler later uses to decide if the
                                            // pack opens from disk.
                                            h.a(response.body().getAbsolutePath(), StickerTypeAdapter.this.stickerDir);
                                            // The stored value is the archive path, and that file
                                            // is deleted just below. The code here only tests
                                            // whether the key is null, so only its presence
                                            // matters.
                                            PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("emojis", response.body().getAbsolutePath()).commit();
                                            // Uses the holder captured at bind time. If that view
                                            // now shows another row, the notifyDataSetChanged
                                            // below rebinds every row from state anyway, and with
                                            // the key now set this row calls b().
                                            stickerViewHolder2.progressBar.b();
                                            // The archive is removed only after the key is
                                            // committed.
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.emojisLoading = false;
                                            // A successful download selects and opens the new pack
                                            // at once, and selectedPath is set to its folder so
                                            // the next tap on this tab hides it.
                                            StickerTypeAdapter.this.selectedIndex = i;
                                            StickerTypeAdapter.this.notifyDataSetChanged();
                                            File file = new File(StickerTypeAdapter.this.stickerDir + File.separator + "emojis");
                                            StickerTypeAdapter.this.listener.showCategory(file.getAbsolutePath(), i);
                                            StickerTypeAdapter.this.selectedPath = file.getAbsolutePath();
                                        } catch (Exception e) {
                                            // Reached from any step of the try block. No notify
                                            // call follows, so selectedIndex, selectedPath and the
                                            // other rows keep their state, and only this holder's
                                            // progress view changes.
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.emojisLoading = false;
                                            // The duration argument 0 is the value of
                                            // Toast.LENGTH_SHORT.
                                            Toast.makeText(StickerTypeAdapter.this.context, "Download failed", 0).show();
                                        }
                                    }
                                }

                                @Override
                                public final void onError(Response<File> response) {
                                    // On failure, the key is cleared so the tab is treated as not
                                    // downloaded. Any partial archive is removed, and the flag is
                                    // reset so the next tap can start a new request.
                                    super.onError(response);
                                    stickerViewHolder2.progressBar.b();
                                    PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("emojis", null).commit();
                                    // selectedIndex goes back to 0, but only row i is rebound
                                    // here, so the old highlighted row keeps its background until
                                    // the next full rebind.
                                    StickerTypeAdapter.this.selectedIndex = 0;
                                    // The null test is needed because a failed request may not
                                    // have produced a file at all.
                                    if (response.body() != null && response.body().exists()) {
                                        response.body().delete();
                                    }
                                    StickerTypeAdapter.this.emojisLoading = false;
                                    // On this rebind, row i finds its key null and its flag false,
                                    // so onBindViewHolder calls b() for it.
                                    StickerTypeAdapter.this.notifyItemChanged(i);
                                }
                            });
                            return;
                        } else {
                            // No state is changed on this path, so nothing needs undoing before
                            // the next attempt.
                            Toast.makeText(StickerTypeAdapter.this.context, "No network", 0).show();
                            return;
                        }
                    // Same flow as the emojis tab, using the "face" key, folder, archive name and
                    // faceLoading flag.
                    case 2:
                        String string2 = PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).getString("face", null);
                        // The folder name, the preference key and the archive file name are all
                        // the literal "face". Nothing maps one to another, so renaming one without
                        // the others breaks the ready test.
                        final File file2 = new File(StickerTypeAdapter.this.stickerDir + File.separator + "face");
                        if (file2.exists() && string2 != null) {
                            StickerTypeAdapter.this.faceLoading = false;
                            StickerTypeAdapter.this.selectedIndex = i;
                            StickerTypeAdapter.this.notifyDataSetChanged();
                            if (StickerTypeAdapter.this.selectedPath.equals(file2.getAbsolutePath())) {
                                StickerTypeAdapter.this.listener.hidePanel();
                                StickerTypeAdapter.this.selectedPath = "";
                                return;
                            }
                            StickerTypeAdapter.this.listener.showCategory(file2.getAbsolutePath(), i);
                            StickerTypeAdapter.this.selectedPath = file2.getAbsolutePath();
                            return;
                        } else if (StickerTypeAdapter.this.faceLoading) {
                            return;
                        } else if (ImageUtils.isNetworkAvailable(StickerTypeAdapter.this.context)) {
                            StickerTypeAdapter.this.faceLoading = true;
                            stickerViewHolder2.progressBar.a();
                            final long[] duration2 = new long[2];
                            duration2[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(StickerTypeAdapter.this.downloadUrls[i]).tag(i)).execute(new FileCallback(StickerTypeAdapter.this.context.getCacheDir().getAbsolutePath() + "/PhotoEditor", "face.zip") {
                                @Override
                                public final void onSuccess(Response<File> response) {
                                    if (response.isSuccessful()) {
                                        duration2[1] = System.currentTimeMillis();
                                        DurationReporter.report(StickerTypeAdapter.this.listener.getContext(), duration2[1] - duration2[0]);
                                        try {
                                            StickerTypeAdapter.this.checkZipEntries(response.body().getAbsolutePath());
                                            h.a(response.body().getAbsolutePath(), StickerTypeAdapter.this.stickerDir);
                                            // commit() writes synchronously and returns once the
                                            // value is stored, so the rebind caused by
                                            // notifyDataSetChanged below already reads the new
                                            // key.
                                            PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("face", response.body().getAbsolutePath()).commit();
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.faceLoading = false;
                                            // Selection moves to tab 2 only after the pack is in
                                            // place. If the user tapped another tab while this
                                            // download ran, that selection is replaced here.
                                            StickerTypeAdapter.this.selectedIndex = i;
                                            StickerTypeAdapter.this.notifyDataSetChanged();
                                            File file = new File(StickerTypeAdapter.this.stickerDir + File.separator + "face");
                                            StickerTypeAdapter.this.listener.showCategory(file.getAbsolutePath(), i);
                                            StickerTypeAdapter.this.selectedPath = file.getAbsolutePath();
                                        } catch (Exception e) {
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.faceLoading = false;
                                            Toast.makeText(StickerTypeAdapter.this.context, "Download failed", 0).show();
                                        }
                                    }
                                }

                                @Override
                                public final void onError(Response<File> response) {
                                    super.onError(response);
                                    stickerViewHolder2.progressBar.b();
                                    // Putting null removes the key, so the next tap on tab 2 fails
                                    // the ready test and downloads again.
                                    PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("face", null).commit();
                                    StickerTypeAdapter.this.selectedIndex = 0;
                                    if (response.body() != null && response.body().exists()) {
                                        response.body().delete();
                                    }
                                    StickerTypeAdapter.this.faceLoading = false;
                                    StickerTypeAdapter.this.notifyItemChanged(i);
                                }
                            });
                            return;
                        } else {
                            Toast.makeText(StickerTypeAdapter.this.context, "No network", 0).show();
                            return;
                        }
                    // Same flow as the emojis tab, using the "glass" key, folder, archive name and
                    // glassLoading flag.
                    case 3:
                        // Read on every tap rather than cached, so a key cleared in
                        // onBindViewHolder after stickerDir disappeared is seen here at once.
                        String string3 = PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).getString("glass", null);
                        final File file3 = new File(StickerTypeAdapter.this.stickerDir + File.separator + "glass");
                        if (file3.exists() && string3 != null) {
                            StickerTypeAdapter.this.glassLoading = false;
                            StickerTypeAdapter.this.selectedIndex = i;
                            StickerTypeAdapter.this.notifyDataSetChanged();
                            // The test uses selectedPath rather than selectedIndex. After any
                            // other tab was shown, a tap here opens glass, and only a second tap
                            // on glass in a row hides it.
                            if (StickerTypeAdapter.this.selectedPath.equals(file3.getAbsolutePath())) {
                                StickerTypeAdapter.this.listener.hidePanel();
                                StickerTypeAdapter.this.selectedPath = "";
                                return;
                            }
                            StickerTypeAdapter.this.listener.showCategory(file3.getAbsolutePath(), i);
                            StickerTypeAdapter.this.selectedPath = file3.getAbsolutePath();
                            return;
                        } else if (StickerTypeAdapter.this.glassLoading) {
                            return;
                        } else if (ImageUtils.isNetworkAvailable(StickerTypeAdapter.this.context)) {
                            StickerTypeAdapter.this.glassLoading = true;
                            stickerViewHolder2.progressBar.a();
                            final long[] duration3 = new long[2];
                            duration3[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(StickerTypeAdapter.this.downloadUrls[i]).tag(i)).execute(new FileCallback(StickerTypeAdapter.this.context.getCacheDir().getAbsolutePath() + "/PhotoEditor", "glass.zip") {
                                @Override
                                public final void onSuccess(Response<File> response) {
                                    if (response.isSuccessful()) {
                                        duration3[1] = System.currentTimeMillis();
                                        DurationReporter.report(StickerTypeAdapter.this.listener.getContext(), duration3[1] - duration3[0]);
                                        try {
                                            StickerTypeAdapter.this.checkZipEntries(response.body().getAbsolutePath());
                                            h.a(response.body().getAbsolutePath(), StickerTypeAdapter.this.stickerDir);
                                            PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("glass", response.body().getAbsolutePath()).commit();
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.glassLoading = false;
                                            StickerTypeAdapter.this.selectedIndex = i;
                                            // This full rebind clears the old highlight and moves
                                            // it to tab 3, which onError's single-row rebind would
                                            // not do.
                                            StickerTypeAdapter.this.notifyDataSetChanged();
                                            File file = new File(StickerTypeAdapter.this.stickerDir + File.separator + "glass");
                                            StickerTypeAdapter.this.listener.showCategory(file.getAbsolutePath(), i);
                                            StickerTypeAdapter.this.selectedPath = file.getAbsolutePath();
                                        } catch (Exception e) {
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.glassLoading = false;
                                            Toast.makeText(StickerTypeAdapter.this.context, "Download failed", 0).show();
                                        }
                                    }
                                }

                                @Override
                                public final void onError(Response<File> response) {
                                    super.onError(response);
                                    stickerViewHolder2.progressBar.b();
                                    PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("glass", null).commit();
                                    // selectedIndex goes back to 0 while selectedPath is left as
                                    // it was, so a group that was already open stays recorded as
                                    // the one shown.
                                    StickerTypeAdapter.this.selectedIndex = 0;
                                    if (response.body() != null && response.body().exists()) {
                                        response.body().delete();
                                    }
                                    StickerTypeAdapter.this.glassLoading = false;
                                    StickerTypeAdapter.this.notifyItemChanged(i);
                                }
                            });
                            return;
                        } else {
                            Toast.makeText(StickerTypeAdapter.this.context, "No network", 0).show();
                            return;
                        }
                    // Same flow as the emojis tab, using the "heart" key, folder, archive name and
                    // heartLoading flag.
                    case 4:
                        String string4 = PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).getString("heart", null);
                        final File file4 = new File(StickerTypeAdapter.this.stickerDir + File.separator + "heart");
                        // Worked case: key set and folder present opens heart from disk. Key set
                        // but folder missing, or key unset, goes on to the flag test and possibly
                        // to a download.
                        if (file4.exists() && string4 != null) {
                            StickerTypeAdapter.this.heartLoading = false;
                            StickerTypeAdapter.this.selectedIndex = i;
                            StickerTypeAdapter.this.notifyDataSetChanged();
                            if (StickerTypeAdapter.this.selectedPath.equals(file4.getAbsolutePath())) {
                                StickerTypeAdapter.this.listener.hidePanel();
                                StickerTypeAdapter.this.selectedPath = "";
                                return;
                            }
                            StickerTypeAdapter.this.listener.showCategory(file4.getAbsolutePath(), i);
                            StickerTypeAdapter.this.selectedPath = file4.getAbsolutePath();
                            return;
                        } else if (StickerTypeAdapter.this.heartLoading) {
                            return;
                        } else if (ImageUtils.isNetworkAvailable(StickerTypeAdapter.this.context)) {
                            StickerTypeAdapter.this.heartLoading = true;
                            stickerViewHolder2.progressBar.a();
                            final long[] duration4 = new long[2];
                            duration4[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(StickerTypeAdapter.this.downloadUrls[i]).tag(i)).execute(new FileCallback(StickerTypeAdapter.this.context.getCacheDir().getAbsolutePath() + "/PhotoEditor", "heart.zip") {
                                @Override
                                public final void onSuccess(Response<File> response) {
                                    if (response.isSuccessful()) {
                                        duration4[1] = System.currentTimeMillis();
                                        DurationReporter.report(StickerTypeAdapter.this.listener.getContext(), duration4[1] - duration4[0]);
                                        try {
                                            StickerTypeAdapter.this.checkZipEntries(response.body().getAbsolutePath());
                                            h.a(response.body().getAbsolutePath(), StickerTypeAdapter.this.stickerDir);
                                            PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("heart", response.body().getAbsolutePath()).commit();
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.heartLoading = false;
                                            StickerTypeAdapter.this.selectedIndex = i;
                                            StickerTypeAdapter.this.notifyDataSetChanged();
                                            // The path is rebuilt here instead of reusing file4
                                            // from the click handler. Both name stickerDir/heart,
                                            // so either gives the same showCategory argument.
                                            File file = new File(StickerTypeAdapter.this.stickerDir + File.separator + "heart");
                                            StickerTypeAdapter.this.listener.showCategory(file.getAbsolutePath(), i);
                                            StickerTypeAdapter.this.selectedPath = file.getAbsolutePath();
                                        } catch (Exception e) {
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.heartLoading = false;
                                            Toast.makeText(StickerTypeAdapter.this.context, "Download failed", 0).show();
                                        }
                                    }
                                }

                                @Override
                                public final void onError(Response<File> response) {
                                    super.onError(response);
                                    stickerViewHolder2.progressBar.b();
                                    // Only the heart key is cleared. The other five keys and their
                                    // flags are untouched by a heart failure.
                                    PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("heart", null).commit();
                                    StickerTypeAdapter.this.selectedIndex = 0;
                                    if (response.body() != null && response.body().exists()) {
                                        response.body().delete();
                                    }
                                    StickerTypeAdapter.this.heartLoading = false;
                                    StickerTypeAdapter.this.notifyItemChanged(i);
                                }
                            });
                            return;
                        } else {
                            Toast.makeText(StickerTypeAdapter.this.context, "No network", 0).show();
                            return;
                        }
                    // Same flow as the emojis tab, using the "shines" key, folder, archive name
                    // and shinesLoading flag.
                    case 5:
                        String string5 = PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).getString("shines", null);
                        // Built from stickerDir plus File.separator, the same form getAbsolutePath
                        // returns below, so the selectedPath comparison matches.
                        final File file5 = new File(StickerTypeAdapter.this.stickerDir + File.separator + "shines");
                        if (file5.exists() && string5 != null) {
                            StickerTypeAdapter.this.shinesLoading = false;
                            StickerTypeAdapter.this.selectedIndex = i;
                            StickerTypeAdapter.this.notifyDataSetChanged();
                            if (StickerTypeAdapter.this.selectedPath.equals(file5.getAbsolutePath())) {
                                StickerTypeAdapter.this.listener.hidePanel();
                                StickerTypeAdapter.this.selectedPath = "";
                                return;
                            }
                            StickerTypeAdapter.this.listener.showCategory(file5.getAbsolutePath(), i);
                            StickerTypeAdapter.this.selectedPath = file5.getAbsolutePath();
                            return;
                        } else if (StickerTypeAdapter.this.shinesLoading) {
                            return;
                        } else if (ImageUtils.isNetworkAvailable(StickerTypeAdapter.this.context)) {
                            StickerTypeAdapter.this.shinesLoading = true;
                            stickerViewHolder2.progressBar.a();
                            final long[] duration5 = new long[2];
                            duration5[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(StickerTypeAdapter.this.downloadUrls[i]).tag(i)).execute(new FileCallback(StickerTypeAdapter.this.context.getCacheDir().getAbsolutePath() + "/PhotoEditor", "shines.zip") {
                                @Override
                                public final void onSuccess(Response<File> response) {
                                    if (response.isSuccessful()) {
                                        duration5[1] = System.currentTimeMillis();
                                        DurationReporter.report(StickerTypeAdapter.this.listener.getContext(), duration5[1] - duration5[0]);
                                        try {
                                            StickerTypeAdapter.this.checkZipEntries(response.body().getAbsolutePath());
                                            h.a(response.body().getAbsolutePath(), StickerTypeAdapter.this.stickerDir);
                                            PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("shines", response.body().getAbsolutePath()).commit();
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.shinesLoading = false;
                                            StickerTypeAdapter.this.selectedIndex = i;
                                            // The download callback selects tab 5 itself, so the
                                            // pack opens without a second tap once the request
                                            // finishes.
                                            StickerTypeAdapter.this.notifyDataSetChanged();
                                            File file = new File(StickerTypeAdapter.this.stickerDir + File.separator + "shines");
                                            StickerTypeAdapter.this.listener.showCategory(file.getAbsolutePath(), i);
                                            StickerTypeAdapter.this.selectedPath = file.getAbsolutePath();
                                        } catch (Exception e) {
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.shinesLoading = false;
                                            Toast.makeText(StickerTypeAdapter.this.context, "Download failed", 0).show();
                                        }
                                    }
                                }

                                @Override
                                public final void onError(Response<File> response) {
                                    super.onError(response);
                                    stickerViewHolder2.progressBar.b();
                                    // The same cleanup as the other tabs, scoped to the "shines"
                                    // key and shinesLoading.
                                    PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("shines", null).commit();
                                    StickerTypeAdapter.this.selectedIndex = 0;
                                    if (response.body() != null && response.body().exists()) {
                                        response.body().delete();
                                    }
                                    StickerTypeAdapter.this.shinesLoading = false;
                                    StickerTypeAdapter.this.notifyItemChanged(i);
                                }
                            });
                            return;
                        } else {
                            Toast.makeText(StickerTypeAdapter.this.context, "No network", 0).show();
                            return;
                        }
                    // Same flow as the emojis tab, using the "stars" key, folder, archive name and
                    // starsLoading flag.
                    case 6:
                        String string6 = PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).getString("stars", null);
                        final File file6 = new File(StickerTypeAdapter.this.stickerDir + File.separator + "stars");
                        // When the folder and the key are both present, starsLoading is forced
                        // false before opening, as in the other five tabs.
                        if (file6.exists() && string6 != null) {
                            StickerTypeAdapter.this.starsLoading = false;
                            StickerTypeAdapter.this.selectedIndex = i;
                            StickerTypeAdapter.this.notifyDataSetChanged();
                            if (StickerTypeAdapter.this.selectedPath.equals(file6.getAbsolutePath())) {
                                StickerTypeAdapter.this.listener.hidePanel();
                                StickerTypeAdapter.this.selectedPath = "";
                                return;
                            }
                            StickerTypeAdapter.this.listener.showCategory(file6.getAbsolutePath(), i);
                            StickerTypeAdapter.this.selectedPath = file6.getAbsolutePath();
                            return;
                        } else if (StickerTypeAdapter.this.starsLoading) {
                            // A tap during a stars download returns here before the network check,
                            // so no second request or toast is produced.
                            return;
                        } else if (ImageUtils.isNetworkAvailable(StickerTypeAdapter.this.context)) {
                            StickerTypeAdapter.this.starsLoading = true;
                            stickerViewHolder2.progressBar.a();
                            final long[] duration6 = new long[2];
                            duration6[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(StickerTypeAdapter.this.downloadUrls[i]).tag(i)).execute(new FileCallback(StickerTypeAdapter.this.context.getCacheDir().getAbsolutePath() + "/PhotoEditor", "stars.zip") {
                                @Override
                                public final void onSuccess(Response<File> response) {
                                    if (response.isSuccessful()) {
                                        duration6[1] = System.currentTimeMillis();
                                        DurationReporter.report(StickerTypeAdapter.this.listener.getContext(), duration6[1] - duration6[0]);
                                        try {
                                            // As in the other tabs, every entry name is vetted
                                            // before h.a receives the archive.
                                            StickerTypeAdapter.this.checkZipEntries(response.body().getAbsolutePath());
                                            h.a(response.body().getAbsolutePath(), StickerTypeAdapter.this.stickerDir);
                                            PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("stars", response.body().getAbsolutePath()).commit();
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.starsLoading = false;
                                            StickerTypeAdapter.this.selectedIndex = i;
                                            StickerTypeAdapter.this.notifyDataSetChanged();
                                            File file = new File(StickerTypeAdapter.this.stickerDir + File.separator + "stars");
                                            StickerTypeAdapter.this.listener.showCategory(file.getAbsolutePath(), i);
                                            StickerTypeAdapter.this.selectedPath = file.getAbsolutePath();
                                        } catch (Exception e) {
                                            stickerViewHolder2.progressBar.b();
                                            if (response.body() != null && response.body().exists()) {
                                                response.body().delete();
                                            }
                                            StickerTypeAdapter.this.starsLoading = false;
                                            Toast.makeText(StickerTypeAdapter.this.context, "Download failed", 0).show();
                                        }
                                    }
                                }

                                @Override
                                public final void onError(Response<File> response) {
                                    super.onError(response);
                                    stickerViewHolder2.progressBar.b();
                                    PreferenceManager.getDefaultSharedPreferences(StickerTypeAdapter.this.context).edit().putString("stars", null).commit();
                                    StickerTypeAdapter.this.selectedIndex = 0;
                                    if (response.body() != null && response.body().exists()) {
                                        response.body().delete();
                                    }
                                    // The flag is cleared before notifyItemChanged, so the rebind
                                    // of row 6 takes the b() branch of case 6 in onBindViewHolder.
                                    StickerTypeAdapter.this.starsLoading = false;
                                    StickerTypeAdapter.this.notifyItemChanged(i);
                                }
                            });
                            return;
                        } else {
                            Toast.makeText(StickerTypeAdapter.this.context, "No network", 0).show();
                            return;
                        }
                    // Unreachable with seven tabs. It returns without changing the selection.
                    default:
                        return;
                }
            }
        });
    }
}
