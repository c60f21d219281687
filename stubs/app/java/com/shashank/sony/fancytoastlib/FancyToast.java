// Stand-in for the fancy toast library: a plain toast with the message (type and icon are not drawn).
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

public class FancyToast {
    public static final int ERROR = 1;
    public static final int INFO = 2;

    private FancyToast() {
    }

    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        return Toast.makeText(context, message, duration);
    }
}
