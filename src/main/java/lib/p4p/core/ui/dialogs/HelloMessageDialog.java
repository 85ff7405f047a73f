package lib.p4p.core.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A message of the platform (arguments: title, text, url) in the app's layout
 * (dialogLayoutResId), which holds @android:id/title, @android:id/message and, to open the
 * message's link and close, @android:id/button1.
 */
public class HelloMessageDialog extends DialogFragment {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (requireArguments().getBoolean("shouldDialogBeFullScreen", false))
			setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle args = requireArguments();
		View v = inflater.inflate(args.getInt("dialogLayoutResId"), container, false);
		TextView title = v.findViewById(android.R.id.title);
		TextView text = v.findViewById(android.R.id.message);
		if (title != null)
			title.setText(args.getString("title"));
		if (text != null)
			text.setText(args.getString("text"));
		View button = v.findViewById(android.R.id.button1);
		if (button != null)
			button.setOnClickListener(b -> {
				openLink(args.getString("url"));
				dismiss();
			});
		return v;
	}

	protected void openLink(String url) {
		if (url == null || url.isEmpty())
			return;
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (android.content.ActivityNotFoundException e) {
			android.util.Log.w("HelloMessageDialog", "no app for " + url);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		d.setCanceledOnTouchOutside(true);
		return d;
	}
}
