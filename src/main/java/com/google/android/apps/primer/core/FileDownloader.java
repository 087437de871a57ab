/*
 * Runs downloads one at a time from a queue, optionally skipping an item when the server's current
 * etag equals the one it was queued with, and reports each outcome as an Event on the global bus.
 * queue adds an item and starts work if nothing is running. doNext pops the head into currentItem,
 * which then goes through the etag check, the download, or both, and each result callback posts an
 * event and calls doNext again. A null currentItem means idle, and reset relies on that so late
 * callbacks are ignored.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.util.DownloadToFileTask;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class FileDownloader {

	public static class Item {
		public String url;
		public String savePath;
		public String callbackId;
		public String etag;
		public Object callbackData;

		/**
		 * Duplicate test on url, save path and callback id; etag and callback data are not
		 * compared, so the same file queued with a different etag counts as a repeat.
		 */
		public static boolean areSame(Item a, Item b) {
			return a.url.equals(b.url) && a.savePath.equals(b.savePath)
					&& a.callbackId.equals(b.callbackId);
		}
	}

	public static class Event extends PrimerEvent {

		public static enum Result {
			SUCCESS, FAIL, SKIPPED,
		};

		public Result result;
		public String etag;
		public String callbackId;
		public Object callbackData;

		public Event(Result result, String etag, String callbackId,
				Object callbackData) {
			this.result = result;
			this.etag = etag;
			this.callbackId = callbackId;
			this.callbackData = callbackData;
		}
	}

	/**
	 * Pending items; index 0 is the next to run, so a toTop request inserts there.
	 */
	private List<Item> queue = new ArrayList<Item>();
	private Item currentItem;

	public FileDownloader() {
	}

	public void reset() {
		queue.clear();
		currentItem = null;
	}

	/**
	 * Pass a null etag if no etag check should be done. Returns false if
	 * download request already in progress, true otherwise.
	 */
	public boolean queue(String url, String savePath, String callbackId,
			String etag, Object callbackData, boolean toTop) {
		Item item = new Item();
		item.url = url;
		item.savePath = savePath;
		item.callbackId = callbackId;
		item.etag = etag;
		item.callbackData = callbackData;

		if (!isAlready(item)) {
			// Only for logging: the 1-based slot the item lands in, e.g. 3 when two items are
			// already waiting.
			String pos = toTop ? "FRONT" : String.valueOf(queue.size() + 1);
			boolean needsEtag = etag != null;
			L.v("url: " + url + " check etag? " + needsEtag + " pos: "
					+ pos);
			if (toTop) {
				queue.add(0, item);
			} else {
				queue.add(item);
			}
			// Only starts the chain when idle; otherwise the running item's result callback
			// reaches this item through doNext.
			if (currentItem == null) {
				doNext();
			}
			return true;
		} else {
			L.v("already in progress, returning false: " + url);
			return false;
		}
	}

	public void queueLessonZip(String lessonId, String callbackId, boolean toFront) {
		String url = Env.assetsUrl() + "/" + lessonId + ".zip";
		String savePath = LessonUnzipUtil.getDownloadedZipPathFor(lessonId);
		queue(url, savePath, callbackId, null, lessonId, toFront);
	}

	// Checks featured first
	public void queueLessonZips(List<String> lessonIds, String callbackId) {
		if (!lessonIds.isEmpty()) {
			// Ordered set: featured ids go first in featured-list order, then addAll appends the
			// rest in the given order and skips repeats, so ids [a, b, c] with featured [c, x] are
			// queued as c, a, b.
			LinkedHashSet<String> s = new LinkedHashSet<String>();

			// Add lessons starting with featured ones
			for (LessonsVo.FeaturedLessonVo vo : Global.get().lessonsVo()
					.featuredLessonVos()) {
				if (lessonIds.contains(vo.id)) {
					s.add(vo.id);
				}
			}

			// Add the others that weren't featured, including unknown ids
			s.addAll(lessonIds);

			for (String id : s) {
				queueLessonZip(id, callbackId, false);
			}
		}
	}

	private boolean isAlready(Item item) {
		if (currentItem != null && Item.areSame(item, currentItem)) {
			return true;
		}
		for (Item i : queue) {
			if (Item.areSame(item, i)) {
				return true;
			}
		}
		return false;
	}

	private void doNext() {
		if (queue.size() == 0) {
			currentItem = null;
			L.v("done");
		} else {
			currentItem = queue.remove(0);
			L.v("url: " + currentItem.url);
			if (currentItem.etag != null) {
				doEtagCheck();
			} else {
				doDownload();
			}
		}
	}

	private void doEtagCheck() {
		// The etag is fetched for the item's own url and is compared with the item's etag.
		String url = currentItem.url;
		new HttpUtil.EtagTask(url, onEtagResult).execute();
	}

	private final OnResultListener onEtagResult = new OnResultListener() {

		@Override
		public void onResult(Object resultObject) {
			// Null after reset, so a result from a task started before the reset is dropped.
			if (currentItem == null) {
				return;
			}
			String newEtag = (String) resultObject;
			if (newEtag == null) {
				L.e("error getting etag: " + currentItem.url);
				Event ev = new Event(Event.Result.FAIL, null, currentItem.callbackId,
						currentItem.callbackData);
				Global.get().bus().post(ev);
				doNext();
			} else if (newEtag.equals(currentItem.etag)) {
				L.v("etags match, skipping: " + currentItem.url);
				Event ev = new Event(Event.Result.SKIPPED, null,
						currentItem.callbackId, currentItem.callbackData);
				Global.get().bus().post(ev);
				doNext();
			} else {
				L.v("etags don't match, will download: " + currentItem.url);
				doDownload();
			}
		}
	};

	private void doDownload() {
		new DownloadToFileTask(currentItem.url, currentItem.savePath,
				onDownloadResult).execute();
	}

	private final DownloadToFileTask.OnResultListener onDownloadResult = new DownloadToFileTask.OnResultListener() {

		@Override
		public void onResult(String etag) {
			if (currentItem == null) {
				return;
			}
			Event ev = null;
			// A null etag from the download task is treated as failure; otherwise the new etag
			// travels in the SUCCESS event.
			if (etag == null) {
				L.w("etag has no content: " + etag + " - " + currentItem.url);
				ev = new Event(Event.Result.FAIL, null, currentItem.callbackId,
						currentItem.callbackData);
			} else {
				ev = new Event(Event.Result.SUCCESS, etag, currentItem.callbackId,
						currentItem.callbackData);
			}
			Global.get().bus().post(ev);

			doNext();
		}
	};

}
