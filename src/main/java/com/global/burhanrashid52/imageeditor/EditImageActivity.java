/*
 * Stand-in for the photo editor activity the admin forms open on an image (drawing, text and
 * filters on a picture); the editor itself is not rebuilt. It shows the image it is given
 * ("locationUri", else the URL or name under "location") and on OK returns it unchanged as the
 * result's data, with the "width" and "height" extras it was started with.
 */
package com.global.burhanrashid52.imageeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

public class EditImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Uri imageUri = getImageUri();
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        if (imageUri != null) {
            Picasso.with(this).load(imageUri).into(image);
        }
        content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            Intent result = new Intent();
            result.setData(imageUri);
            result.putExtra("width", getIntent().getIntExtra("width", -1));
            result.putExtra("height", getIntent().getIntExtra("height", -1));
            setResult(imageUri == null ? RESULT_CANCELED : RESULT_OK, result);
            finish();
        });
        content.addView(done);
        setContentView(content);
    }

    private Uri getImageUri() {
        Uri uri = getIntent().getParcelableExtra("locationUri");
        if (uri != null) {
            return uri;
        }
        String location = getIntent().getStringExtra("location");
        return location == null || location.isEmpty() ? null : Uri.parse(location);
    }
}
