/*
 * Lists the saved drafts for the page taken from the host FActivityNewpost and lets the user
 * delete, edit or upload each one. loadDraft reads the drafts from the activity's draft controller
 * on a background task, then copies them into arr, which the inner DraftAdapter reads directly for
 * every row. Delete and resend both ask for confirmation first; delete removes the draft from arr
 * and from the database, while resend hands the draft and the user's token to FbUploadService.
 * updateDraftListWithStatus lets outside code change one row's status both in memory and in
 * storage.
 */
package co.velnedex.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.velnedex.page.common.BijBackgroundTask;
import co.velnedex.page.common.BijRunnable;
import co.velnedex.page.db.DraftPost;
import co.velnedex.page.facebook.Facebook;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.listner.AlertDialogListner;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.UserSingleton;
import co.velnedex.page.services.FbUploadService;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FFragmentNewpostDraft extends Fragment  {
	ListView listView;
	DraftAdapter draftAdapter;
	/**
	 * Single list backing the adapter; it is only ever cleared and refilled or edited in place,
	 * never replaced, so the adapter's getCount and getItem always see the current contents.
	 */
	List<DraftPost> arr;
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Set from the host activity in onCreateView; its user id and page id choose which drafts
	 * load, and its name appears in the upload prompt.
	 */
	FbPage fbPage;
	
	private SwipeRefreshLayout.OnRefreshListener onListViewRefresh = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// loadDraft only starts a background task, so the spinner is stopped right away rather
			// than when the new drafts arrive.
			loadDraft();
			swipeRefreshLayout.setRefreshing(false);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 ViewGroup viewGroup =  (ViewGroup) inflater.inflate(R.layout.fragment_newpost_draft, container, false);
		 // The host must be an FActivityNewpost or this cast throws, and fbPage must be set before
		 // loadDraft reads its ids.
		 fbPage = ((FActivityNewpost)getActivity()).fbPage;
		 initViews(viewGroup);
		 // Runs after initViews because the task's completion step uses arr and draftAdapter.
		 loadDraft();
		return viewGroup;
	}
	
	private void initViews(ViewGroup viewGroup) {
		listView = (ListView) viewGroup.findViewById(R.id.listviewDraft);
		swipeRefreshLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.swipe_listviewDraft);
		// Created before the adapter, since the adapter's getCount reads arr as soon as the list
		// asks for rows.
		arr = new ArrayList<>();
		draftAdapter = new DraftAdapter(getActivity());		
		listView.setAdapter(draftAdapter);
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0472c6"));
		swipeRefreshLayout.setOnRefreshListener(onListViewRefresh);
	}
	
	/**
	 * Finds the first draft whose parse id matches by ==, sets its status, redraws the list and
	 * writes the status through putStatus, then stops. If no draft matches, nothing changes in
	 * memory or in the database.
	 */
	public void updateDraftListWithStatus(DraftPost draftPost, int status){
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i).getParse_id() == draftPost.getParse_id()){
				arr.get(i).setStatus(status);
				draftAdapter.notifyDataSetChanged();
				((FActivityNewpost)getActivity()).dbManager.draftController.putStatus(draftPost,status);
				break;
			}
		}
	}

	/**
	 * Reads this page's drafts off the UI thread through BijBackgroundTask. Because the pool
	 * executor runs tasks in parallel, two quick refreshes can overlap, and each one replaces arr
	 * when it finishes.
	 */
	public void loadDraft() {

		BijRunnable runnable = new BijRunnable() {
			List<DraftPost> arrTemp;

			@Override
			public void executeTask(BijBackgroundTask.ProgressUpdate listner) {
				try {
					arrTemp = ((FActivityNewpost) getActivity()).dbManager.draftController.getAll(fbPage.getUser_fbid(),fbPage.getId());

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			@Override
			public void postexecuteTask() {
				// On a failed read the current rows are kept rather than cleared.
				if (arrTemp != null) {
					arr.clear();
					arr.addAll(arrTemp);
					draftAdapter.notifyDataSetChanged();
				}
			}
		};

		BijBackgroundTask task = new BijBackgroundTask(getActivity(), null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, runnable);
	}
	
	/**
	 * position is the row index when the delete was tapped. On confirmation the draft is taken out
	 * of arr first, and its parse id is then used to remove it from the database.
	 */
	private void deleteDraft(final int position) {
		CommonDialog.showAlertWithMessages(getActivity(), "No", "Yes", "Do you want to Delete?", new AlertDialogListner() {
			@Override
			public void onSubmit() {
				DraftPost draft = arr.remove(position);
				draftAdapter.notifyDataSetChanged();
				((FActivityNewpost)getActivity()).dbManager.draftController.deleteOne(draft.getParse_id());
				Toast.makeText(getActivity(), "Draft Item Deleted !", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	/**
	 * Builds the confirmation text from the post type. For example, type 1 gives "Image Upload to
	 * <page name> ?", and any type other than 0, 1 or 2 leaves the prompt empty.
	 */
	private void postDraftToFacebook(final int position) {
        String msg="";
        if (arr.get(position).getPost_type()==0) {
            msg = "Message Upload to " + fbPage.getName() + " ?";
        }else if (arr.get(position).getPost_type()==1) {
            msg ="Image Upload to " + fbPage.getName()+ " ?" ;
        } else if (arr.get(position).getPost_type()==2) {
            msg = "Video Upload to " +fbPage.getName()+ " ?";
        }

		CommonDialog.showAlertWithMessages(getActivity(), "No", "Yes", msg, new AlertDialogListner() {
			@Override
			public void onSubmit() {
				// The upload itself runs in FbUploadService; this fragment only passes it the
				// draft and the token.
				Intent intent = new Intent(getActivity(), FbUploadService.class);
				Bundle bundle = new Bundle();
                // FbUploadService must read these extras under exactly these keys, including the
                // trailing space.
                bundle.putSerializable("draftpost ",arr.get(position));
				bundle.putString("accesstoken ", UserSingleton.getInstance().getUser().getFb_token());
				intent.putExtras(bundle);
				getActivity().startService(intent);
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Shows arr from the enclosing fragment, so the item id is simply the row index.
	 */
	private class DraftAdapter extends BaseAdapter {
	    Context context;

	    public DraftAdapter(Context context) {
	        this.context = context;
	    }

	    @Override
	    public int getCount() {
	        return arr.size();
	    }
	    
	    @Override
	    public DraftPost getItem(int position) {
	        return arr.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	   
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        final ViewHolder holder;

	        // A fresh row is inflated once and its holder is stored in the tag. Recycled rows
	        // reuse that holder and still show the previous draft, which is why every branch below
	        // sets each view's visibility and image again.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.row_draft_feed,parent, false);

	            holder = new ViewHolder();
	            holder.imgProfilePic = (ImageView) convertView.findViewById(R.id.img_profile_pic);
	            holder.txtProfileName = (TextView) convertView.findViewById(R.id.txt_profile_name1);
	            holder.txtFeedTimestamp = (TextView) convertView.findViewById(R.id.txt_feed_timestamp);
	            holder.imgActualImage = (ImageView) convertView.findViewById(R.id.img_feed_image1);
	            holder.imgFeedVideoOverlay = (ImageView) convertView.findViewById(R.id.img_feed_video_overlay);
	            holder.txtMessage = (TextView) convertView.findViewById(R.id.txtDraftMessage);
	            holder.upload = (ImageView) convertView.findViewById(R.id.upload);
	            holder.btnDelete = (LinearLayout)convertView.findViewById(R.id.linearFbFeeddelete);
	            holder.btnUpdate = (LinearLayout)convertView.findViewById(R.id.linearFbFeedUpdate);
	            holder.btnResend= (LinearLayout)convertView.findViewById(R.id.linearFbFeedResend);
	            holder.uploadprogressBar = (ProgressBar) convertView.findViewById(R.id.uploadprogressBar);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }

	        DraftPost draftPost = getItem(position);
	       
	        // The avatar comes from the draft's own Facebook user id, but the name shown comes
	        // from the logged-in user in UserSingleton.
	        String imgUrl = Facebook.getProfileUrl(draftPost.getUser_fbid());
	        ImageLoader.getInstance().displayImage(imgUrl, holder.imgProfilePic);
	        holder.txtProfileName.setText(UserSingleton.getInstance().getUser().getFb_name());

	        holder.txtFeedTimestamp.setText("gghhg");
	        holder.txtMessage.setText(draftPost.getStatus_message());

	        if (draftPost.getPost_type() == 0) {  // text only
	            holder.imgActualImage.setVisibility(View.GONE);
	            holder.imgFeedVideoOverlay.setVisibility(View.GONE);
                
	        } else if (draftPost.getPost_type()== 1) {// image only
	            holder.imgActualImage.setVisibility(View.VISIBLE);
	            ImageLoader.getInstance().displayImage("file://"+draftPost.getFile_path(), holder.imgActualImage);
	            holder.imgFeedVideoOverlay.setVisibility(View.GONE);
	        } else {  // video
	            holder.imgActualImage.setVisibility(View.VISIBLE);
	            // The thumbnail is decoded on the calling thread during getView.
	            // createVideoThumbnail returns null when the file cannot be read, and setting null
	            // clears the image.
	            Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(draftPost.getFile_path(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
	            holder.imgActualImage.setImageBitmap(bmThumbnail);
	            holder.imgFeedVideoOverlay.setVisibility(View.VISIBLE);
	        }
	        
	        // Status 1 shows the progress bar with its own icon; status 2 and every other value
	        // hide the bar and differ only in icon.
	        if (draftPost.getStatus()==1){
	        	holder.upload.setImageResource(R.drawable.ic_action_action_book_add);
	        	holder.uploadprogressBar.setVisibility(View.VISIBLE);
	        }else if (draftPost.getStatus()==2){
	        	holder.upload.setImageResource(R.drawable.ic_action_thumb_up_true);
	        	holder.uploadprogressBar.setVisibility(View.GONE);
	        }else{
	        	holder.upload.setImageResource(R.drawable.ic_action_thumb_up);
	        	holder.uploadprogressBar.setVisibility(View.GONE);
	        }
	       
	        // Clickable children are made non-focusable so they do not take focus away from the
	        // list row.
	        holder.btnDelete.setFocusable(false);
	        holder.btnUpdate.setFocusable(false);
	        holder.btnResend.setFocusable(false);
	        holder.imgActualImage.setFocusable(false);

	         // Listeners are set again on every bind so they hold this call's position and not the
	         // one a recycled row had before.
	         holder.btnDelete.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                deleteDraft(position);
	            }
	        });
	      
	         holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                ((FActivityNewpost)getActivity()).updateDraft(getItem(position));
		            }
		        });
	         
	         holder.btnResend.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                postDraftToFacebook(position);
		            }
		        });
	         
	         // Tapping the preview image opens the same delete prompt as the delete button.
	         holder.imgActualImage.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                deleteDraft(position);
		            }
		        });
	        
	      
	        return convertView;
	    }

	    /**
	     * Caches the row's child views so findViewById runs only when a row is first inflated.
	     */
	    private class ViewHolder {
	        ImageView imgProfilePic, imgActualImage, imgFeedVideoOverlay,upload;
	        TextView txtProfileName, txtFeedTimestamp, txtMessage;
	        LinearLayout btnDelete,btnUpdate,btnResend;
	        ProgressBar uploadprogressBar;
	    }
	}
	
}
