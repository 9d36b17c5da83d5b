/*
 * Shows a dimmed dialog that displays a native ad if one was supplied, or an empty-state text if
 * not, with a finish action and a cancel action. The caller must pass the ad with setNativeAd and
 * the listener with setClickListener before the view is created, because onViewCreated reads the
 * ad only once. An atomic flag records whether the dialog is on screen. It is raised in show and
 * onResume and lowered in onDismiss, and getIsShowing lets callers check it before showing the
 * dialog again.
 */
package best.hh.musicplayerapp.ad;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import best.hh.musicplayerapp.R;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackAdmobDialogFragment extends DialogFragment {
    private  TextView finishView;
    private  NativeMediumView adView;
    private  TextView emptyTextView;
    private  TextView tvCancel;
    /**
     * Stays null until setNativeAd is called; onViewCreated checks it to choose between filling
     * the ad view and showing the empty text.
     */
    private UnifiedNativeAd nativeAd = null;
    private BackAdmobDialogFragment.OnClickListener clickListener;
    /**
     * Atomic, so a read from another thread sees the latest value; show sets it before calling
     * super.show, so a check made right after show already reads true.
     */
    private final AtomicBoolean isShowing = new AtomicBoolean(false);

    public static BackAdmobDialogFragment newInstance() {
        return new BackAdmobDialogFragment();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        this.isShowing.set(true);
        super.show(manager, tag);
    }

    @Override public void onResume() {
        super.onResume();
        // Raised again on resume so the flag is also true when the dialog comes back after being
        // recreated, a path on which show is not called.
        this.isShowing.set(true);
    }

    @Override public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Lowered on every dismissal path: the finish button, the cancel button or the back key.
        this.isShowing.set(false);
    }

    public boolean getIsShowing() {
        return isShowing.get();
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_back_admob, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips the window setup when the fragment is not attached to a context.
        if (getContext() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the content behind the dialog to 60 percent; the transparent background removes the
        // default window frame so only the inflated layout is drawn.
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.adView = view.findViewById(R.id.nativeView);
        this.finishView = view.findViewById(R.id.tv_finish);
        this.emptyTextView = view.findViewById(R.id.emptyTextView);
        this.tvCancel = view.findViewById(R.id.tv_cancel);
        // A later call to setNativeAd does not reach the view, because the ad is read only here.
        if (this.nativeAd != null) {
            this.adView.setNativeAd(nativeAd);
            this.emptyTextView.setVisibility(View.GONE);
        } else {
            this.emptyTextView.setVisibility(View.VISIBLE);
        }
        this.finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; the dialog dismisses either way, and only the finish
                // button notifies it, while cancel just closes.
                if (clickListener != null) {
                    clickListener.onClickFinish();
                }
                dismiss();
            }
        });
        this.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setClickListener(BackAdmobDialogFragment.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public interface OnClickListener {
        void onClickFinish();
    }

}
