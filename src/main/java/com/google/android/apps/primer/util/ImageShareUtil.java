/*
 * Turns a view into a shareable PNG and opens the system share chooser. doShare draws the given
 * content view into a bitmap and scales it to a fixed width taken from dimension resources. It
 * then hands the bitmap to an invisible ShareView added to the host, which calls continueShare
 * back with a snapshot. continueShare writes the snapshot to a cache subfolder, wraps it in a
 * FileProvider URI, picks subject, text and chooser title by share type, and starts the chooser
 * from the host's Activity. doBadgeShare builds a hidden badge layout and runs the same path after
 * the next global layout.
 */
package com.google.android.apps.primer.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.core.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.events.ShareInfo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.recap.ShareView;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageShareUtil {
	private ViewGroup host;
	private ShareView shareView;
	private ShareInfo info;
	/**
	 * Set in doShare and cleared at the start of continueShare, so a doShare call made while a
	 * snapshot is pending is logged and dropped.
	 */
	private boolean isBusy;

	public ImageShareUtil(ViewGroup host) {
		this.host = host;
		// Each instance inflates its own share container into the host and keeps it invisible. The
		// snapshot comes from this view.
		shareView =  (ShareView) ViewUtil.inflateAndAdd(host, R.layout.share_container);
		shareView.setVisibility(View.INVISIBLE);
	}
	
	public void kill() {
		host = null;
		if (shareView != null) {
			shareView.kill();
		}
	}
	
	public void doShare(ShareInfo info) {
		if (isBusy) {
			L.e("is busy", true);
			return;
		}
		this.info = info;
		isBusy = true;
		// The host and content sizes read here are only logged.
		int w = host.getWidth();
		int h = host.getHeight();
		L.v("host width " + w + " height " + h);
		w = this.info.contentView.getWidth();
		float s = this.info.contentView.getScaleX();
		L.v("content view width " + w + " scale " + s);
		// The capture uses the content view's laid-out size. Bitmap.createBitmap throws if either
		// dimension is zero, so the view must already be laid out.
		Bitmap contentBitmap = Bitmap.createBitmap(this.info.contentView.getWidth(), this.info.contentView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(contentBitmap);
		this.info.contentView.draw(c);
		// The view reference is dropped once drawn, so the ShareInfo held until the callback keeps
		// only the bitmap.
		this.info.contentView = null;
		boolean isCard = false;
		if (this.info.type == ShareInfo.Type.CARD_FROM_LESSON || this.info.type == ShareInfo.Type.CARD_FROM_RECAP) {
			isCard = true;
		}
		// Card types and every other type each take their width from their own dimension resource.
		int targetWidthResId = isCard ? R.dimen.share_content_width_card :
				R.dimen.share_content_width_non_card;
		int targetWidth = (int) host.getContext().getResources().getDimension(targetWidthResId);
		// Height keeps the captured aspect ratio. Example: a 600×400 capture with a 300 target
		// width gives a ratio of 1.5 and a height of 200. The float cast keeps the ratio from
		// being truncated.
		int targetHeight = (int) (targetWidth / ((float) contentBitmap.getWidth() / contentBitmap.getHeight()));
		contentBitmap = Bitmap.createScaledBitmap(contentBitmap, targetWidth, targetHeight, true);
		L.v("content target width  " + targetWidth + " " + targetHeight);
		L.v("is card? " + isCard);
		
		// The share continues asynchronously in continueShare once the ShareView returns its
		// snapshot.
		shareView.setContentAndGetSnapshot(contentBitmap, continueShare);
	}

	private final OnResultListener continueShare = new OnResultListener() {
		@Override
		public void onResult(Object result) {
			// Cleared before any step that can return early, so a failure below still allows a new
			// share.
			isBusy = false;
			Bitmap bitmap = (Bitmap) result;
			// Save the snapshot to the cache directory
			FileOutputStream fos = null;

			File cacheDir = App.get().getCacheDir();
			File folder = new File(cacheDir, "user_shared_images");
			folder.mkdirs();
			// A millisecond timestamp gives each share its own file in the user_shared_images
			// cache folder.
			long timestamp = System.currentTimeMillis();
			String filename = new StringBuilder().append("primer_").append(timestamp).append(".png").toString();

            try {
				fos = new FileOutputStream(folder + "/" + filename);
                // The quality argument is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
				fos.flush();
				fos.close();
            } catch(IOException e) {
                // On a write error the exception is reported and no chooser is shown.
                Fa.get().exception(e);
                return;
            }

            File imageFilePath = new File(folder, filename);
            // The authority must match a FileProvider the app declares, and the file must sit
            // under one of that provider's configured paths.
            Uri imageFileUri = FileProvider.getUriForFile(App.get(), "com.yourprimer.fileprovider", imageFilePath);
			if (imageFileUri == null) {
				Fa.get().exception(new Exception("ContentResolver couldn't get uri"));
				return;
			}

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/png");
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
			String subject = "";
			String copy = "";
			String chooserTitle;
			// The share type chooses the texts. In each case the copy's %1$s placeholder is
			// replaced with a link.
			switch (ImageShareUtil.this.info.type) {
				case CARD_FROM_LESSON:
				case CARD_FROM_RECAP: {
					subject = Lang.getString(R.string.generic_share_subject);
					copy = info.type == ShareInfo.Type.CARD_FROM_LESSON ?
							Lang.getString(R.string.share_card_lessonmenu_copy) :
							Lang.getString(R.string.share_card_recap_copy);
					// A missing card index falls back to 0 for the deep link.
					int startCardIdx = ImageShareUtil.this.info.lessonCardIndex != null ? ImageShareUtil.this.info.lessonCardIndex.intValue() : 0;
					copy = copy.replace("%1$s", AppUtil.makeLessonDeeplink(ImageShareUtil.this.info.lessonId, startCardIdx));
					chooserTitle = Lang.getString(R.string.generic_share_card_button);
				} break;
				case KEYTAKEAWAY: {
					subject = Lang.getString(R.string.share_lesson_recap_summary_subject);
					copy = Lang.getString(R.string.share_lesson_recap_summary_copy);
					copy = copy.replace("%1$s", AppUtil.makeLessonDeeplink(ImageShareUtil.this.info.lessonId, null));
					chooserTitle = Lang.getString(R.string.generic_share);
				} break;
				case DTN_TEXT_BASED: {
					subject = Lang.getString(R.string.share_dtn_subject);
					copy = Lang.getString(R.string.generic_my_todos);
					copy = copy.replace("%1$s",
							AppUtil.makeLessonDeeplink(ImageShareUtil.this.info.lessonId, null));
					chooserTitle = Lang.getString(R.string.generic_share);
				} break;
				case DTN_WEBVIEW: {
					chooserTitle = Lang.getString(R.string.generic_share);
					subject = Lang.getString(R.string.share_dtnhtml_subject);
					copy = Lang.getString(R.string.generic_my_todos);
					copy = copy.replace("%1$s",
							AppUtil.makeLessonDeeplink(ImageShareUtil.this.info.lessonId, null));
				} break;
				// Covers BADGE and any other type. Without a skillVo, the copy and subject both
				// stay empty, and only the chooser title is set.
				default: {
					chooserTitle = Lang.getString(R.string.share_skill_chooser_title);
					if (ImageShareUtil.this.info.skillVo == null) {
						copy = "";
						break;
					}
					subject = Lang.getString(R.string.share_skill_subject);
					copy = Lang.getString(R.string.share_skill_copy);
					copy = copy.replace("%1$s", Lang.getString(R.string.app_share_full_url));
				}
			}
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			shareIntent.putExtra(Intent.EXTRA_TEXT, copy);
			Intent i = Intent.createChooser(shareIntent, chooserTitle);
			// NEW_TASK is set on the chooser. The host's context is then cast to Activity, so the
			// host must sit in an Activity; the request code lets that Activity receive the
			// result.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((Activity) ImageShareUtil.this.host.getContext()).startActivityForResult(i, Constants.REQUEST_CODE_LAUNCH_SHARE);
		}
	};

	public static void doBadgeShare(final ViewGroup host, final SkillVo skillVo) {
		doBadgeShare(host, skillVo, null);
	}
	/**
	 * Each call creates a new ImageShareUtil, which adds its own share container to the host.
	 * onResult hears only failures, because the success path never calls it.
	 */
	public static void doBadgeShare(final ViewGroup host, final SkillVo skillVo, final OnResultListener onResult) {
		final ImageShareUtil imageShare = new ImageShareUtil(host);
		final ViewGroup badgeShareView = (ViewGroup) ViewUtil.inflateAndAdd(host, R.layout.badge_share);
		// The badge view is kept invisible but still laid out, so it has a size when doShare draws
		// it.
		badgeShareView.setVisibility(View.INVISIBLE);

		final ShareInfo info = new ShareInfo(ShareInfo.Type.BADGE);
		info.contentView = badgeShareView;
		info.skillVo = skillVo;

		// Waiting for global layout gives the badge view measured dimensions before it is drawn
		// into a bitmap.
		ViewUtil.onGlobalLayout(host, new OnCompleteListener() {
			@Override
			public void onComplete() {
				// The badge image is loaded from the app's assets by the skill's relative path.
				final String badgeImageRelativePath = info.skillVo.badgeAssetsPath;
				Drawable d;
				try (InputStream is = App.get().getAssets().open(badgeImageRelativePath)) {
					d = Drawable.createFromStream(is, null);
				} catch (IOException e) {
					L.e("Couldn't open asset file: " + badgeImageRelativePath);
					if (onResult != null) onResult.onResult(false);
					return;
				}
				if (d == null) {
					L.e("Drawable is null: " + badgeImageRelativePath);
					if (onResult != null) onResult.onResult(false);
					return;
				}

				// The badge drawable and skill label are filled in, and styles applied, before the
				// view is captured.
				badgeShareView.findViewById(R.id.badge).setBackground(d);
				TextView labelTv = (TextView) badgeShareView.findViewById(R.id.label);
				labelTv.setText(skillVo.label);

				TextViewUtil.applyTextViewStyles(badgeShareView);

				// doShare draws the view into a bitmap before returning, which is why the badge
				// view can be removed right after.
				imageShare.doShare(info);

				ViewUtil.removeView(badgeShareView);
			}
		});
	}

}
