/*
 * Launcher screen. On creation it fills FaceMorphActivity's static faceDetector and faceMorpher
 * only if they are null, so later launches in the same process reuse the same instances. The pick
 * button starts a system chooser for any image type, and a successful result forwards the chosen
 * Uri as the data of a FaceMorphActivity intent.
 */
package com.ixlarel.faceoff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.cvlab.dlib.FaceDet;
import com.example.cvlab.dlib.FaceMorph;

/**
 * The launcher: creates the face helpers that FaceMorphActivity waits for, picks a photo for it and opens the
 * gallery of saved pictures.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches, so results from other requests are ignored.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (FaceMorphActivity.faceDetector == null) {
            FaceMorphActivity.faceDetector = new FaceDet();
        }
        if (FaceMorphActivity.faceMorpher == null) {
            FaceMorphActivity.faceMorpher = new FaceMorph();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_pick:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            case R.id.btn_gallery:
                startActivity(new Intent(this, GalleryActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent opens nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Intent morph = new Intent(this, FaceMorphActivity.class);
            morph.setData(data.getData());
            startActivity(morph);
        }
    }
}
