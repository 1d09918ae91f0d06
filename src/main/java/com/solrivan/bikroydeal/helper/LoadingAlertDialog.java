/*
 * Wraps one non-cancelable Dialog that shows the loading_alert_dialog layout. The dialog is built
 * once in the constructor and reused by show, dismiss and isShowing.
 */
package com.solrivan.bikroydeal.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import com.solrivan.bikroydeal.R;

import java.util.Objects;

public class LoadingAlertDialog {

  private final Context context;
  private Dialog alertDialog;

  public LoadingAlertDialog(final Context context) {
    this.context = context;

    init();
  }

  private void init() {
    alertDialog = new Dialog(context);
    alertDialog.setContentView(R.layout.loading_alert_dialog);
    // requireNonNull throws NullPointerException at once if the dialog has no window; the size is
    // full width, with height wrapping the content.
    Objects.requireNonNull(alertDialog.getWindow()).setLayout(
      WindowManager.LayoutParams.MATCH_PARENT,
      WindowManager.LayoutParams.WRAP_CONTENT
    );

    // Back press and outside taps cannot close it, so callers must call dismiss themselves.
    alertDialog.setCancelable(false);

    // A transparent window background lets the layout draw its own shape instead of the default
    // dialog frame.
    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public void show() {
    alertDialog.show();
  }

  public void dismiss() {
    alertDialog.dismiss();
  }

  public boolean isShowing() {
    return alertDialog != null && alertDialog.isShowing();
  }

}
