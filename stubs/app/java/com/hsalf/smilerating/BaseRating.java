// Stand-in for the smiley rating library's base view: the five smileys.
package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseRating extends View {
    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    @IntDef({TERRIBLE, BAD, OKAY, GOOD, GREAT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Smiley {
    }

    BaseRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
