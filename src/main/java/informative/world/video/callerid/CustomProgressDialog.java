/*
 * Wraps one ProgressDialog per instance: show sets the message and shows it, and dismiss hides it
 * again.
 */
package informative.world.video.callerid;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog that the user cannot cancel.
 */
public class CustomProgressDialog {
    private final ProgressDialog dialog;

    public CustomProgressDialog(Context context) {
        dialog = new ProgressDialog(context);
        // The back key cannot close it, so only dismiss does.
        dialog.setCancelable(false);
    }

    public void show(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismiss(String message) {
        // Calling dismiss when the dialog is not showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
