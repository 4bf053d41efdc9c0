/*
 * Shows one Facebook post full-screen with its comments below it. newInstance packs the post as
 * Gson JSON, plus a box size for images, into the arguments, and onCreate restores them.
 * onCreateView binds the views through a ViewHolder, fills them in setData and builds a
 * FacebookComment for the post's id. Images are scaled to fit inside the Vw by Vh box: one
 * attachment goes in a single ImageView and several go in a pager. Comments load on a background
 * task and append views to the comments container; the isLoadingComment flag lets only one load
 * start at a time, and reaching the bottom of the scroll view starts the first page or the next
 * one.
 */
package co.velnedex.page.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.common.BProgressBar;
import co.velnedex.page.common.BViewPager;
import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.common.MyException;
import co.velnedex.page.common.TouchImageView;
import co.velnedex.page.facebook.Attachment;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FacebookComment;
import co.velnedex.page.facebook.FbComment;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.PlatformEnum;
import co.velnedex.page.models.UserSingleton;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFBFeed extends Fragment {
	private static final String ARG_POST_JSON = "param1";
	private static final String ARG_ATTACHMENTS = "param2";
	private static final String ARG_VIEW_WIDTH = "param3";
	private static final String ARG_VIEW_HEIGHT = "param4";

	private BParallaxScrollView scrollView;

	private FbPost fbPost;
	private FacebookComment facebookComment;

	/**
	 * Width and height of the box that post images are scaled into, read from the arguments in
	 * onCreate.
	 */
	private int Vw, Vh;
	/**
	 * True while a comment load is running; it is set before the task starts and cleared in its
	 * postexecuteTask, so scroll events during a load start nothing.
	 */
	private boolean isLoadingComment;
	/**
	 * Comments loaded so far; whether it is empty decides if the scroll listener asks for the
	 * first page or the next one.
	 */
	private List<FbComment> arr;

	/**
	 * Views of the inflated layout, filled by initView; setData, the image adapter and both
	 * comment loaders write into it, so initView must run before any of them.
	 */
	private ViewHolder postHolder;

	/**
	 * Vw and Vh are the box every post image is fitted into. The attachments travel in the post's
	 * Gson form; their own argument holds the list's toString form, which is no JSON object, so
	 * onCreate's setAttachments fails on it and the Gson ones stay.
	 */
	public static FragmentFBFeed newInstance(FbPost fbPost, int Vw, int Vh) {
		FragmentFBFeed fragment = new FragmentFBFeed();
		Bundle args = new Bundle();

		Gson gson = new Gson();
		args.putString(ARG_POST_JSON, gson.toJson(fbPost));
		if (fbPost.getAttachments() != null)
			args.putString(ARG_ATTACHMENTS, fbPost.getAttachments().toString());

		args.putInt(ARG_VIEW_WIDTH, Vw);
		args.putInt(ARG_VIEW_HEIGHT, Vh);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			try {
				// Vw and Vh are read before the attachments string, so a JSONException there
				// leaves them set.
				fbPost = new Gson().fromJson(getArguments().getString(ARG_POST_JSON), FbPost.class);
				Vw = getArguments().getInt(ARG_VIEW_WIDTH);
				Vh = getArguments().getInt(ARG_VIEW_HEIGHT);
				String temp = getArguments().getString(ARG_ATTACHMENTS, null);
				if (temp != null)
					fbPost.setAttachments(new JSONObject(temp));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_fragment_fbfeed, container, false);
		initView(viewGroup);
		setData();
		// Built only after fbPost is restored; both comment loaders reuse this one object, asking
		// it for FRESH and NEXT pages.
		facebookComment = new FacebookComment(fbPost.getId());
		// When this check does not pass, the scroll listener's bottom-reached branch starts the
		// first load instead, because arr is still empty.
		if (!isLoadingComment && isVisible()) {
			loadComments();
		}
		return viewGroup;
	}

	/**
	 * Pager adapter for posts with two or more attachments. Each page inflates row_image_pager and
	 * loads the attachment's image with its own progress bar. It returns the inflated view itself
	 * as the page key, which isViewFromObject compares by identity.
	 */
	class ImageAdapter extends PagerAdapter {
		Context mContext;
		LayoutInflater mLayoutInflater;
		List<Attachment> arr;

		public ImageAdapter(Context context, List<Attachment> arr) {
			mContext = context;
			this.arr = arr;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arr.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View itemView = mLayoutInflater.inflate(R.layout.row_image_pager, container, false);
			final ImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageViewpostDetails);
			final BProgressBar progressBar = (BProgressBar) itemView.findViewById(R.id.progressBarImageView);
			progressBar.getIndeterminateDrawable().setColorFilter(0xff2196f3, android.graphics.PorterDuff.Mode.MULTIPLY);
			loadFeedImage(arr.get(position).getImage(), imageView, progressBar);
			imageView.setBackgroundColor(Color.WHITE);
			container.addView(itemView);

			// Ih works out to Vw times height over width, which is the image height at full box
			// width; if that is taller than Vh, both sides shrink by Vh/Ih. For a 1080 by 1200 box
			// and an 800 by 1000 image: ratio is 1.35 and imgRatio is 1.25, so Ih is 1350. That
			// exceeds 1200, so Ih becomes 1200 and Iw about 960.
			float ratio = Vw / (float) arr.get(position).getWidth();
			float imgRatio = arr.get(position).getHeight() / (float) arr.get(position).getWidth();

			int Ih = (int) (arr.get(position).getWidth() * (ratio * imgRatio));
			int Iw = Vw;

			if (Vh < Ih) {
				ratio = Vh / (float) Ih;
				Ih = Vh;
				Iw = (int) (Iw * ratio);
			}
			// Every instantiated page resizes the whole pager and its container to its own image,
			// so the page instantiated most recently decides the size.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Iw, Ih);
			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			postHolder.imagePager.setLayoutParams(param);
			postHolder.fbFeedImageContainer.setLayoutParams(new LinearLayout.LayoutParams(Vw, Ih));

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast expects the root view of each page to be a RelativeLayout.
			container.removeView((RelativeLayout) object);
		}
	}

	private class ViewHolder {
		ImageView imgProfilePic, imgFeedImage1, imgFeedImageThumbnail, imgFeedVideoOverlay;
		BViewPager imagePager;
		TextView txtProfileName, txtFeedTimestamp, txtFeedStatusMsg, txtFeedUrl, txtFeedStatusStory;
		RelativeLayout fbFeedImageContainer;
		LinearLayout commentsContainer;
		ProgressBar progressBar;
	}

	/**
	 * Looks up every view once into a fresh ViewHolder, resets arr and installs the scroll
	 * listener that drives comment paging.
	 */
	private void initView(ViewGroup v) {
		postHolder = new ViewHolder();
		postHolder.imgProfilePic = (ImageView) v.findViewById(R.id.img_profile_pic);
		postHolder.txtProfileName = (TextView) v.findViewById(R.id.txt_profile_name1);
		postHolder.txtFeedTimestamp = (TextView) v.findViewById(R.id.txt_feed_timestamp);
		postHolder.txtFeedStatusMsg = (TextView) v.findViewById(R.id.txt_feed_status_msg);
		postHolder.txtFeedStatusStory = (TextView) v.findViewById(R.id.txt_feed_status_story);
		postHolder.txtFeedUrl = (TextView) v.findViewById(R.id.txt_feed_url);
		postHolder.commentsContainer = (LinearLayout) v.findViewById(R.id.LLCommentsContainer);
		postHolder.fbFeedImageContainer = (RelativeLayout) v.findViewById(R.id.fb_feed_image_container);
		postHolder.imagePager = (BViewPager) v.findViewById(R.id.imgFeedPager);
		postHolder.imgFeedImageThumbnail = (ImageView) v.findViewById(R.id.imgFeedImageThumbnail);
		postHolder.imgFeedImage1 = (ImageView) v.findViewById(R.id.img_feed_image1);
		postHolder.imgFeedVideoOverlay = (ImageView) v.findViewById(R.id.img_feed_video_overlay);
		postHolder.progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		scrollView = (BParallaxScrollView) v.findViewById(R.id.parrallel_feed);
		arr = new ArrayList<>();

		scrollView.setScrollViewListener(new BParallaxScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(BParallaxScrollView scrollView, int x, int y, int oldx, int oldy) {
				// This only logs the second child's position; the loading below does not depend on
				// it.
				View secondChild = scrollView.getChildAt(1);
				if (secondChild != null) {
					CommonDialog.showLog("child scrolly" + secondChild.getScrollY() + "child y" + secondChild.getY());
				}
				// diff is how far the last child's bottom lies below the visible bottom edge, and
				// 0 means the view is scrolled exactly to the end. For example, a bottom of 2400
				// with a height of 1800 and scrollY of 600 gives 0.
				View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
				int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

				// scrolled to the bottom: load comments
				if (diff == 0) {
					CommonDialog.showLog("load more");
					if (!isLoadingComment) {
						if (arr.size() == 0)
							loadComments();
						else
							loadMoreComments();
					}
				}
			}
		});
	}

	/**
	 * Fills the header, the text lines and the images from fbPost, hiding each optional text that
	 * is null so no blank row remains. The image layout depends on the attachment count: with none
	 * it falls back to fbPost.getPicture or hides the image area, one goes in imgFeedImage1, and
	 * several go in the pager.
	 */
	private void setData() {

		String url = Facebook.getProfileUrl(fbPost.getFrom().getId());
		ImageLoader.getInstance().displayImage(url, postHolder.imgProfilePic,
				ApplicationVelnedex.getRoundedImageOption());

		postHolder.txtProfileName.setText(fbPost.getFrom().getName());
		postHolder.txtFeedTimestamp
				.setText(CommonClass.getFormatedDateString(CommonClass.getDateFromString(fbPost.getCreated_time())));

		if (fbPost.getMessage() == null) {
			postHolder.txtFeedStatusMsg.setVisibility(View.GONE);
		} else {
			postHolder.txtFeedStatusMsg.setText(fbPost.getMessage());
			postHolder.txtFeedStatusMsg.setVisibility(View.VISIBLE);
		}

		if (fbPost.getStory() == null) {
			postHolder.txtFeedStatusStory.setVisibility(View.GONE);
		} else {
			postHolder.txtFeedStatusStory.setText(fbPost.getStory());
			postHolder.txtFeedStatusStory.setVisibility(View.VISIBLE);
		}

		if (fbPost.getLink() == null) {
			postHolder.txtFeedUrl.setVisibility(View.GONE);
		} else {
			postHolder.txtFeedUrl.setText(fbPost.getLink());
			postHolder.txtFeedUrl.setVisibility(View.GONE);
		}

		if (fbPost.getType() == PlatformEnum.FacebookPostType.video) {
			postHolder.imgFeedVideoOverlay.setVisibility(View.VISIBLE);
		} else {
			postHolder.imgFeedVideoOverlay.setVisibility(View.GONE);
		}

		// The list must not be null here, since size() is called on it directly.
		List<Attachment> attachments = fbPost.getAttachments();

		if (attachments.size() == 0) {
			if (fbPost.getPicture() == null) {
				postHolder.imgFeedImage1.setVisibility(View.GONE);
				postHolder.fbFeedImageContainer.setVisibility(View.GONE);
			} else {
				postHolder.imgFeedImage1.setVisibility(View.VISIBLE);
				postHolder.fbFeedImageContainer.setVisibility(View.VISIBLE);
				loadFeedImage(fbPost.getPicture(), postHolder.imgFeedImage1, postHolder.progressBar);
			}

		} else {
			postHolder.fbFeedImageContainer.setVisibility(View.VISIBLE);
			if (attachments.size() == 1) {
				postHolder.imgFeedImage1.setVisibility(View.VISIBLE);
				postHolder.imagePager.setVisibility(View.GONE);

				// When the post's picture is already in the memory cache, it is shown as a
				// thumbnail while the full attachment image loads.
				Bitmap bmp = getBitmapFromCache(fbPost.getPicture());
				if (bmp != null) {
					postHolder.imgFeedImageThumbnail.setImageBitmap(bmp);
					postHolder.imgFeedImageThumbnail.setVisibility(View.VISIBLE);
				}

				loadFeedImage(attachments.get(0).getImage(), postHolder.imgFeedImage1, postHolder.progressBar);
				// Same fitting as in ImageAdapter.instantiateItem; the thumbnail gets the same
				// params, so the two images overlap exactly.
				float ratio = Vw / (float) attachments.get(0).getWidth();
				float imgRatio = attachments.get(0).getHeight() / (float) attachments.get(0).getWidth();

				int Ih = (int) (attachments.get(0).getWidth() * (ratio * imgRatio));
				int Iw = Vw;

				if (Vh < Ih) {
					ratio = Vh / (float) Ih;
					Ih = Vh;
					Iw = (int) (Iw * ratio);
				}
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Iw, Ih);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				postHolder.imgFeedImage1.setLayoutParams(param);
				postHolder.imgFeedImageThumbnail.setLayoutParams(param);
				postHolder.fbFeedImageContainer.setLayoutParams(new LinearLayout.LayoutParams(Vw, Ih));
			} else {
				postHolder.imgFeedImage1.setVisibility(View.GONE);
				// Each pager page has its own progress bar, so the shared one is hidden.
				postHolder.progressBar.setVisibility(View.GONE);
				postHolder.imagePager.setVisibility(View.VISIBLE);

				ImageAdapter imageAdapter = new ImageAdapter(getActivity(), attachments);
				postHolder.imagePager.setAdapter(imageAdapter);
			}
		}
	}

	/**
	 * Fetches the first page of comments off the main thread. executeTask only records a failure
	 * and its kind in exception. postexecuteTask then either replaces arr with the result and adds
	 * one ViewFBComment per comment, tagged with the comment id, or shows a toast for network
	 * errors and an alert for all other errors.
	 */
	private void loadComments() {
		isLoadingComment = true;
		BijRunnable runnable = new BijRunnable() {
			MyException exception = new MyException();
			List<FbComment> arrTemp = new ArrayList<>();

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				try {
					arrTemp = facebookComment.getComments(UserSingleton.getInstance().getAppToken(),
							PlatformEnum.FbFeedLoadType.FRESH);
				} catch (IOException e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					exception.setMessage(e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
					exception.setMessage(e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
					exception.setMessage(e.getMessage());
				}
			}

			@Override
			public void postexecuteTask() {
				// Cleared first, so the flag never stays set even when the method returns early
				// below.
				isLoadingComment = false;
				// The user may have left the screen while the comments loaded.
				if (getActivity() == null)
					return;
				if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
					arr.clear();
					arr.addAll(arrTemp);

					for (FbComment comment : arr) {
						ViewFBComment commentView = new ViewFBComment(getActivity());
						commentView.setComment(comment);
						commentView.setTag(comment.getCmt_id());
						postHolder.commentsContainer.addView(commentView);
					}
				} else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
					DialogUtil.showToast(getActivity(), "Network error!");
				} else {
					CommonDialog.showAlertWithMessages(getActivity(), exception.getMessage());
				}
			}
		};
		// The task gets the activity current at the time of the call. THREAD_POOL_EXECUTOR lets it
		// run alongside other AsyncTasks instead of queueing behind them on the serial default
		// executor.
		BijBackgroundTask task = new BijBackgroundTask(getActivity(), null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
	}

	/**
	 * Same flow as loadComments, but it asks for the NEXT page. Results are appended to arr and
	 * only the new comments get views, so the views already shown stay in place.
	 */
	private void loadMoreComments() {
		isLoadingComment = true;
		BijRunnable runnable = new BijRunnable() {
			MyException exception = new MyException();
			List<FbComment> arrTemp = new ArrayList<>();

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				try {
					arrTemp = facebookComment.getComments(UserSingleton.getInstance().getAppToken(),
							PlatformEnum.FbFeedLoadType.NEXT);
				} catch (IOException e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.NETWORK);
					exception.setMessage(e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.JSON);
					exception.setMessage(e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					exception.setExceptionType(PlatformEnum.ExceptionType.UNKNOWN);
					exception.setMessage(e.getMessage());
				}
			}

			@Override
			public void postexecuteTask() {
				isLoadingComment = false;
				if (getActivity() == null)
					return;
				if (exception.getExceptionType() == PlatformEnum.ExceptionType.NONE) {
					arr.addAll(arrTemp);
					for (FbComment comment : arrTemp) {
						ViewFBComment commentView = new ViewFBComment(getActivity());
						commentView.setComment(comment);
						commentView.setTag(comment.getCmt_id());
						postHolder.commentsContainer.addView(commentView);
					}
				} else if (exception.getExceptionType() == PlatformEnum.ExceptionType.NETWORK) {
					DialogUtil.showToast(getActivity(), "Network error!");
				} else {
					CommonDialog.showAlertWithMessages(getActivity(), exception.getMessage());
				}
			}
		};
		BijBackgroundTask task = new BijBackgroundTask(getActivity(), null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
	}

	/**
	 * Displays url in imageView through the shared ImageLoader, keeping progressBar visible only
	 * while loading. On failure the image becomes tappable, and each tap repeats this call with
	 * the same arguments.
	 */
	private void loadFeedImage(final String url, final ImageView imageView, final ProgressBar progressBar) {
		SimpleImageLoadingListener listner = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
				// tap to retry
				imageView.setOnClickListener(v -> {
					loadFeedImage(url, imageView, progressBar);
				});
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				progressBar.setVisibility(View.GONE);
			}
		};
		ImageLoader.getInstance().displayImage(url, imageView, listner);

	}

	/**
	 * Returns the first bitmap held in the ImageLoader memory cache for url, or null when there is
	 * none. An empty lookup result makes get(0) throw, and the catch turns that into null.
	 */
	private Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;
		try {
			bitmap = MemoryCacheUtils
					.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0);
		} catch (Exception e) {
			// not in memory cache
		}
		return bitmap;
	}
}
