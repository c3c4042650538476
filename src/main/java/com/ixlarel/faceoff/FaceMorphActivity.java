/*
 * Lets the user morph a face from a bundled drawable onto the face found in an imported photo, add
 * text stickers, and export the composed layout. onCreate loads and downscales the photo from the
 * intent URI, then detectFaces runs dlib detection on a background thread and keeps the first
 * face's landmarks. Tapping an item in the horizontal faces list runs MorphTask, which finds
 * landmarks in the chosen drawable and has FaceMorph write morphedBitmap, shown in place of the
 * photo. Text stickers come back from TextActivity under request code 9082, and the done button
 * renders mainLayout into savedBitmap before opening PreviewImageActivity. Morphing needs
 * mainLandmarks, which only the detectFaces dismiss handler sets.
 */
package com.ixlarel.faceoff;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlarel.textmodule.TextActivity;
import com.ixlarel.textmodule.TextInfo;
import com.ixlarel.textmodule.TextStickerView;
import com.example.cvlab.dlib.FaceDet;
import com.example.cvlab.dlib.FaceMorph;
import com.example.cvlab.dlib.VisionDetRet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class FaceMorphActivity extends AppCompatActivity implements View.OnClickListener, TextStickerView.TextStickerListener {

    /**
     * Imported photo, static so it outlives this instance until onDestroy recycles it; detection
     * and morphing both read it as the target face image.
     */
    public static Bitmap mainBitmap;
    /**
     * Output of the last MorphTask, a mutable copy of the drawable bitmap that FaceMorph draws
     * into.
     */
    public static Bitmap morphedBitmap;
    /**
     * Snapshot of mainLayout taken by the done button, set just before PreviewImageActivity
     * starts.
     */
    public static Bitmap savedBitmap;

    // Relative Layouts
    private RelativeLayout mainLayout;
    /**
     * Container for TextStickerView children; the last child is treated as the sticker being
     * edited.
     */
    private RelativeLayout textStickerLayout;
    /**
     * Holder of the faces list, shown by the faces button and hidden when the text editor opens.
     */
    private RelativeLayout faceRecyclerLayout;


    private ImageView mainImageView;


    // Faces list from FACE DET
    List<VisionDetRet> mainFaces = null;
    /**
     * Drawable decoded by MorphTask, recycled and nulled once the morph finishes.
     */
    public Bitmap resourceBitmap;
    List<VisionDetRet> resourceFaces = null;
    /**
     * Landmarks of the first face in mainBitmap, already scaled to mainBitmap's pixel size; null
     * until detection succeeds.
     */
    public ArrayList<Point> mainLandmarks = null;
    public ArrayList<Point> resourceLandmarks = null;
    /**
     * Shared native helpers; detectFaces polls until both are non-null, so something else must
     * assign them.
     */
    public static FaceMorph faceMorpher;
    public static FaceDet faceDetector;


    // Recylerview
    private RecyclerView facesRecyclerView;
    private FaceAdapter facesAdapter;


    private Uri imageUri;
    private int maxWidth;
    private int maxHeight;

    private int layoutWidth;
    private int layoutHeight;

    /**
     * Ratio of the full bitmap size to the detection copy, used to map landmarks back; shared by
     * detectFaces and MorphTask, which both overwrite it.
     */
    float scaleX=1, scaleY=1;


    /**
     * Number of faces found in mainBitmap, written on the detection thread and read in the dismiss
     * handler.
     */
    int faceCount = 0;
    /**
     * Set by the detection thread when detection throws, so the dismiss handler closes the
     * activity.
     */
    private boolean importFailed = false;


    /**
     * Sticker last reported by onTouchDown, so touching the same sticker again keeps its border.
     */
    private View lastTouchedView;
    /**
     * True while TextActivity edits an existing sticker, so its result replaces the last child's
     * info instead of adding a sticker.
     */
    private boolean textEditPending = false;


    /**
     * Drawable ids offered in the faces list; the adapter passes the chosen id to MorphTask.
     */
    private final int[] celebDrawables = {R.drawable.celebs00, R.drawable.celebs01, R.drawable.celebs02, R.drawable.celebs03, R.drawable.celebs04,
            R.drawable.celebs05, R.drawable.celebs06, R.drawable.celebs07, R.drawable.celebs08, R.drawable.celebs09, R.drawable.celebs10,
            R.drawable.celebs11, R.drawable.celebs12, R.drawable.celebs13, R.drawable.celebs14, R.drawable.celebs15, R.drawable.celebs16,
            R.drawable.celebs17, R.drawable.celebs18, R.drawable.celebs19, R.drawable.celebs20, R.drawable.celebs21, R.drawable.celebs22,
            R.drawable.celebs23, R.drawable.celebs26, R.drawable.celebs27, R.drawable.celebs28, R.drawable.celebs29, R.drawable.celebs30,
            R.drawable.celebs31, R.drawable.celebs32, R.drawable.celebs33, R.drawable.celebs34, R.drawable.celebs35, R.drawable.celebs36,
            R.drawable.celebs37, R.drawable.celebs38, R.drawable.celebs39, R.drawable.celebs41, R.drawable.celebs42, R.drawable.celebs43,
            R.drawable.celebs44};

    /**
     * Drawable id of the face picked for the latest morph.
     */
    public static int selectedResId;
    InterstitialAd interstitialAd;

    SharedPreferences prefs;
    /**
     * Persisted count of morph requests since the rating dialog last appeared; ignored once
     * ratingDone is true.
     */
    private int clickCounter=0;
    private boolean ratingDone = false;



    /**
     * Handles two request codes: 9082 returns sticker settings from TextActivity, and 1105 returns
     * from the store page opened by the rating dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Clear borders from each existing sticker view
            clearTextBorders();

            // The defaults match the ones openTextEditor sends, so missing extras yield a 200dp
            // sticker at the origin.
            if (requestCode == 9082) {
                Bundle bundle = data.getExtras();

                TextInfo info = new TextInfo();
                info.setX(bundle.getInt("X", 0));
                info.setY(bundle.getInt("Y", 0));
                info.setWidth(bundle.getInt("wi", BitmapUtils.dpToPx(this, 200)));
                info.setHeight(bundle.getInt("he", BitmapUtils.dpToPx(this, 200)));
                info.setText(bundle.getString("text", ""));
                info.setFontName(bundle.getString("fontName", ""));
                info.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
                info.setTextAlpha(bundle.getInt("tAlpha",  100));
                info.setShadowColor(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
                info.setShadowProgress(bundle.getInt("shadowProg", 5));
                info.setBgColor(bundle.getInt("bgColor", Color.TRANSPARENT));
                info.setBgDrawable(bundle.getString("bgDrawable", "0"));
                info.setBgAlpha(bundle.getInt("bgAlpha", 255));
                info.setRotation(bundle.getFloat("rotation", 0.0f));

                // An edit result goes to the last child, the sticker onTextEditRequested read its
                // settings from.
                if (textEditPending) {
                    // Update existing one
                    TextStickerView lastView = (TextStickerView) textStickerLayout.getChildAt(textStickerLayout.getChildCount() - 1);
                    lastView.setTextInfo(info);
                    textEditPending = false;
                } else {
                    clearTextBorders();

                    TextStickerView stickerView = new TextStickerView(this);
                    textStickerLayout.addView(stickerView);
                    stickerView.setTextInfo(info);
                    stickerView.setTextStickerListener(this);
                }
            }
        } else if (requestCode == 9082) {
            textEditPending = false;
        }

        // Checked whatever resultCode is, since the store activity result is not used; leaving the
        // store page is taken as a completed rating and stops future rating prompts.
        if(requestCode==1105){

            Toast.makeText(this,getResources().getString(R.string.thank_toast),Toast.LENGTH_SHORT).show();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isRatingDone",true);
            editor.commit();
            ratingDone = true;

        }
    }

    /**
     * Hides all borders only when a different sticker is touched, so dragging one sticker
     * repeatedly keeps its border.
     */
    @Override
    public void onTouchDown(View view) {
        if (view != lastTouchedView) {
            clearTextBorders();
            lastTouchedView = view;
        }
    }

    @Override
    public void onTouchUp(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_faces:
            case R.id.txt_faces:
                faceRecyclerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_text:
            case R.id.txt_text:
                openTextEditor();
                faceRecyclerLayout.setVisibility(View.GONE);
                break;
            // Borders are cleared first so they are not drawn into the captured image; a null
            // capture shows an error instead of opening the preview.
            case R.id.btn_done:
            case R.id.txt_done:
                clearTextBorders();

                savedBitmap = captureLayout(mainLayout);
                if (savedBitmap != null) {
                    startActivity(new Intent(FaceMorphActivity.this, PreviewImageActivity.class));
                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    /**
     * Order matters: findViews must bind the layouts before computeLayoutSize's bounds are used,
     * and computeLayoutSize must set maxWidth and maxHeight before loadSourceImage reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facemorph);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Reloads after each close so an interstitial is ready for the next show call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                loadAd();
            }
        });
        loadAd();



        prefs = getSharedPreferences("FaceOffPref",MODE_PRIVATE);
        // Restores the rating prompt state saved by the faces list click handler and by the 1105
        // result.
        clickCounter = prefs.getInt("clickCount",0);
        ratingDone = prefs.getBoolean("isRatingDone",false);



        AnimationUtils.loadAnimation(this, R.anim.slide_up);
        AnimationUtils.loadAnimation(this, R.anim.slide_down);

        imageUri = getIntent().getData();

        findViews();
        computeLayoutSize();

        loadSourceImage();
        // A null bitmap means the URI could not be decoded or resizing failed, so the activity
        // closes before any layout work.
        if (mainBitmap == null) {
            Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Set layout size
        int[] size = BitmapUtils.fitSize(mainBitmap.getWidth(), mainBitmap.getHeight(),
                layoutWidth, layoutHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
        mainLayout.setLayoutParams(params);

        mainImageView.setImageBitmap(mainBitmap);
        detectFaces();

    }

    private void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Recycles the static bitmaps and nulls them so a later instance does not reuse recycled
     * pixels.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainBitmap != null) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        if (resourceBitmap != null) {
            resourceBitmap.recycle();
            resourceBitmap = null;
        }
        if (morphedBitmap != null) {
            morphedBitmap.recycle();
            morphedBitmap = null;
        }
    }

    /**
     * Loads the photo bounded by maxWidth, then resizes when either side exceeds its bound or both
     * sides are below their bounds; with bounds 537x799, a 300x400 image is resized but 537x500 is
     * kept as is. Any exception or OutOfMemoryError is printed and swallowed, and onCreate then
     * tests mainBitmap for null.
     */
    private void loadSourceImage() {
        try {
            mainBitmap = BitmapUtils.loadBitmap(imageUri, this, maxWidth);
            Log.i("texting", mainBitmap.getWidth() + " " + maxWidth + " Resizing Image  " +  mainBitmap.getHeight() +" "+ maxHeight);

            if (mainBitmap != null
                    && (mainBitmap.getWidth() > maxWidth || mainBitmap.getHeight() > maxHeight
                        || mainBitmap.getWidth() < maxWidth && mainBitmap.getHeight() < maxHeight)) {

                mainBitmap = BitmapUtils.resizeBitmap(mainBitmap, maxWidth, maxHeight);
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs detection off the UI thread behind a non-cancelable dialog; dismissing that dialog from
     * the worker fires the listener below, which acts on importFailed and faceCount.
     */
    private void detectFaces() {
        importFailed = false;
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                "", getResources().getString(R.string.processing_image), true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Polls every 500 ms until both static helpers exist, blocking only this
                    // worker thread.
                    while (faceMorpher==null || faceDetector==null){
                        Thread.sleep(500);
                    }

                    // Photos within 400x400 are detected at full size and scaleX and scaleY are
                    // left as they are; larger ones go through a copy resized within 400x400, and
                    // the ratios map points back, e.g. an 800x600 photo with a 400x300 copy gives
                    // scale 2 and 2.
                    if(mainBitmap.getWidth()<=400&& mainBitmap.getHeight()<=400) {

                        Log.i("testing", "Detect Point on Bitmap");
                        mainFaces = FaceMorphActivity.faceDetector.detect(mainBitmap);
                    }else{
                        Log.i("testing", "Resizing Bitmap");
                        Bitmap detectionBitmap = BitmapUtils.resizeBitmap(mainBitmap,400,400);
                        mainFaces = FaceMorphActivity.faceDetector.detect(detectionBitmap);

                        scaleX = (float)mainBitmap.getWidth() / (float) detectionBitmap.getWidth();
                        scaleY = (float)mainBitmap.getHeight() / (float) detectionBitmap.getHeight();
                        detectionBitmap.recycle();

                    }
                    faceCount = 0;
                    if (mainFaces != null) {
                        faceCount = mainFaces.size();
                    }

                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                    importFailed = true;
                }

                progressDialog.dismiss();
            }
        }).start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (importFailed) {
                    Toast.makeText(FaceMorphActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // No face means nothing to morph onto; the OK button finishes and also ends
                    // the process with System.exit.
                    if (faceCount == 0) {

                        int style;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            style = android.R.style.Theme_DeviceDefault_Dialog;
                        } else {
                            style = android.R.style.Theme_Dialog;
                        }

                        new AlertDialog.Builder(FaceMorphActivity.this, style)
                                .setTitle(getResources().getString(R.string.face_err_title))
                                .setIcon(R.mipmap.icon)
                                .setMessage(getResources().getString(R.string.face_err_msg))
                                .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        System.exit(0);
                                    }
                                })
                                .create().show();
                    } else if (faceCount >= 1) {
                        // Only the first detected face is used; its landmarks are scaled in place,
                        // e.g. point (120, 90) becomes (240, 180) with scale 2, so they match
                        // mainBitmap pixels.
                        mainLandmarks = mainFaces.get(0).getFaceLandmarks();

                        if(scaleX!=1f || scaleY!=1f) {
                            for (Point point : mainLandmarks) {
                                point.x = (int) (point.x * scaleX);
                                point.y = (int) (point.y * scaleY);
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Screen size minus 2dp horizontally and 107dp vertically gives the display area, and half of
     * it caps bitmap size; on a 1080x1920 screen where dpToPx returns 6 and 321, this yields
     * 1074x1599 and caps of 537x799.
     */
    private void computeLayoutSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        layoutWidth = displayMetrics.widthPixels - BitmapUtils.dpToPx(this, 2);
        layoutHeight = displayMetrics.heightPixels - BitmapUtils.dpToPx(this, 107);

        maxWidth = layoutWidth / 2;
        maxHeight = layoutHeight / 2;
    }

    private void findViews() {

        mainImageView = findViewById(R.id.main_img);
        faceRecyclerLayout = findViewById(R.id.face_recycler_layout);


        mainLayout = findViewById(R.id.main_rel);
        textStickerLayout = findViewById(R.id.txt_stkr_rel);

        // Listen touch events
        mainImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clearTextBorders();
                }
                return false;
            }
        });

        facesRecyclerView = findViewById(R.id.default_faces_recyclerview);
        facesRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        facesRecyclerView.setLayoutManager(layoutManager);

        facesAdapter = new FaceAdapter(this, celebDrawables);
        facesRecyclerView.setAdapter(facesAdapter);

        facesAdapter.setOnItemClickListener(new FaceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, final int resId) {

                // Until a rating is recorded, clicks with clickCounter 0 to 3 morph right away and
                // raise the saved count; the fifth click resets it to 0 and shows the rating
                // dialog, so the prompt appears every fifth pick, counted across sessions.
                if(!ratingDone){

                    if (clickCounter < 4) {
                        SharedPreferences.Editor editor = prefs.edit();
                        clickCounter++;
                        editor.putInt("clickCount", clickCounter);
                        editor.commit();

                        new MorphTask().execute(resId);
                    }else {

                        SharedPreferences.Editor editor = prefs.edit();
                        clickCounter=0;
                        editor.putInt("clickCount", clickCounter);
                        editor.commit();

                        final Dialog dialog = new Dialog(FaceMorphActivity.this);
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.rating_dialog);

                        // The dialog cannot be dismissed with back, so one of its two buttons must
                        // run, and both start the morph.
                        dialog.setCancelable(false);
                        TextView button1 = dialog.findViewById(R.id.button1);
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if(interstitialAd.isLoaded()){
                                    interstitialAd.show();
                                }
                                new MorphTask().execute(resId);
                            }
                        });

                        TextView button2 = dialog.findViewById(R.id.button2);
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Opens the store listing for this package; request code 1105
                                // routes the return to onActivityResult, which marks the rating
                                // done.
                                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                                Intent in = new Intent(Intent.ACTION_VIEW);
                                in.setData(Uri.parse(url));
                                startActivityForResult(in,1105);

                                dialog.dismiss();
                                new MorphTask().execute(resId);
                            }
                        });

                        dialog.show();

                    }



                }else {
                    new MorphTask().execute(resId);
                }
            }
        });
    }

    /**
     * Starts TextActivity for a new sticker with a 200dp square centered in the sticker layout; X
     * is half the layout width minus 100dp, the half size of the box.
     */
    private void openTextEditor() {
        Intent intent = new Intent(this, TextActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("X", textStickerLayout.getWidth() / 2 - BitmapUtils.dpToPx(this, 100));
        bundle.putInt("Y", textStickerLayout.getHeight() / 2 - BitmapUtils.dpToPx(this, 100));
        bundle.putInt("wi", BitmapUtils.dpToPx(this, 200));
        bundle.putInt("he", BitmapUtils.dpToPx(this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.WHITE);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 5);
        bundle.putInt("bgDrawable", 0);
        bundle.putInt("bgColor", Color.BLACK);
        bundle.putInt("bgAlpha", 125);
        bundle.putFloat("rotation", 0.0f);

        intent.putExtras(bundle);
        startActivityForResult(intent, 9082);
    }


    /**
     * Hides the selection border of every TextStickerView child, so only the sticker being worked
     * on shows one.
     */
    public void clearTextBorders() {
        int childCount = textStickerLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = textStickerLayout.getChildAt(i);
            if (view instanceof TextStickerView) {
                ((TextStickerView) view).setBorderVisibility(false);
            }
        }
    }

    /**
     * Assumes the sticker requesting edit is the last child and that at least one child exists;
     * the flag makes the 9082 result update it rather than add a new sticker.
     */
    @Override
    public void onTextEditRequested() {
        textEditPending = true;

        // Open the text editor with the last sticker's settings
        TextStickerView lastView = (TextStickerView) textStickerLayout.getChildAt(textStickerLayout.getChildCount() - 1);
        TextInfo info = lastView.getTextInfo();
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", (int) info.getX());
        bundle.putInt("Y", (int) info.getY());
        bundle.putInt("wi", info.getWidth());
        bundle.putInt("he", info.getHeight());
        bundle.putString("text", info.getText());
        bundle.putString("fontName", info.getFontName());
        bundle.putInt("tColor", info.getTextColor());
        bundle.putInt("tAlpha", info.getTextAlpha());
        bundle.putInt("shadowColor", info.getShadowColor());
        bundle.putInt("shadowProg", info.getShadowProgress());
        bundle.putString("bgDrawable", info.getBgDrawable());
        bundle.putInt("bgColor", info.getBgColor());
        bundle.putInt("bgAlpha", info.getBgAlpha());
        bundle.putFloat("rotation", info.getRotation());

        intent.putExtras(bundle);
        startActivityForResult(intent, 9082);
    }


    /**
     * Renders the layout and its children at their current size into an ARGB_8888 bitmap;
     * createBitmap throws when the layout has not been measured to a positive size, which returns
     * null here.
     */
    private Bitmap captureLayout(RelativeLayout layout) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layout.draw(canvas);
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Morphs the drawable id given to execute onto the photo; doInBackground returns -1 when the
     * drawable has no detectable face and 0 after a morph, and onPostExecute shows a toast or the
     * result.
     */
    public class MorphTask extends AsyncTask<Integer, Integer, Integer> {

        ProgressDialog progressDialog;

        @Override
        protected Integer doInBackground(Integer... params) {




            final int resId = params[0];

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Disables density scaling so the drawable decodes at its stored pixel size before the
            // same resize rule as the photo is applied.
            options.inScaled = false;



            selectedResId = resId;
            resourceBitmap = BitmapFactory.decodeResource(getResources(), resId, options);


            if (resourceBitmap.getWidth() > maxWidth || resourceBitmap.getHeight() > maxHeight
                    || resourceBitmap.getWidth() < maxWidth
                    && resourceBitmap.getHeight() < maxHeight) {

                resourceBitmap = BitmapUtils.resizeBitmap(resourceBitmap, maxWidth, maxHeight);
            }

            Log.i("testing", "Resizing Bitmap");

            // The drawable is always detected on a copy within 400x400, unlike the photo, and the
            // scale ratios computed next map the points back to resourceBitmap.
            Bitmap detectionBitmap = BitmapUtils.resizeBitmap(resourceBitmap,400,400);
            resourceFaces = faceDetector.detect(detectionBitmap);

            scaleX = (float)resourceBitmap.getWidth() / (float)detectionBitmap.getWidth();
            scaleY = (float)resourceBitmap.getHeight() / (float)detectionBitmap.getHeight();
            detectionBitmap.recycle();

            if (resourceFaces == null || resourceFaces.size() == 0) {
                return -1;
            }

            resourceLandmarks = resourceFaces.get(0).getFaceLandmarks();


            if(scaleX!=1f || scaleY!=1f) {
            for (Point point : resourceLandmarks) {
                point.x = (int) (point.x * scaleX);
                point.y = (int) (point.y * scaleY);
            }
            }


            // Passes resourceLandmarks, mainLandmarks, both bitmaps and a mutable copy of the
            // drawable as output; mainLandmarks must already be set by detectFaces, and the morph
            // result is written into morphedBitmap.
            morphedBitmap = resourceBitmap.copy(resourceBitmap.getConfig(), true);
            long t1 = System.currentTimeMillis();
            Log.i("texting",resourceBitmap.getWidth() + " Bitmap Sizes " +  mainBitmap.getWidth());


            faceMorpher.facemorph(resourceLandmarks, mainLandmarks, resourceBitmap, mainBitmap, morphedBitmap );
            resourceBitmap.recycle();

            resourceBitmap=null;

            long t2 = System.currentTimeMillis();
            Log.i("texting", "Time : " + (t2 - t1));

            return 0;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(FaceMorphActivity.this,
                    "", getResources().getString(R.string.plzwait));
        }

        @Override
        protected void onPostExecute(Integer integer) {

            progressDialog.dismiss();

            // A negative result keeps the current image; otherwise the layout is resized to the
            // morph result's fitted size before showing it, since the drawable and photo sizes can
            // differ.
            if (integer < 0) {
                Toast.makeText(FaceMorphActivity.this, getResources().getString(R.string.face_err_warnn), Toast.LENGTH_SHORT).show();
            } else {
                int[] size = BitmapUtils.fitSize(morphedBitmap.getWidth(), morphedBitmap.getHeight(),
                        layoutWidth, layoutHeight);
                Log.i("texting", morphedBitmap.getWidth() + " morphedBitmap Bitmap Sizes " + size[0]);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
                mainLayout.setLayoutParams(params);

                mainImageView.setImageBitmap(morphedBitmap);
            }
        }
    }
}
