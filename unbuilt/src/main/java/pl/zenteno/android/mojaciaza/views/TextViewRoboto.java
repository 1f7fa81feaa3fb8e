/*
 * A TextView that sets its typeface through FontHelper. The no-attribute constructor applies the
 * normal style. The attribute constructors read an int style from the first entry of
 * StyleableAttrs.TextViewRoboto, defaulting to Typeface.NORMAL, and apply that instead.
 */
package pl.zenteno.android.mojaciaza.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import pl.zenteno.android.mojaciaza.FontHelper;
import pl.zenteno.android.mojaciaza.StyleableAttrs;

public class TextViewRoboto extends AppCompatTextView {
    public TextViewRoboto(Context context) {
        super(context);
        FontHelper.applyFont(context, this, (Typeface.NORMAL));
    }

    public final void applyRobotoStyle(Context context, AttributeSet attrs) {
        final Resources.Theme theme = context.getTheme();
        // No default style attribute or resource is passed, so only XML attributes and the theme
        // supply the value.
        TypedArray attributes = theme.obtainStyledAttributes(attrs, StyleableAttrs.TextViewRoboto, 0, 0);
        int style = attributes.getInt(0, Typeface.NORMAL);
        // The TypedArray is recycled right after the read and must not be used afterwards.
        attributes.recycle();
        FontHelper.applyFont(context, this, style);
    }

    public TextViewRoboto(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoStyle(context, attrs);
    }

    public TextViewRoboto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRobotoStyle(context, attrs);
    }
}
