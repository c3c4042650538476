/*
 * Turns the static bitmaps FaceMorphActivity leaves behind (mainBitmap, savedBitmap and the
 * drawable selectedResId) into preview sections that the user can save or share. onCreate sets up
 * the banner, interstitial and app list ads, computes imageWidth, then fills section 3,
 * composePreview (which calls createFrame) and buildTemplate in that order; every section sizes
 * its preview from imageWidth, so it must be set first. Save and share write a JPEG on a worker
 * thread behind a non-cancelable progress dialog and record the outcome in errorResId and
 * savedPath. The dialog's dismiss listener then reads those fields to show an error toast, or a
 * success toast and an ad.
 */
package com.ixlarel.faceoff;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quareto.adslibrary.HouseAd;
import com.quareto.adslibrary.MoreAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Shows up to three results built from the static bitmaps on FaceMorphActivity: a reel template
 * (layout1), FaceMorphActivity.savedBitmap with an inset (layout2), and savedBitmap alone (layout3). A section is
 * hidden when building it fails.
 */
public class PreviewImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Path of the file last written by saveImage or shareImage; both worker threads set it, and
     * the save dismiss listener prints it.
     */
    private String savedPath;
    // The string of the last save or share failure, 0 when it worked. The dismiss listeners read it.
    private int errorResId;
    /**
     * Screen width minus 2 dp. buildTemplate scales the reel to it, and each preview is displayed
     * at imageWidth minus 40 dp.
     */
    private int imageWidth;
    /**
     * Set by buildTemplate and composePreview and passed unchanged to saveImage and shareImage by
     * the section 1 and 2 buttons.
     */
    Bitmap templateBitmap, composedBitmap;
    private ImageView image1, image2, image3;
    private RelativeLayout layout1, layout2, layout3;
    InterstitialAd interstitialAd;

    private void computeImageWidth(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: if dpToPx returns 6 for 2 dp, a 1080 px wide display gives imageWidth 1074.
        imageWidth = metrics.widthPixels - BitmapUtils.dpToPx(this,2);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Only decides whether the banner stays visible; the banner request itself is sent
        // regardless.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Draws savedBitmap at full size, then an inset built from mainBitmap in the bottom-left corner, margin pixels
     * from the left and bottom edges. Any exception or OutOfMemoryError hides layout2.
     */
    private void composePreview() {
        try
        {
            int width = FaceMorphActivity.savedBitmap.getWidth();
            int height = FaceMorphActivity.savedBitmap.getHeight();

            // The same 2 dp value createFrame pads with, so the inset's outer border sits one
            // margin in from the left and bottom edges.
            int margin = BitmapUtils.dpToPx(this,2);

            // Copies savedBitmap's config so the full-size base keeps its pixel format.
            composedBitmap = Bitmap.createBitmap(width, height, FaceMorphActivity.savedBitmap.getConfig());
            Canvas canvas = new Canvas(composedBitmap);
            canvas.drawBitmap(FaceMorphActivity.savedBitmap, 0, 0, null);

            // Example: savedBitmap 900x1200 with margin 6 and a 300x400 scaled inset gives a
            // 306x406 frame drawn at x 6, y 1200 - 406 - 6 = 788.
            Bitmap frame = createFrame(width, height);
            canvas.drawBitmap(frame, margin, height - frame.getHeight() - margin, null);
            // Only the displayed copy goes through scaleBitmap; composedBitmap stays full size for
            // save and share.
            image2.setImageBitmap(BitmapUtils.scaleBitmap(composedBitmap, imageWidth - BitmapUtils.dpToPx(this,40), composedBitmap.getHeight()));
            // frame is already drawn into composedBitmap, so its pixels are no longer needed.
            frame.recycle();
        }
        catch (Exception | OutOfMemoryError e){
            layout2.setVisibility(View.GONE);

        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Called only from onCreate and no AdListener is set here, so nothing requests a new ad
        // after one is shown.
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner request is already sent; without a connected network the view is only hidden.
        if (isNetworkAvailable() == false) {
            mAdView.setVisibility(View.GONE);
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        loadInterstitialAd();



        MoreAppAd moreAppAd = findViewById(R.id.moreAppAd);
        // Shows the app list if HouseAd already has it, otherwise asks MoreAppAd to load it for
        // this package.
        if (HouseAd.isAppListReady()) {
            moreAppAd.showApps(getResources().getString(R.string.dev_name));
        } else {
            moreAppAd.loadApps(getPackageName(), getResources().getString(R.string.dev_name));
        }

        MoreAppAd.titleView.setBackgroundColor(getResources().getColor(R.color.colorHeader));
        MoreAppAd.titleView.setTextColor(getResources().getColor(R.color.colorWhite));
        MoreAppAd.settextcolor(getResources().getColor(R.color.colorHeader));
        // Must run before the sections below, which all size their previews from imageWidth.
        computeImageWidth();

        TextView tagText = findViewById(R.id.tag_text);
        // The fixed " #FaceOff" matches the tag shareImage puts at the start of its share text.
        tagText.setText(getResources().getString(R.string.hashtag) + " #FaceOff");

        image1 = findViewById(R.id.img1);
        image2 = findViewById(R.id.img2);
        image3 = findViewById(R.id.img3);

        layout1 = findViewById(R.id.rel1);
        layout2 = findViewById(R.id.rel2);
        layout3 = findViewById(R.id.rel3);


        // Only this section checks savedBitmap for null. The other two rely on their catch blocks.
        if(FaceMorphActivity.savedBitmap != null){
            image3.setImageBitmap(BitmapUtils.scaleBitmap(FaceMorphActivity.savedBitmap,imageWidth - BitmapUtils.dpToPx(this, 40), FaceMorphActivity.savedBitmap.getHeight()));
        }
        else {
            layout3.setVisibility(View.GONE);
        }

        // Each of these catches its own failures and hides only its own layout, so one failing
        // section leaves the others visible.
        composePreview();
        buildTemplate();

    }

    /**
     * Pads scaledMain by margin pixels in total, margin/2 on each side. With margin 6, a 300x400
     * scaled bitmap gives a 306x406 frame. On failure it hides layout2 and rethrows, so
     * composePreview's catch also runs.
     */
    private Bitmap createFrame(int width, int height) {

        try{
            // mainBitmap is fitted to a third of savedBitmap's dimensions, which composePreview
            // passes in, not to mainBitmap's own size.
            Bitmap scaledMain = BitmapUtils.scaleBitmap(FaceMorphActivity.mainBitmap, width / 3, height / 3);
            int margin = BitmapUtils.dpToPx(this,2);

            // The extra margin pixels are left undrawn around the picture. With an odd margin such
            // as 5, margin / 2 is 2, leaving 2 pixels on the left and top and 3 on the right and
            // bottom.
            Bitmap frame = Bitmap.createBitmap(scaledMain.getWidth() + margin, scaledMain.getHeight() + margin, scaledMain.getConfig());
            Canvas canvas = new Canvas(frame);

            canvas.drawBitmap(scaledMain, margin / 2, margin / 2, null);
            // scaledMain is copied into frame and no longer needed; composePreview recycles the
            // frame itself after drawing it.
            scaledMain.recycle();
            return frame;
        }
        catch (Exception | OutOfMemoryError e){
            layout2.setVisibility(View.GONE);
            throw e;
        }



    }

    /**
     * The reel image is scaled to imageWidth. margin is 10% of its width and space is 5% of its
     * height. Each picture is a square of side width + 10 - 2*margin. For reel at 1000x1000: margin
     * 100, space 50, side 810, drawn at x 100 and y 50, 1050 and 2050.
     */
    public void buildTemplate() {
        int margin;
        int space;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled lets decodeResource scale the drawable for the screen density before
            // scaleBitmap fits it to an imageWidth square.
            options.inScaled = true;
            Bitmap reel = BitmapFactory.decodeResource(getResources(), R.drawable.ic_reel, options);
            // margin, space and every offset below use the dimensions scaleBitmap actually
            // returns.
            reel = BitmapUtils.scaleBitmap(reel, imageWidth, imageWidth);

            margin = (int) (reel.getWidth() *0.1);
            space = (int) (reel.getHeight()*0.05);
            Log.i("testsize",reel.getHeight() + " " + reel.getWidth());

            // three reel frames stacked vertically, each holding one picture
            templateBitmap = Bitmap.createBitmap(reel.getWidth(), reel.getHeight() * 3, reel.getConfig());
            Canvas canvas = new Canvas(templateBitmap);
            // Pictures are drawn before the reels, so the reel copies drawn last lie over them.
            // Their side depends only on reel width, so they stay square even when the reel is
            // not.
            Bitmap scaledMain = Bitmap.createScaledBitmap(FaceMorphActivity.mainBitmap,reel.getWidth()+10 - margin*2,reel.getWidth()+10 - margin *2,true);
            canvas.drawBitmap(scaledMain, margin, space, null);
            Bitmap scaledSaved = Bitmap.createScaledBitmap(FaceMorphActivity.savedBitmap,reel.getWidth()+10 - margin*2,reel.getWidth()+10 - margin *2,true);
            canvas.drawBitmap(scaledSaved, margin, reel.getHeight() + space, null);
            // The selected drawable is decoded here at its density-scaled size and stretched to
            // the same square.
            Bitmap scaledSelected = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), FaceMorphActivity.selectedResId),reel.getWidth()+10 - margin*2,reel.getWidth()+10 - margin *2,true);
            canvas.drawBitmap(scaledSelected, margin, space + reel.getHeight()*2, null);
            // Each reel copy starts at a multiple of reel height, matching the picture tops at
            // space, height + space and 2 * height + space.
            canvas.drawBitmap(reel, 0, 0, null);
            canvas.drawBitmap(reel, 0, reel.getHeight(), null);
            canvas.drawBitmap(reel, 0, reel.getHeight() * 2, null);



            // Only the displayed copy is scaled; templateBitmap stays one reel wide and three
            // reels tall for save and share.
            image1.setImageBitmap(BitmapUtils.scaleBitmap(templateBitmap, imageWidth - BitmapUtils.dpToPx(this,40), templateBitmap.getHeight()));
        }
        catch(Exception | OutOfMemoryError e){
            // Also catches an OutOfMemoryError from the three-reel-tall bitmap, hiding only
            // layout1.
            layout1.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        // Each save and share pair passes its section's bitmap: the built fields for sections 1
        // and 2, and the static savedBitmap itself for section 3.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_home:
                Intent main = new Intent(getApplicationContext(), MainActivity.class);
                // SINGLE_TOP with CLEAR_TOP returns to an existing MainActivity in the task and
                // removes the activities above it, reusing that instance instead of creating a new
                // one.
                main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                finish();
                break;
            case R.id.btn_save1:
                saveImage(templateBitmap);
                break;
            case R.id.btn_share1:
                shareImage(templateBitmap);
                break;
            case R.id.btn_save2:
                saveImage(composedBitmap);
                break;
            case R.id.btn_share2:
                shareImage(composedBitmap);
                break;
            case R.id.btn_save3:
                saveImage(FaceMorphActivity.savedBitmap);
                break;
            case R.id.btn_share3:
                shareImage(FaceMorphActivity.savedBitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Writes a new JPEG at quality 100 into DCIM/Face Off on a worker thread, behind a
     * non-cancelable progress dialog. These are the files GalleryActivity lists. Dismissing the
     * dialog shows the path toast and then an ad, or only the error when the save failed.
     */
    private void saveImage(final Bitmap bitmap) {

        // Indeterminate and, after setCancelable(false), not closable by the user, so only the
        // worker thread's dismiss() ends it and runs the listener.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
        dialog.setCancelable(false);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset on each run so a failure from an earlier save or share is not reported for
                // this one.
                errorResId = 0;
                try {
                    File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File myDir = new File(root, "/Face Off");

                    if (!myDir.exists()) {
                        if (!myDir.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            // A folder that cannot be created dismisses at once with
                            // create_dir_err and skips the write.
                            errorResId = R.string.create_dir_err;
                            dialog.dismiss();
                            return;
                        }
                    }
                    // The current millisecond time gives each save its own file name instead of
                    // overwriting an earlier one.
                    String name = "Photo_" + System.currentTimeMillis();
                    String fname = name + ".jpg";
                    savedPath = myDir.getPath() + File.separator + fname;
                    File file = new File(savedPath);

                    try {
                        if (!file.exists()) file.createNewFile();
                        // try-with-resources closes the stream even when compress or flush throws;
                        // 100 is the highest JPEG quality.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        }

                        // Registers the new file with the media provider; GalleryActivity itself
                        // lists the folder directly.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResId = R.string.error_while_saving;
                    }

                    // Keeps the progress dialog visible for one second even on a quick save; it
                    // also runs after a write error.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // Runs the dismiss listener below, which reads errorResId and savedPath as set
                // above.
                dialog.dismiss();
            }
        });
        thread.start();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (errorResId != 0) {
                    Toast.makeText(getApplicationContext(), getString(errorResId), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + savedPath, Toast.LENGTH_SHORT).show();

                // Tries a loaded interstitial first, then a ready HouseAd through the static
                // showAd, and otherwise creates a HouseAd and shows it directly.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else if (HouseAd.isAdReady()) {
                    HouseAd.showAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                } else {
                    HouseAd houseAd = new HouseAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                    houseAd.show();
                }
            }
        });

    }

    /**
     * Writes the bitmap to DCIM/Face Off/.temp/tempimg.jpg and opens a chooser for an ACTION_SEND
     * intent carrying it as a content Uri along with a subject and text. It uses the same
     * worker-thread and progress-dialog pattern as saveImage. On success the dismiss listener only
     * shows an ad; on failure it shows share_error or create_dir_err.
     */
    private void shareImage(final Bitmap bitmap) {

        final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.plzwait), true);
        dialog.setCancelable(false);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                errorResId = 0;
                try {
                    File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    // The .temp folder sits inside the folder GalleryActivity scans, but that scan
                    // skips subfolders, so the temp file never shows in the grid.
                    File myDir = new File(root, "/Face Off/.temp");

                    if (!myDir.exists()) {
                        if (!myDir.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            errorResId = R.string.create_dir_err;
                            dialog.dismiss();
                            return;
                        }
                    }
                    // A fixed name means every share overwrites the same file, so only one temp
                    // image is kept.
                    String name = "tempimg";
                    String fname = name + ".jpg";
                    // savedPath now points at the temp file, replacing any path from an earlier
                    // save.
                    savedPath = myDir.getPath() + File.separator + fname;
                    File file = new File(savedPath);

                    try {
                        if (!file.exists()) file.createNewFile();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        }

                        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        // The text is the hashtag and localized strings with the app name,
                        // followed by a store link built from this package name.
                        String shareText = "#FaceOff \n" + getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        // The authority must equal the FileProvider authority declared for this
                        // package, otherwise getUriForFile throws IllegalArgumentException. That
                        // exception is caught below: no chooser opens and share_error shows.
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                        // Grants read and write on the content Uri to the package of every
                        // activity that can handle the intent, so whichever target is picked in
                        // the chooser can open the file.
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        // When this line is reached without an exception, errorResId stays 0 and
                        // the dismiss listener goes straight to the ad fallback.
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareusing)));

                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResId = R.string.share_error;
                    }


                } catch (Exception e) {
                }
                // Unlike saveImage there is no sleep, so the dialog closes as soon as the chooser
                // is started or the error is recorded.
                dialog.dismiss();
            }
        });
        thread.start();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (errorResId != 0) {
                    Toast.makeText(getApplicationContext(), getString(errorResId), Toast.LENGTH_LONG).show();
                    return;
                }
                // Same ad fallback order as saveImage, without a success toast.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else if (HouseAd.isAdReady()) {
                    HouseAd.showAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                } else {
                    HouseAd houseAd = new HouseAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                    houseAd.show();
                }
            }
        });
    }
}
