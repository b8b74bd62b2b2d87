package cn.garrevio.stickhero;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The share panel: a button for each installed app that takes a text share, and a close button.
 */
public class ShareLayout extends LinearLayout {
	public interface OnShareOperListener {
		void onClose();
	}

	private OnShareOperListener mListener;
	private String mContent;

	public ShareLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		// Shared unless setSpecialContent gives other text: the app's own label.
		mContent = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public void setOnOperListener(OnShareOperListener listener) {
		mListener = listener;
	}

	public void setSpecialContent(String content) {
		if (content != null) {
			mContent = content;
		}
	}

	/** Lists the share apps, and answers false when there is none. */
	public boolean isNeedShow(View view) {
		final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
		final PackageManager pm = getContext().getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(share, 0);
		removeAllViews();
		for (final ResolveInfo app : apps) {
			Button button = new Button(getContext());
			button.setText(app.loadLabel(pm));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(share).setClassName(app.activityInfo.packageName,
							app.activityInfo.name);
					intent.putExtra(Intent.EXTRA_TEXT, mContent);
					getContext().startActivity(intent);
					mListener.onClose();
				}
			});
			addView(button);
		}
		Button close = new Button(getContext());
		close.setText(R.string.quxiao);
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mListener.onClose();
			}
		});
		addView(close);
		return !apps.isEmpty();
	}
}
