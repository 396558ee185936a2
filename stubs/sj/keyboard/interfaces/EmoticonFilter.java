/* Stand-in for XhsEmoticonsKeyboard 2.0 (sj.keyboard), not served here: only the members this app calls. */
package sj.keyboard.interfaces;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

/**
 * Runs on every text change of an EmoticonsEditText, e.g. to show emoticons as images.
 */
public abstract class EmoticonFilter {
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);

    /** The app's mipmap or drawable of that name, or null when it has none. */
    public static Drawable getDrawable(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = resources.getIdentifier(name, "drawable", context.getPackageName());
        }
        return id != 0 ? ContextCompat.getDrawable(context, id) : null;
    }
}
