/*
 * Pre-fills the editor with the "text" extra. Every click routed to onClick returns RESULT_OK,
 * whatever the view.
 */
package com.ixlarel.textmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlarel.faceoff.R;

/**
 * Edits a sticker's text. Done returns the settings it was started with and the typed text; back cancels.
 */
public class TextActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        editText = findViewById(R.id.edit_text);
        editText.setText(getIntent().getStringExtra("text"));
    }

    @Override
    public void onClick(View view) {
        Intent result = new Intent();
        // Copying all the launching extras first keeps the sticker settings, such as its "X"
        // position, in the result. Only "text" is then overwritten, so the caller can rebuild the
        // sticker.
        result.putExtras(getIntent());
        result.putExtra("text", editText.getText().toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
