/*
 * Differs from NoInternetActivity only in its layout, which must still contain reloadBtn and
 * exitBtn.
 */
package com.solrivan.bikroydeal.activity;

import com.solrivan.bikroydeal.R;

/**
 * Shown when the server is down or being updated, with the same reload and exit buttons.
 */
public class ServerUpdateActivity extends NoInternetActivity {

    public ServerUpdateActivity() {
        super(R.layout.activity_server_update);
    }
}
