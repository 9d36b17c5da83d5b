package best.hh.musicplayerapp.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Shows a native ad in the exit dialog: its headline.
 */
public class NativeMediumView extends TextView {
    public NativeMediumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        setText(nativeAd.getHeadline());
    }
}
