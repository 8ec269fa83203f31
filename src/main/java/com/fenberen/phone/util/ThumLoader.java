/*
 * Builds video thumbnails on a five-thread pool and hands them to a listener through a Handler,
 * which runs callbacks on the thread whose looper it took when the loader was created. Both public
 * loadThum overloads queue a task that may first block on lock while mAllowLoad is false, then
 * runs loadThums only if mAllowLoad and firstLoad are both true. loadThums serves a live bitmap
 * from a path-keyed cache of weak references, or builds one with getVideoThumbnail, caches it and
 * posts it, sending failures to onError.
 */
package com.fenberen.phone.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumLoader {

	private boolean firstLoad = true;
	private boolean mAllowLoad = true;
	private Object lock = new Object();
	/**
	 * Up to five thumbnails are built at once; further tasks wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Keyed by video path; weak references let the garbage collector drop bitmaps, so an entry may
	 * remain with its bitmap gone.
	 */
	private ConcurrentHashMap<String, WeakReference> imageCache = new ConcurrentHashMap<String, WeakReference>();
	private Handler handler = new Handler();
	
	/**
	 * 加载缩略图
	 * 
	 * @param thumPath
	 *            缩略图文件路径
	 * @param listener
	 *            缩略图监听
	 */
	public void loadThum(final String thumPath,
			final OnThumListener listener) {
		final OnThumListener mListener = listener;
		final String mThumPath = thumPath;
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// While loading is paused the worker waits on lock until notified; the flags are
				// checked again after waking, so a task woken while still paused does nothing.
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				if (mAllowLoad && firstLoad) {
					loadThums(mThumPath, mListener);
				}
			}

		});
	}
	
	/**
	 * 加载缩略图
	 * 
	 * @param thumPath
	 *            缩略图文件路径
	 * @param listener
	 *            缩略图监听
	 */
	public void loadThum(final Integer width, final int height, final String thumPath,
			final OnThumListener listener) {
		final OnThumListener mListener = listener;
		final String mThumPath = thumPath;
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				if (mAllowLoad && firstLoad) {
					loadThums(width, height, mThumPath, mListener);
				}
			}

		});
	}

	/**
	 * 加载
	 * 
	 * @param mThumPath
	 * @param mListener
	 */
	private void loadThums(final Integer width, final int height, final String mThumPath,
			final OnThumListener mListener) {
		// A hit is used only if the bitmap is still reachable; a cleared reference falls through
		// and the entry is replaced by a fresh load.
		if (imageCache.containsKey(mThumPath)) {
			WeakReference softReference = imageCache.get(mThumPath);
			final Bitmap cachedBitmap = (Bitmap) softReference.get();
			if (cachedBitmap != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (mAllowLoad) {
							mListener.onThumLoad(mThumPath, cachedBitmap);
						}
					}
				});
				return;
			}
		}
		try {
			// width is unboxed here, so a null width throws NullPointerException, which the catch
			// below reports through onError.
			final Bitmap bm = getVideoThumbnail(mThumPath, width, height);
			if (null != bm) {
				imageCache.put(mThumPath, new WeakReference<Bitmap>(bm));
			}

			// A null bitmap is not cached but is still delivered to onThumLoad; delivery is
			// skipped if loading was paused by the time the post runs.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mAllowLoad) {
						mListener.onThumLoad(mThumPath, bm);
					}
				}
			});

		} catch (OutOfMemoryError e) {
			// Errors are posted without the mAllowLoad check, so onError fires even while loading
			// is paused.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(mThumPath);
				}
			});
		} catch (Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(mThumPath);
				}
			});
		}
	}
	
	private void loadThums(final String mThumPath,
			final OnThumListener mListener) {
		if (imageCache.containsKey(mThumPath)) {
			WeakReference softReference = imageCache.get(mThumPath);
			final Bitmap cachedBitmap = (Bitmap) softReference.get();
			if (cachedBitmap != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (mAllowLoad) {
							mListener.onThumLoad(mThumPath, cachedBitmap);
						}
					}
				});
				return;
			}
		}
		try {
			// Uses the 200 by 200 default size; otherwise the same steps as the sized overload.
			final Bitmap bm = getVideoThumbnail(mThumPath);
			if (null != bm) {
				imageCache.put(mThumPath, new WeakReference<Bitmap>(bm));
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mAllowLoad) {
						mListener.onThumLoad(mThumPath, bm);
					}
				}
			});

		} catch (OutOfMemoryError e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(mThumPath);
				}
			});
		} catch (Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(mThumPath);
				}
			});
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param videoPath
	 * @return Bitmap
	 */
	private Bitmap getVideoThumbnail(String videoPath) {
		return getVideoThumbnail(videoPath, 200, 200);
	}

	private Bitmap getVideoThumbnail(String videoPath, int width, int height) {
		Bitmap bitmap = null;
		// Takes a MINI_KIND frame from the video, then crops and scales it to width by height,
		// with OPTIONS_RECYCLE_INPUT recycling the intermediate frame; null is returned if no
		// frame could be taken.
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Video.Thumbnails.MINI_KIND);
		if (bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * Callbacks arrive on the Handler's thread, and onThumLoad may receive a null bitmap.
	 */
	public interface OnThumListener {

		void onThumLoad(String thumPath, Bitmap bitmap);

		void onError(String thumPath);
	}

}
