// Stand-in for at.markushi.ui.CircleButton (markushi's circle-button library, not served by Maven
// Central): a plain ImageView that layouts can inflate.
package at.markushi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
