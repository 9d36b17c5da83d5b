// Stand-in for the AnimatedCheckBox view library, which no registry here serves: a plain checkbox
// that shows and toggles, without the animation.
package it.emperor.animatedcheckbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AnimatedCheckBox extends CheckBox {
    public AnimatedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
