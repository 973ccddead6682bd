/*
 * A stand-in for mehdi.sakout.fancybuttons.FancyButton (the FancyButtons library, not served by any
 * registry here): a bordered, filled button holding one text label, with only the members the app
 * calls. It reads android:text from its layout.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyButton extends LinearLayout {

    private final TextView textView;
    private final GradientDrawable shape = new GradientDrawable();

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);
        setPadding(padding, padding / 2, padding, padding / 2);
        shape.setCornerRadius(4 * density);
        shape.setColor(Color.TRANSPARENT);
        shape.setStroke((int) Math.max(1, density), Color.TRANSPARENT);
        setBackground(shape);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        if (attrs != null) {
            // Reads only android:text; the library's fb_ attributes such as fb_text,
            // fb_defaultColor, fb_borderColor, fb_radius and fb_iconResource are ignored here, so
            // the button starts with a transparent fill and border.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence text = a.getText(0);
            a.recycle();
            textView.setText(text);
        }
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setBorderColor(int color) {
        float density = getResources().getDisplayMetrics().density;
        shape.setStroke((int) Math.max(1, density), color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
        invalidate();
    }
}
