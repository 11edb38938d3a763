/*
 * Lets the user give the edited image one of four backgrounds, each picked from its own horizontal
 * list. Style two opens at once; styles one, three and four open once their resources are on the
 * device, and otherwise a zip is downloaded first and the list opens when it finishes. Opening a
 * style tags the shared BackgroundView with a type string, copies the main image's on-screen rect
 * and a scaled copy of the source bitmap into it, hides the main image, and selects the adapter's
 * default item. Adapter picks come back through onImageSelected and onColorSelected, which set an
 * image or color fill and show the confirm controls. enterBackgroundMode keeps a copy of the
 * source bitmap, and resetBackground reloads that copy when applied is false.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.common.PhotoEditApplication;
import com.base.common.helper.RecyclerScrollHelper;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.base.common.util.DurationReporter;
import com.base.common.util.ImageUtils;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.adapter.background.TypeFourAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.TypeOneAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.TypeThreeAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.TypeTwoAdapter;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;
import com.brinelin.imageeditlibrary.editimage.resource.background.DownloadCallback;
import com.brinelin.imageeditlibrary.editimage.resource.background.ResourceDownloader;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.progress.loading.rotate.RotateLoading;

public class BackgroundFragment
        extends BaseEditFragment
        implements View.OnClickListener, BackgroundPickListener
{
    /**
     * No arguments are read here; the views and lists are built in onActivityCreated and on the
     * first click of each style.
     */
    public static BackgroundFragment newInstance()
    {
        BackgroundFragment fragment = new BackgroundFragment();
        return fragment;
    }

    /**
     * Values for selectedMode, read only by scrollListTo; modeNone (0) matches no case there, so a
     * pick made with no list open scrolls nothing.
     */
    private final int modeNone = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;
    /**
     * Set by each style button before any readiness or network check, and set back to modeNone by
     * each back button.
     */
    private int selectedMode = modeNone;

    private View rootView;

    private ImageView typeOneButton;
    private ImageView typeTwoButton;
    private ImageView typeThreeButton;
    private ImageView typeFourButton;

    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    private LinearLayout layoutThree;
    private LinearLayout layoutFour;

    private ImageView backOne;
    private ImageView backTwo;
    private ImageView backThree;
    private ImageView backFour;

    private RecyclerView listOne;
    private RecyclerView listTwo;
    private RecyclerView listThree;
    private RecyclerView listFour;

    private LinearLayoutManager managerOne;
    private LinearLayoutManager managerTwo;
    private LinearLayoutManager managerThree;
    private LinearLayoutManager managerFour;

    private TypeOneAdapter adapterOne;
    private TypeTwoAdapter adapterTwo;
    private TypeThreeAdapter adapterThree;
    private TypeFourAdapter adapterFour;

    /**
     * Loading views for the three downloadable styles; style two has none because it never
     * downloads.
     */
    RotateLoading loadingOne;
    RotateLoading loadingThree;
    RotateLoading loadingFour;

    /**
     * Download icons, hidden once a style's resources are ready or its download starts, and shown
     * again only when a download fails.
     */
    ImageView downloadOne;
    ImageView downloadThree;
    ImageView downloadFour;

    /**
     * Shared by every decodeFile call in onImageSelected: full size (inSampleSize 1) in RGB_565, 2
     * bytes per pixel, so a 2000x1500 file takes about 6 MB instead of 12 MB as ARGB_8888.
     */
    private BitmapFactory.Options decodeOptions;

    public BackgroundView backgroundView;
    /**
     * Read by restoreEditImage: when true the current main image is kept, otherwise originalBitmap
     * is reloaded; it is always set back to false there.
     */
    public boolean applied;

    /**
     * Mutable copy made in enterBackgroundMode; it stays null if sourceBitmap was null at that
     * time.
     */
    private Bitmap originalBitmap;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState )
    {
        super.onCreateView( inflater, container, savedInstanceState );
        // Inflated only once, so a recreated view hierarchy gets the same rootView and the views
        // already found from it stay valid.
        if( rootView == null ) {
            rootView =
                    inflater.inflate( R.layout.fragment_edit_image_background,
                                      null );
        }
        return rootView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        // Needs editActivity, which super.onActivityCreated assigns, so this line must come after
        // the super call.
        backgroundView = editActivity.backgroundView;
        typeOneButton = (ImageView) rootView.findViewById(R.id.bg_type_one );
        typeTwoButton = (ImageView) rootView.findViewById(R.id.bg_type_two );
        typeThreeButton = (ImageView) rootView.findViewById(R.id.bg_type_three);
        typeFourButton = (ImageView) rootView.findViewById(R.id.bg_type_four );
        loadingOne = (RotateLoading) rootView.findViewById(R.id.loading_one);
        loadingThree = (RotateLoading) rootView.findViewById(R.id.loading_three);
        loadingFour = (RotateLoading) rootView.findViewById(R.id.loading_four);

        downloadOne = (ImageView) rootView.findViewById(R.id.download_one);
        downloadThree = (ImageView) rootView.findViewById(R.id.download_three);
        downloadFour = (ImageView) rootView.findViewById(R.id.download_four);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        typeOneButton.setOnClickListener( this );
        typeTwoButton.setOnClickListener( this );
        typeThreeButton.setOnClickListener( this );
        typeFourButton.setOnClickListener( this );

        // BackgroundResources is initialized only when the application instance exists; the
        // readiness checks below pass the fragment's application context.
        if (PhotoEditApplication.getInstance() != null) {
            BackgroundResources.init(PhotoEditApplication.getInstance());
        }
        // Styles already on the device lose their download icon here, so a visible icon means a
        // download is still needed.
        if (BackgroundResources.isTypeOneReady(getContext().getApplicationContext())) {
            downloadOne.setVisibility(View.GONE);
        }
        if (BackgroundResources.isTypeThreeReady(getContext().getApplicationContext())) {
            downloadThree.setVisibility(View.GONE);
        }
        if (BackgroundResources.isTypeFourReady(getContext().getApplicationContext())) {
            downloadFour.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from showTypeOne when adapterOne is null, which is the first show or any show
     * after releaseAdapters cleared it.
     */
    private void setupTypeOne() {
        layoutOne = (LinearLayout) rootView.findViewById(R.id.bg_type_one_layout );
        backOne = (ImageView) rootView.findViewById(R.id.bg_type_one_back_to_type );
        listOne = (RecyclerView) rootView.findViewById(R.id.bg_type_one_list );
        managerOne = new SpeedLinearLayoutManager(getContext());
        managerOne.setOrientation(LinearLayoutManager.HORIZONTAL);
        listOne.setLayoutManager( managerOne );
        // The fragment is handed to the adapter so its picks reach this class's
        // BackgroundPickListener methods.
        adapterOne = new TypeOneAdapter(getContext(), this);
        listOne.setAdapter( adapterOne );
        backOne.setOnClickListener( this );
    }

    private void setupTypeThree() {
        layoutThree = (LinearLayout) rootView.findViewById(R.id.bg_type_three_layout );
        backThree = (ImageView) rootView.findViewById(R.id.bg_type_three_back_to_type );
        listThree = (RecyclerView) rootView.findViewById(R.id.bg_type_three_list );
        managerThree = new SpeedLinearLayoutManager(getContext());
        managerThree.setOrientation(LinearLayoutManager.HORIZONTAL);
        listThree.setLayoutManager( managerThree );
        adapterThree = new TypeThreeAdapter( getContext(), this );
        listThree.setAdapter( adapterThree );
        backThree.setOnClickListener( this );
    }

    private void setupTypeFour() {
        layoutFour = (LinearLayout) rootView.findViewById(R.id.bg_type_four_layout );
        backFour = (ImageView) rootView.findViewById(R.id.bg_type_four_back_to_type );
        listFour = (RecyclerView) rootView.findViewById(R.id.bg_type_four_list );
        managerFour = new SpeedLinearLayoutManager(getContext());
        managerFour.setOrientation(LinearLayoutManager.HORIZONTAL);
        listFour.setLayoutManager( managerFour );
        adapterFour = new TypeFourAdapter(getContext(), this);
        listFour.setAdapter( adapterFour );
        backFour.setOnClickListener( this );
    }

    @Override
    public void onClick( View view )
    {
        if( view == typeOneButton ) {
            selectedMode = modeOne;
            // type one
            if (BackgroundResources.isTypeOneReady(getContext().getApplicationContext())) {
                showTypeOne();
            } else if (!ImageUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                if(getActivity() != null) {
                    try {
                        // Any exception from the toast is swallowed, so a failing context cannot
                        // crash the click.
                        Toast.makeText(getActivity(), "No network", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception ex) {

                    }
                }
            } else {
                if (!loadingOne.a) {
                    // Holds start and end times in one final array because the anonymous callback
                    // cannot assign captured locals; starting at 10,000 ms and finishing at 12,500
                    // ms reports 2,500.
                    final long[] ls = new long[2];
                    // Style one uses index 0 of RESOURCE_URLS and RESOURCE_NAMES, style three
                    // index 1 and style four index 2, each with its own directory and zip file
                    // name.
                    ResourceDownloader.download(
                            getContext().getApplicationContext(),
                            BackgroundResources.RESOURCE_URLS[0],
                            BackgroundResources.getTypeOneDir(getContext().getApplicationContext()),
                            "ByTypeOne.zip",
                            BackgroundResources.RESOURCE_NAMES[0],
                            new DownloadCallback() {
                                @Override
                                public void onStarted() {
                                    ls[0] = System.currentTimeMillis();
                                    loadingOne.a();
                                    downloadOne.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFinished() {
                                    ls[1] = System.currentTimeMillis();
                                    // The fragment may be detached by the time the download ends,
                                    // so the duration is reported only while a context exists.
                                    if (getContext() != null) {
                                        DurationReporter.report(getContext(), ls[1] - ls[0]);
                                    }
                                    loadingOne.b();
                                    // If the fragment is no longer visible the list is not opened;
                                    // the resources are ready, so the next click takes the ready
                                    // branch.
                                    if(!isVisible()){
                                        return;
                                    }
                                    showTypeOne();
                                }

                                @Override
                                public void onFailed() {
                                    if (getActivity() != null) {
                                        try {
                                            Toast.makeText(getActivity(), "error!", Toast.LENGTH_SHORT).show();
                                        } catch (Exception ex) {

                                        }
                                    }
                                    loadingOne.b();
                                    // Showing the icon again after a failure lets the user tap the
                                    // style to retry.
                                    downloadOne.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }
            // type one end
        } else if( view == typeTwoButton ) {
            selectedMode = modeTwo;
            // type two
            if( adapterTwo == null ) {
                // setup recycle views
                layoutTwo = (LinearLayout) rootView.findViewById(R.id.bg_type_two_layout );
                backTwo = (ImageView) rootView.findViewById(R.id.bg_type_two_back_to_type );
                listTwo = (RecyclerView) rootView.findViewById(R.id.bg_type_two_list );
                managerTwo = new SpeedLinearLayoutManager(getContext());
                managerTwo.setOrientation(LinearLayoutManager.HORIZONTAL);
                listTwo.setLayoutManager( managerTwo );
                adapterTwo = new TypeTwoAdapter( getContext(), this );
                listTwo.setAdapter( adapterTwo );
                backTwo.setOnClickListener( this );
            }
            // Runs before the layout is shown, so the list appears with position 1 already
            // selected.
            prepareTypeTwo();
            layoutTwo.setVisibility( View.VISIBLE );
            // type two end
        } else if( view == typeThreeButton ) {
            selectedMode = modeThree;
            // type three
            if (BackgroundResources.isTypeThreeReady(getContext().getApplicationContext())) {
                showTypeThree();
            } else if (!ImageUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                if(getActivity() != null) {
                    try {
                        Toast.makeText(getActivity(), "No network", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception ex) {

                    }
                }
            } else {
                if (!loadingThree.a) {
                    final long[] ls = new long[2];
                    // Same flow as style one, with the style-three directory and zip file name.
                    ResourceDownloader.download(getContext().getApplicationContext(),
                            BackgroundResources.RESOURCE_URLS[1],
                            BackgroundResources.getTypeThreeDir(getContext().getApplicationContext()),
                            "ByTypeThree.zip",
                            BackgroundResources.RESOURCE_NAMES[1],
                            new DownloadCallback() {
                                @Override
                                public void onStarted() {
                                    ls[0] = System.currentTimeMillis();
                                    loadingThree.a();
                                    downloadThree.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFinished() {
                                    ls[1] = System.currentTimeMillis();
                                    if (getContext() != null) {
                                        DurationReporter.report(getContext(), ls[1] - ls[0]);
                                    }
                                    loadingThree.b();
                                    if(!isVisible()){
                                        return;
                                    }

                                    showTypeThree();
                                }

                                @Override
                                public void onFailed() {
                                    if (getActivity() != null) {
                                        try {
                                            Toast.makeText(getActivity(), "error!", Toast.LENGTH_SHORT).show();
                                        } catch (Exception ex) {

                                        }
                                    }
                                    loadingThree.b();
                                    downloadThree.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }
            // type three end
        } else if( view == typeFourButton ) {
            selectedMode = modeFour;
            // type four
            if (BackgroundResources.isTypeFourReady(getContext().getApplicationContext())) {
                showTypeFour();
            } else if (!ImageUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                if(getActivity() != null) {
                    try {
                        Toast.makeText(getActivity(), "No network", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception ex) {

                    }
                }
            } else {
                if (!loadingFour.a) {
                    final long[] ls = new long[2];
                    // Same flow as style one, with the style-four directory and zip file name.
                    ResourceDownloader.download(getContext().getApplicationContext(),
                            BackgroundResources.RESOURCE_URLS[2],
                            BackgroundResources.getTypeFourDir(getContext().getApplicationContext()),
                            "ByTypeFour.zip",
                            BackgroundResources.RESOURCE_NAMES[2],
                            new DownloadCallback() {
                                @Override
                                public void onStarted() {
                                    ls[0] = System.currentTimeMillis();
                                    loadingFour.a();
                                    downloadFour.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFinished() {
                                    ls[1] = System.currentTimeMillis();
                                    if (getContext() != null) {
                                        DurationReporter.report(getContext(), ls[1] - ls[0]);
                                    }
                                    loadingFour.b();

                                    if (!isVisible()) {
                                        return;
                                    }
                                    showTypeFour();
                                }

                                @Override
                                public void onFailed() {
                                    if (getActivity() != null) {
                                        try {
                                            Toast.makeText(getActivity(), "error!", Toast.LENGTH_SHORT).show();
                                        } catch (Exception ex) {

                                        }
                                    }
                                    loadingFour.b();
                                    downloadFour.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }
            // type four end
        } else if( view == backOne ) {
            // Each back button hides only its own list and clears that adapter's selection; the
            // background view itself is left as it is.
            selectedMode = modeNone;
            layoutOne.setVisibility( View.GONE );
            adapterOne.clearSelection();
        } else if( view == backTwo ) {
            selectedMode = modeNone;
            layoutTwo.setVisibility( View.GONE );
            adapterTwo.clearSelection();
        } else if( view == backThree ) {
            selectedMode = modeNone;
            layoutThree.setVisibility( View.GONE );
            adapterThree.clearSelection();
        } else if( view == backFour ) {
            selectedMode = modeNone;
            layoutFour.setVisibility( View.GONE );
            adapterFour.clearSelection();
        }
    }

    // Hands the displayed image area and a scaled copy of the source bitmap to the background view
    private void updateBackgroundView() {
        try {
            // The rect is read before the main image is hidden; on a null rect, or any exception
            // such as createScaledBitmap rejecting a null source or a zero-width size, the main
            // image is shown again so the screen is not left blank.
            RectF rectF = editActivity.mainImageView.getBitmapRect();
            editActivity.mainImageView.setVisibility(View.GONE);
            if(rectF != null){
                backgroundView.bitmapRect = rectF;
                backgroundView.rectLeft = backgroundView.bitmapRect.left;
                backgroundView.rectTop = backgroundView.bitmapRect.top;
                backgroundView.rectRight = backgroundView.bitmapRect.right;
                backgroundView.rectBottom = backgroundView.bitmapRect.bottom;
                // Scaled to the displayed size rounded to whole pixels, for example a 720.4 x
                // 540.6 rect gives a 720 x 541 bitmap, so the view draws at screen size rather
                // than source resolution.
                backgroundView.scaledBitmap = Bitmap.createScaledBitmap(editActivity.sourceBitmap, Math.round(backgroundView.bitmapRect.width()), Math.round(backgroundView.bitmapRect.height()), true);
                backgroundView.bitmapWidth = backgroundView.scaledBitmap.getWidth();
                backgroundView.bitmapHeight = backgroundView.scaledBitmap.getHeight();
                backgroundView.setVisibility(View.VISIBLE);
                backgroundView.refresh();
                // Every style starts from a white color fill until a pick replaces it.
                backgroundView.setIsFillColor(true);
                backgroundView.setFillColor(Color.WHITE);
            }else {
                editActivity.mainImageView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            editActivity.mainImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setup must come before prepareTypeOne, which calls adapterOne.selectDefault and would fail
     * on a null adapter.
     */
    final void showTypeOne() {
        if( adapterOne == null ) {
            setupTypeOne();
        }
        prepareTypeOne();
        layoutOne.setVisibility( View.VISIBLE );
    }

    protected void prepareTypeOne() {
        // Each prepare method sets its own type string before the view is refreshed in
        // updateBackgroundView.
        backgroundView.setFillBitmapType("type_one");

        updateBackgroundView();

        adapterOne.selectDefault();
    }

    protected void prepareTypeTwo() {
        backgroundView.setFillBitmapType("type_two");

        updateBackgroundView();

        TypeTwoAdapter adapter = adapterTwo;
        // Position 1 is chosen because onColorSelected treats 0 as plain white only; calling the
        // listener directly applies colors[1] as if tapped, including the scroll and showControls.
        adapter.selectedPosition = 1;
        adapter.notifyDataSetChanged();
        if (adapter.listener != null) {
            adapter.listener.onColorSelected(1, adapter.colors[1]);
        }
    }

    final void showTypeThree() {
        if( adapterThree == null ) {
            setupTypeThree();
        }
        prepareTypeThree();
        layoutThree.setVisibility( View.VISIBLE );
    }

    protected void prepareTypeThree() {
        backgroundView.setFillBitmapType("type_three");

        updateBackgroundView();

        adapterThree.selectDefault();
    }

    /**
     * Same order as showTypeOne: lazy setup, then prepare, then show the layout.
     */
    final void showTypeFour() {
        if( adapterFour == null ) {
            setupTypeFour();
        }
        prepareTypeFour();
        layoutFour.setVisibility( View.VISIBLE );
    }

    protected void prepareTypeFour() {
        backgroundView.setFillBitmapType("type_four");

        updateBackgroundView();

        adapterFour.selectDefault();
    }

    public void enterBackgroundMode()
    {
        // Any exception is swallowed, so a failure part-way leaves the steps before it applied.
        try {
            if( editActivity != null ) {
                editActivity.currentMode = 12;
                // Both image views get the same source at fit-to-screen with scaling off, and the
                // compare view is then hidden.
                editActivity.compareImageView
                        .setImageBitmap( editActivity.sourceBitmap );
                editActivity.compareImageView.setDisplayType(
                        ImageViewTouchBase.DisplayType.FIT_TO_SCREEN );
                editActivity.compareImageView.setScaleEnabled( false );
                editActivity.compareImageView.setVisibility( View.GONE );
                if( editActivity.sourceBitmap != null ) {
                    // Copied before the main view takes the source, giving restoreEditImage an
                    // unchanged bitmap to reload when nothing was applied.
                    originalBitmap = editActivity.sourceBitmap.copy(
                            editActivity.sourceBitmap.getConfig(), true );
                }
                editActivity.mainImageView
                        .setImageBitmap( editActivity.sourceBitmap );
                editActivity.mainImageView.setDisplayType(
                        ImageViewTouchBase.DisplayType.FIT_TO_SCREEN );
                editActivity.mainImageView.setScaleEnabled( false );
                // The confirm icon and filter container stay hidden until showControls runs after
                // a pick other than position 0.
                editActivity.confirmIcon
                        .setVisibility( View.GONE );
                editActivity.filterContainer.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Called after a successful image or color pick at a position above 0.
     */
    private void showControls() {
        editActivity.confirmIcon
                .setVisibility( View.VISIBLE );
        editActivity.filterContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the editor first, then hides and releases every list, so the next style click sets
     * its adapter up again.
     */
    public final void resetBackground() {
        restoreEditImage();
        releaseAdapters();
    }

    protected void restoreEditImage() {
        // Returns the activity to mode 0 and page 0, hides the top bar and clears the hint text.
        editActivity.currentMode = 0;
        editActivity.viewPager.setCurrentItem( 0 );
        editActivity.topBar.setVisibility(View.GONE);
        editActivity.hintText.setText("");
        if( backgroundView != null ) {
            // Both bitmaps are recycled only if present and not yet recycled, then nulled, so a
            // second reset skips them.
            if( backgroundView.scaledBitmap != null && !backgroundView.scaledBitmap.isRecycled() ) {
                backgroundView.scaledBitmap.recycle();
                backgroundView.scaledBitmap = null;
            }
            if( backgroundView.outputBitmap != null && !backgroundView.outputBitmap.isRecycled() ) {
                backgroundView.outputBitmap.recycle();
                backgroundView.outputBitmap = null;
            }
            backgroundView.setVisibility(View.GONE);
        }
        // Both branches show the main image and re-enable scaling; only the unapplied branch hands
        // originalBitmap to onBitmapLoaded, and that value is null if the source was null on
        // entry.
        if( applied ) {
            editActivity.mainImageView.setVisibility(View.VISIBLE);
            editActivity.mainImageView.setScaleEnabled(true);
        }
        else {
            editActivity.onBitmapLoaded(originalBitmap);
            editActivity.mainImageView.setVisibility(View.VISIBLE);
            editActivity.mainImageView.setScaleEnabled(true);
        }
        applied = false;
        editActivity.compareImageView.setVisibility(View.GONE);
        editActivity.filterContainer.setVisibility(View.GONE);
    }

    /**
     * Only lists that were set up are hidden; the layout fields are kept, while the adapters are
     * released and nulled so each show method builds them again.
     */
    public final void releaseAdapters() {
        if( layoutOne != null ) {
            layoutOne.setVisibility( View.GONE );
        }
        if( layoutTwo != null ) {
            layoutTwo.setVisibility( View.GONE );
        }
        if( layoutThree != null ) {
            layoutThree.setVisibility( View.GONE );
        }
        if( layoutFour != null ) {
            layoutFour.setVisibility( View.GONE );
        }
        if( adapterOne != null ) {
            adapterOne.release();
            adapterOne = null;
        }
        if( adapterTwo != null ) {
            adapterTwo.release();
            adapterTwo = null;
        }
        if( adapterThree != null ) {
            adapterThree.release();
            adapterThree = null;
        }
        if( adapterFour != null ) {
            adapterFour.release();
            adapterFour = null;
        }
    }

    @Override
    public void onImageSelected(int position, String imagePath)
    {
        // Position 0 only restores the white fill: no scroll, no refresh and no controls.
        if( position == 0 ) {
            //color
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(Color.WHITE);
            return;
        }
        scrollListTo( position );

        try {
            // Decoded with the shared RGB_565 options; an OutOfMemoryError on a large file is
            // caught below and shown as an error toast.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);

            backgroundView.setIsFillColor(false);
            backgroundView.setFillBitmap(bitmap);
            backgroundView.refresh();

            // show controls
            showControls();
        } catch (Exception | OutOfMemoryError e) {
            if (getActivity() != null) {
                try {
                    Toast.makeText(getActivity(), R.string.edit_error, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {

                }
            }

        }
    }

    /**
     * Picks the list that belongs to the open style; modeNone, or a style whose list was never set
     * up, leaves list null and nothing scrolls.
     */
    protected final void scrollListTo( int position ) {
        RecyclerView list = null;
        switch( selectedMode ) {
            case modeOne:
                list = listOne;
                break;
            case modeTwo:
                list = listTwo;
                break;
            case modeThree:
                list = listThree;
                break;
            case modeFour:
                list = listFour;
                break;
        }
        if( list != null ) {
            RecyclerScrollHelper.scrollToPosition( list, position );
        }
    }

    @Override
    public void onColorSelected( int position, String hexColor )
    {
        if( position == 0 ) {
            //color
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(Color.WHITE);
            return;
        }

        scrollListTo( position );

        backgroundView.setIsFillColor(true);
        // hexColor comes without the leading '#', so "FF8800" becomes "#FF8800" and parses to
        // 0xFFFF8800; a malformed string makes Color.parseColor throw IllegalArgumentException,
        // which is not caught here.
        int color = Color.parseColor( "#" +
                                              hexColor );
        backgroundView.setFillColor(color);
        backgroundView.refresh();

        // show controls
        showControls();
    }
}
