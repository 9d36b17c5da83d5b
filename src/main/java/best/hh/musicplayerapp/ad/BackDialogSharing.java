/*
 * Shows a dimmed dialog with a sharing image that depends on the language, plus three actions.
 * Tapping the image calls onShare, the finish text calls onFinish, and the continue text only
 * closes the dialog. Every action dismisses the dialog after any callback. The listener is
 * optional and is read when a tap happens, so it can be set at any time before the user taps.
 */
package best.hh.musicplayerapp.ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import best.hh.musicplayerapp.R;

import com.bumptech.glide.Glide;

import java.util.Locale;

public class BackDialogSharing extends DialogFragment {

  private TextView finishView;
  private ImageView sharingImageView;

  private OnClickListener onClickListener;

  public static BackDialogSharing newInstance() {
    // Attaches an empty argument bundle, so getArguments returns a non-null bundle even though
    // nothing is stored in it.
    Bundle args = new Bundle();
    BackDialogSharing fragment = new BackDialogSharing();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_back_sharing, container);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Leaves the window untouched when the fragment has no context, for example after it has been
    // detached.
    if (getContext() == null) {
      return;
    }
    getDialog().setCanceledOnTouchOutside(false);
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.dimAmount = 0.6f;
    window.setAttributes(params);
    window.setBackgroundDrawableResource(android.R.color.transparent);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.sharingImageView = view.findViewById(R.id.sharingImageView);

    // Uses the Japanese image when the default locale's language code is "ja", as for ja_JP; any
    // other language, such as en_US, gets the default image.
    if ("ja".equals(Locale.getDefault().getLanguage())) {
      Glide.with(view.getContext())
          .load(R.drawable.bg_sharing_ja)
          .into(this.sharingImageView);
    } else {
      Glide.with(view.getContext())
          .load(R.drawable.bg_sharing)
          .into(this.sharingImageView);
    }

    this.sharingImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Each callback is guarded against a missing listener, so the tap still dismisses the
        // dialog when no listener was set.
        if (onClickListener != null) {
          onClickListener.onShare();
        }
        dismiss();
      }
    });
    this.finishView = view.findViewById(R.id.tv_finish);
    this.finishView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (onClickListener != null) {
          onClickListener.onFinish();
        }
        dismiss();
      }
    });
    View continueView = view.findViewById(R.id.tv_continue);

    // Continue only closes the dialog and notifies no listener, so the caller cannot tell it apart
    // from the dialog simply closing.
    continueView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });

  }

  public void setOnClickListener(OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }

  public interface OnClickListener {
    void onShare();
    void onFinish();
  }
}
