/*
 * Both buttons end this screen: reload first starts StartingActivity with a new explicit intent,
 * while exit starts nothing. The layout comes from the constructor, so a subclass keeps the same
 * handlers over its own layout.
 */
package com.solrivan.bikroydeal.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrivan.bikroydeal.R;

/**
 * Shown when there is no network at start. Reload runs the start-up check again; exit closes.
 */
public class NoInternetActivity extends AppCompatActivity {

    private final int layoutId;

    public NoInternetActivity() {
        this(R.layout.activity_no_internet);
    }

    /**
     * Android creates activities through the public no-argument constructor, so each subclass
     * needs its own that passes its layout.
     */
    protected NoInternetActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        // The layout must contain reloadBtn and exitBtn, or findViewById returns null here.
        findViewById(R.id.reloadBtn).setOnClickListener(v -> {
            startActivity(new Intent(this, StartingActivity.class));
            finish();
        });
        findViewById(R.id.exitBtn).setOnClickListener(v -> finish());
    }
}
