/*
 * A list row that shows either a section header or one Facebook post, and passes taps on to a
 * FacebookFeedListner. The layout is inflated once in initView, which wires click handlers that
 * read the post, position and delegate fields when a tap happens. A caller then fills the row with
 * setFbPost or setHeaderText. Each setFbPost call replaces those fields, so a reused row reports
 * the item it was last bound to. setFbPost picks the image source and size from the stored user's
 * isSpeedNetwork flag, and loadImage switches the image's click handler between retrying the load
 * and opening the post.
 */
package co.velnedex.page.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.R;
import co.velnedex.page.V3.data.manager.DatabaseManager;
import co.velnedex.page.facebook.Attachment;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPost;
import co.velnedex.page.listner.FacebookFeedListner;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.PlatformEnum;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class RowFBFeed extends LinearLayout {
	private LinearLayout containerHeader;
	private TextView txtTitle;
	private FacebookFeedListner delegate;
	/**
	 * Post bound by the last setFbPost call; the click handlers read it when tapped, so they act
	 * on whatever post the row currently shows.
	 */
	private FbPost post;
	/**
	 * Index passed back to the delegate with every click so the listener can find the item in its
	 * own data.
	 */
	private int position;

	// Containers
	private LinearLayout containerFeed;

	// Views
	private ImageView imgProfilePic;
	private ImageView imgFeedImage1;
	private ImageView imgFeedVideoOverlay;
	private ProgressBar progressBar;
	private TextView txtProfileName;
	private TextView txtFeedTimestamp;
	private TextView txtFeedStatusMsg;
	private TextView txtFeedStatusStory;
	private TextView txtFeedUrl;
	private TextView txtFeedCounts;
	private RelativeLayout fbFeedImageContainer;
	private LinearLayout btnLike;
	private LinearLayout btnComment;
	private LinearLayout btnShare;
	private ImageView imgFbFeedLike;
	private Button btnReadMore;

	public RowFBFeed(Context context) {
		super(context);
		initView(context);
	}

	public RowFBFeed(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and added as this layout's only child; the findViewById calls
		// below search that child's views.
		View view = inflater.inflate(R.layout.row_facebook_feed, null);
		this.addView(view);

		containerFeed = (LinearLayout) findViewById(R.id.container_feed);

		containerHeader = (LinearLayout) findViewById(R.id.container_header);
		txtTitle = (TextView) findViewById(R.id.txt_header_title);

		imgProfilePic = (ImageView) findViewById(R.id.img_profile_pic);
		imgFeedImage1 = (ImageView) findViewById(R.id.img_feed_image1);
		txtProfileName = (TextView) findViewById(R.id.txt_profile_name1);
		txtFeedTimestamp = (TextView) findViewById(R.id.txt_feed_timestamp);
		txtFeedStatusMsg = (TextView) findViewById(R.id.txt_feed_status_msg);
		txtFeedUrl = (TextView) findViewById(R.id.txt_feed_url);
		txtFeedStatusStory = (TextView) findViewById(R.id.txt_feed_status_story);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		fbFeedImageContainer = (RelativeLayout) findViewById(R.id.fb_feed_image_container);
		btnLike = (LinearLayout) findViewById(R.id.linearFbFeedLike);
		btnComment = (LinearLayout) findViewById(R.id.linearFbFeedComment);
		btnShare = (LinearLayout) findViewById(R.id.linearFbFeedShare);
		imgFeedVideoOverlay = (ImageView) findViewById(R.id.img_feed_video_overlay);
		txtFeedCounts = (TextView) findViewById(R.id.txt_feed_counts);
		imgFbFeedLike = (ImageView) findViewById(R.id.img_fb_feed_like);
		btnReadMore = (Button) findViewById(R.id.btnFeedStatusMsgReadMore);

		// LinkMovementMethod lets links inside the message text respond to taps.
		txtFeedStatusMsg.setMovementMethod(LinkMovementMethod.getInstance());

		// Taps on the row or on the message text open the post details; this listener does nothing
		// until a delegate has been set.
		this.setOnClickListener(postDetailsListner);
		txtFeedStatusMsg.setOnClickListener(postDetailsListner);

		imgFeedVideoOverlay.setOnClickListener(v -> {
            delegate.onVideoCllick(post, position);
        });

		// Initial handler; loadImage replaces it with a retry handler when a load fails and with a
		// matching open handler when a load completes.
		imgFeedImage1.setOnClickListener(v -> {
            if (post.getType() == PlatformEnum.FacebookPostType.video) {
                delegate.onVideoCllick(post, position);
            } else {
                delegate.onImageClick(post, position);
            }
        });

		btnLike.setOnClickListener(v -> {
            delegate.onLikeCllick(position);
        });

		btnComment.setOnClickListener(v -> {
            delegate.onCommentClick(position);
        });

		btnShare.setOnClickListener(v -> {
            delegate.onShareClick(position);
        });

		btnReadMore.setOnClickListener(v -> {
            delegate.onReadMore(position);
        });
	}

	View.OnClickListener postDetailsListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (delegate != null) {
				delegate.onPostDetails(position);
			}
		}
	};

	public void setDelegate(FacebookFeedListner delegate) {
		this.delegate = delegate;
	}

	/**
	 * Switches the row to header mode: the post container is hidden and the header gets a fixed
	 * width with wrapped height. The stored post, position and delegate are not changed.
	 */
	public void setHeaderText(String text, int width) {
		containerFeed.setVisibility(View.GONE);
		containerHeader.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		containerHeader.setLayoutParams(param);

		txtTitle.setText(text);

	}

	/**
	 * Binds a post and stores the delegate and position that the click handlers use; width and
	 * height are the largest size the image may take. Each optional part has its visibility set on
	 * both branches, so a reused row does not keep an earlier post's visibility.
	 */
	public void setFbPost(FbPost post, FacebookFeedListner delegate, int width,
			int height, int position) {
		this.post = post;
		this.delegate = delegate;
		this.position = position;

		containerFeed.setVisibility(View.VISIBLE);
		containerHeader.setVisibility(View.GONE);

		String url = Facebook.getProfileUrl(post.getFrom().getId());

		ImageLoader.getInstance().displayImage(url, imgProfilePic,
				ApplicationVelnedex.getRoundedImageOption());

		txtProfileName.setText(post.getFrom().getName());
		txtFeedTimestamp.setText(CommonClass.getFormatedDateString(CommonClass
				.getDateFromString(post.getCreated_time())));

		if (post.getStory() == null) {
			txtFeedStatusStory.setVisibility(View.GONE);
		} else {
			txtFeedStatusStory.setText(post.getStory());
			txtFeedStatusStory.setVisibility(View.VISIBLE);
		}

		if (post.getLink() == null) {
			txtFeedUrl.setVisibility(View.GONE);
		} else {
			txtFeedUrl.setVisibility(View.GONE);
		}

		// Set to false when no image is shown; it later decides the message's line limit.
		boolean isImageWithPost = true;
		List<Attachment> attachments = post.getAttachments();

		// When the flag is set, the first attachment's image is loaded and sized from the
		// attachment's own dimensions. Otherwise only a cached attachment bitmap is used, and if
		// there is none the post picture is loaded instead.
		if (DatabaseManager.getInstance().getUser().isSpeedNetwork()) {

			if (attachments.size() == 0) {
				// No attachments
				if (post.getPicture() == null) {
					imgFeedImage1.setVisibility(View.GONE);
					fbFeedImageContainer.setVisibility(View.GONE);
					isImageWithPost = false;
				} else {

					imgFeedImage1.setVisibility(View.VISIBLE);
					fbFeedImageContainer.setVisibility(View.VISIBLE);
					loadImage(post.getPicture());
				}
			} else {
				// A cached post picture, if present, fills the view while the attachment image
				// loads over it.
				Bitmap bitmap = CommonClass
						.getBitmapFromCache(post.getPicture());
				if (bitmap != null) {
					imgFeedImage1.setImageBitmap(bitmap);
				}
				loadImage(attachments.get(0).getImage());

				// Fit the image to the view width, capped at the view height
				float scaleX = (float) width
						/ (float) attachments.get(0).getWidth();
				float scaleY = (float) attachments.get(0).getHeight()
						/ (float) attachments.get(0).getWidth();

				int newWidth = width;
				// scaleX * scaleY * imageWidth reduces to width * imageHeight / imageWidth, the
				// height at full view width. Example: width 1080 with a 600x400 attachment gives
				// scaleX 1.8, scaleY about 0.667, newHeight 720.
				int newHeight = (int) (attachments.get(0).getWidth() * (scaleX * scaleY));

				// Caps the height and shrinks the width by the same factor, which keeps the aspect
				// ratio. Continuing the example with height 600: scale is about 0.833, giving
				// 900x600.
				if (newHeight > height) {

					float scale = (float) height / (float) newHeight;
					newHeight = height;
					newWidth = (int) (newWidth * scale);

				}

				// Explicit pixel size, centred horizontally in the image container.
				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(newWidth,
						newHeight);
				parms.addRule(RelativeLayout.CENTER_HORIZONTAL);

				imgFeedImage1.setVisibility(View.VISIBLE);
				fbFeedImageContainer.setVisibility(View.VISIBLE);
				imgFeedImage1.setLayoutParams(parms);

				if (post.getType() == PlatformEnum.FacebookPostType.link) {
					imgFeedImage1.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {

					imgFeedImage1.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}

			}
		} else {
			// Without the flag, the picture field alone decides whether any image is shown.
			if (post.getPicture() == null) {
				imgFeedImage1.setVisibility(View.GONE);
				fbFeedImageContainer.setVisibility(View.GONE);
				isImageWithPost = false;
			} else {
				imgFeedImage1.setVisibility(View.VISIBLE);
				fbFeedImageContainer.setVisibility(View.VISIBLE);
				// A cached attachment bitmap is sized with the same fit-then-cap rule, using the
				// bitmap's pixel size, and no network load is started. When there is no cached
				// bitmap, the post picture is loaded.
				if (attachments.size() > 0) {
					Bitmap bitmap = CommonClass
							.getBitmapFromCache(attachments.get(0).getImage());
					if (bitmap != null) {
						imgFeedImage1.setImageBitmap(bitmap);
						float scaleX = (float) width / (float) bitmap.getWidth();
						float scaleY = (float) bitmap.getHeight()
								/ (float) bitmap.getWidth();

						int newWidth = width;
						int newHeight = (int) (scaleX * scaleY * bitmap.getWidth());

						if (newHeight > height) {

							float scale = (float) height / (float) newHeight;
							newWidth = (int) (newWidth * scale);
							newHeight = height;

						}

						RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
								newWidth, newHeight);
						parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
						imgFeedImage1.setLayoutParams(parms);
					} else {
						loadImage(post.getPicture());
					}
				} else {
					loadImage(post.getPicture());
				}
			}
		}

		// The play overlay appears only for video posts, and tapping it reports a video click.
		if (post.getType() == PlatformEnum.FacebookPostType.video) {
			imgFeedVideoOverlay.setVisibility(View.VISIBLE);
		} else {
			imgFeedVideoOverlay.setVisibility(View.GONE);
		}

		updateLikeAndComment(post.getLikes(), post.getComments());

		txtFeedStatusMsg.setFocusable(false);
		if (post.getMessage() == null) {
			txtFeedStatusMsg.setVisibility(View.GONE);
		} else {
			txtFeedStatusMsg.setVisibility(View.VISIBLE);
			txtFeedStatusMsg.setEllipsize(TextUtils.TruncateAt.END);

			// Five lines beside an image and twenty-five for posts with no image; longer text ends
			// in an ellipsis.
			if (isImageWithPost) {
				txtFeedStatusMsg.setMaxLines(5);
			} else {
				txtFeedStatusMsg.setMaxLines(25);
			}

			txtFeedStatusMsg.setText(post.getMessage());
		}

		// Deferred with post so the check runs after the new text has been laid out. The Read more
		// button shows only when the helper reports the message as cut off.
		txtFeedStatusMsg.post(() -> {
            if (CommonClass.isTextTruncated(post.getMessage(),
                    txtFeedStatusMsg)) {
                btnReadMore.setVisibility(View.VISIBLE);
            } else {
                btnReadMore.setVisibility(View.GONE);
            }
        });

		// The filled thumb icon marks a post the user has already liked.
		if (post.isLike_isLiked()) {
			imgFbFeedLike.setImageResource(R.drawable.ic_action_thumb_up_true);
		} else {
			imgFbFeedLike.setImageResource(R.drawable.ic_action_thumb_up);
		}
	}

	/**
	 * Builds one line of counts; a zero or negative count is left out, so if both are zero the
	 * line is empty. A count of exactly one is printed as-is with a singular word, while larger
	 * counts go through CommonClass.getFormatedNumber. Example: likes 1 and comments 0 give "1
	 * Like  ", where the two trailing spaces would separate it from a comment count.
	 */
	private void updateLikeAndComment(int likes, int comments) {

		String txtLikeComments = "";

		if (likes > 0) {
			txtLikeComments = txtLikeComments
					+ (likes == 1 ? likes + " Like  "
							: CommonClass.getFormatedNumber(likes) + " Likes  ");
		}
		if (comments > 0) {
			txtLikeComments = txtLikeComments
					+ (comments == 1 ? comments + " Comment" : CommonClass
							.getFormatedNumber(comments) + " Comments");
		}

		txtFeedCounts.setText(txtLikeComments);
	}

	/**
	 * Loads imageUrl into the feed image and shows a grey placeholder and spinner while it loads.
	 * The listener captures imageUrl so that a retry requests the same address.
	 */
	private void loadImage(String imageUrl) {
		SimpleImageLoadingListener listner = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
				imgFeedImage1.setImageDrawable(new ColorDrawable(0xffe4e4e4));
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				progressBar.setVisibility(View.GONE);
				// Replaces the open handler, so after a failure a tap reloads the image instead of
				// opening the post.
				imgFeedImage1.setOnClickListener(v -> {
                    loadImage(imageUrl);
                });
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// After a successful load, the image opens the video or the image through the
				// delegate again, as set up in initView.
				imgFeedImage1.setOnClickListener(v -> {
                    if (post.getType() == PlatformEnum.FacebookPostType.video) {
                        delegate.onVideoCllick(post, position);
                    } else {
                        delegate.onImageClick(post, position);
                    }
                });
			}
		};

		ImageLoader.getInstance().displayImage(imageUrl, imgFeedImage1, listner);
	}

}
