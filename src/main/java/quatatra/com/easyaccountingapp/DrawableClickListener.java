package quatatra.com.easyaccountingapp;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listeners for the icons drawn inside a text field.
 */
public class DrawableClickListener {

    /**
     * Runs onDrawableClick when a touch is lifted over the field's right-hand compound drawable.
     * Other touches are left to the field itself.
     */
    public static abstract class RightDrawableClickListener implements View.OnTouchListener {
        TextView view;

        public RightDrawableClickListener(TextView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable drawable = view.getCompoundDrawables()[2];
            if (event.getAction() == MotionEvent.ACTION_UP && drawable != null
                    && event.getX() >= view.getWidth() - view.getPaddingRight() - drawable.getBounds().width()) {
                return onDrawableClick();
            }
            return false;
        }

        /**
         * Returns true when the touch was handled.
         */
        public abstract boolean onDrawableClick();
    }
}
