package quatatra.com.easyaccountingapp.Alert;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Message dialogs shared by the screens.
 */
public class Alert {
    /**
     * Shows the message with a single OK button that closes the dialog. The context must be an
     * activity with an AppCompat theme.
     */
    public static void alertwithonebutton(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
