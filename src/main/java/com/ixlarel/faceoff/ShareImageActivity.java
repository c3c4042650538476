/*
 * Displays the file through a file Uri, but shares it through a content Uri. The content Uri comes
 * from the FileProvider whose authority is the package name plus ".provider", and the receiving
 * app is given read access to it.
 */
package com.ixlarel.faceoff;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows a saved picture, whose file path comes in the extra "uri", and shares it.
 */
public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        // Without the "uri" extra, new File(null) throws a NullPointerException and the activity
        // fails to start.
        file = new File(getIntent().getStringExtra("uri"));
        ((ImageView) findViewById(R.id.share_img)).setImageURI(Uri.fromFile(file));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // getUriForFile throws IllegalArgumentException if the file lies outside the paths
                // configured for this provider.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
                // Without this flag, the app picked in the chooser could not open the content Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.shareusing)));
                break;
        }
    }
}
