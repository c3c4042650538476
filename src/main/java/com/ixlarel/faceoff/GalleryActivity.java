/*
 * Lists the JPEG files in the Face Off folder under the public DCIM directory as a grid of
 * thumbnails, newest first, and lets the user open or delete each one. onCreate builds the list
 * once through listImageUris and hands the same List to ImageAdapter, so the adapter, the click
 * handlers and the empty-state check after a delete all read one shared list by position. A tap,
 * or Open in the long-press dialog, passes the file path to ShareImageActivity and then shows the
 * interstitial if one has loaded. Delete in that dialog removes the file and its list entry. The
 * interstitial requests a new ad each time it is closed, and the banner is hidden when no network
 * is connected.
 */
package com.ixlarel.faceoff;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryActivity extends AppCompatActivity {
    /**
     * ArrayAdapter is built on this same list object, so adapter.remove in the delete path shrinks
     * it too; grid positions index straight into it.
     */
    private List<Uri> imageUris;
    private ImageAdapter adapter;
    private Typeface typeface;
    InterstitialAd interstitialAd;
    /**
     * Matched with a case-sensitive endsWith on the whole path, so each case variant must be
     * listed and a name such as photo.Jpg is not picked up.
     */
    String[] extensions = {"jpg", "jpeg", "JPG", "JPEG"};

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The banner request is sent before the connectivity check; without a connected network
        // the view is only hidden.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if (isNetworkAvailable() == false) {
            mAdView.setVisibility(View.GONE);
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Requesting a new ad in onAdClosed keeps one ready for the next open, since a shown
        // interstitial is not shown again; the click handlers check isLoaded(), so a pending or
        // failed load just skips the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();

        GridView gallery = findViewById(R.id.gallery_grid);

        // Only the Face Off subfolder of this path is scanned, the folder
        // PreviewImageActivity.saveImage writes to.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        imageUris = listImageUris(path);
        adapter = new ImageAdapter(this, imageUris);
        gallery.setAdapter(adapter);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(GalleryActivity.this, ShareImageActivity.class);
                // getPath() of a file Uri is the absolute file path, and that plain path is what
                // goes into the "uri" extra, not the Uri string.
                intent.putExtra("uri", imageUris.get(position).getPath());
                startActivity(intent);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Uri uri = imageUris.get(position);
                GalleryActivity.this.showOptionsDialog(uri);
                // Returning true consumes the long press, so the item click listener does not also
                // run for it.
                return true;
            }
        });
        View backbtn = findViewById(R.id.btn_back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a missing file returns
     * false with no broadcast. The scan broadcast goes out for an existing file even when delete
     * failed, so the media provider rechecks that path either way, while the toast shows only on
     * success. The caller shows its own error toast on false.
     */
    private boolean deleteImage(Uri item) {
        boolean ret = false;
        File fdelete = new File(item.getPath());
        if (fdelete.exists()) {
            ret = fdelete.delete();

            //update media provider
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fdelete));
            sendBroadcast(intent);

            if (ret) Toast.makeText(GalleryActivity.this, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    private void showOptionsDialog(final Uri uri) {
        final Dialog dialog = new Dialog(this);
        // requestFeature must run before setContentView, otherwise the window throws; Open, Delete
        // and Cancel each dismiss the dialog themselves.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);

        TextView openbtn = dialog.findViewById(R.id.open);
        openbtn.setTypeface(typeface);
        openbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GalleryActivity.this, ShareImageActivity.class);
                intent.putExtra("uri", uri.getPath());
                startActivity(intent);
                dialog.dismiss();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        TextView deletebtn = dialog.findViewById(R.id.delete);
        deletebtn.setTypeface(typeface);
        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean success = GalleryActivity.this.deleteImage(uri);
                if (success) {
                    // Because adapter and imageUris share one list, the size check below already
                    // sees the removal; with nothing left the empty message is shown.
                    adapter.remove(uri);
                    adapter.notifyDataSetChanged();

                    if (imageUris.size() == 0) {
                        findViewById(R.id.txt_nopics).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.txt_nopics).setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(GalleryActivity.this, getResources().getString(R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        TextView cancelbtn = dialog.findViewById(R.id.cancel);
        cancelbtn.setTypeface(typeface);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Collects regular files directly inside rootDir/Face Off, without descending into subfolders,
     * whose path ends with one of extensions. A missing folder, a null listFiles result or no
     * match returns an empty list without touching txt_nopics; otherwise txt_nopics is hidden and
     * the Uris come back by lastModified, newest first.
     */
    private List<Uri> listImageUris(String rootDir) {
        List<Uri> imageUris = new ArrayList<>();
        Uri uri = null;

        Map<Uri, Long> fileUris = new HashMap<>();

        // File(String, String) resolves the child under rootDir even with its leading slash.
        File dir = new File(rootDir, "/Face Off");
        File[] foundsFiles = null;
        if (dir.isDirectory()) {
            foundsFiles = dir.listFiles();
            if (foundsFiles != null && foundsFiles.length > 0) {
                for (File file : foundsFiles) {
                    if (!file.isDirectory()) {
                        for (int i = 0; i < extensions.length; i++) {
                            if (file.getAbsolutePath().endsWith(extensions[i])) {
                                uri = Uri.fromFile(file);
                                // Values are modification times; files with the same timestamp all stay.
                                fileUris.put(uri, file.lastModified());
                            }
                        }

                    }
                }
            }
        }

        if (fileUris.size() == 0) {
            return imageUris;
        }
        findViewById(R.id.txt_nopics).setVisibility(View.GONE);


        List<Uri> sorts = new ArrayList<>(fileUris.keySet());
        // Ascending by modification time, reversed by the loop below. Example: a at 100, b at 300,
        // c at 200 sort to a, c, b and are returned as b, c, a.
        Collections.sort(sorts, (a, b) -> fileUris.get(a).compareTo(fileUris.get(b)));
        int len = sorts.size();

        // newest first
        for (int i = len - 1; i >= 0; i--) {
            imageUris.add(sorts.get(i));
        }

        return imageUris;
    }

    /**
     * Stored as the cell view's tag, so a recycled convertView reuses its ImageView lookup instead
     * of searching the layout again.
     */
    class ThumbnailHolder {
        ImageView thumbnail;
        Uri uri;

        public ThumbnailHolder(View view) {
            thumbnail = view.findViewById(R.id.thumbnail_image);
        }
    }

    public class ImageAdapter extends ArrayAdapter<Uri> {
        Context context;

        public ImageAdapter(Context context, List<Uri> objects) {
            // The resource id is 0 because getView inflates its own layout and never uses
            // ArrayAdapter's default item view.
            super(context, 0, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ThumbnailHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.picker_grid_item_gallery_thumbnail, null);
                holder = new ThumbnailHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ThumbnailHolder) convertView.getTag();
            }

            // getItem reads the shared list at this position. thumbnail(0.1f) first shows the same
            // image loaded at a tenth of the target size, and into() on a recycled ImageView
            // replaces any request still pending for its earlier item.
            Uri uri = getItem(position);

            // load the thumbnail, with placeholder and error images
            Glide.with(context).load(uri.toString())
                    .thumbnail(0.1f)
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .into(holder.thumbnail);

            holder.uri = uri;

            return view;
        }
    }

    /**
     * True only when an active network exists and reports connected; it decides just whether the
     * banner stays visible.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
