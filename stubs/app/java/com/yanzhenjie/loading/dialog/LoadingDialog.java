// Stand-in for the loading dialog library: a dialog showing a spinning progress circle.
package com.yanzhenjie.loading.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {
    private final ProgressBar progress;

    public LoadingDialog(Context context) {
        super(context);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        setContentView(progress);
    }

    // The circle takes the first colour.
    public void setCircleColors(int... colors) {
        if (colors.length > 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }
}
