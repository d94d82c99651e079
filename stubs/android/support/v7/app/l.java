package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the support library's dialog under its renamed name. No registry serves this
 * name; the app uses it as a plain android.app.Dialog.
 */
public class l extends Dialog {

    public l(Context context) {
        super(context);
    }
}
