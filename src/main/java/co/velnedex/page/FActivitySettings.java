/*
 * Settings screen whose checkboxes write straight into the shared settings object from
 * UserSingleton and store it through dbManager on each change. One listener handles all boxes by
 * view id, and the bookmark and timeline boxes also flip change flags. moveBack, reached from the
 * home button or the back key, returns RESULT_OK when either flag is set. setData loads the boxes
 * from the settings and clears those flags. The security box opens a passcode screen for a result,
 * and the region button fetches popular pages for a chosen country and replaces the stored ones.
 */
package co.velnedex.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupMenu;

import co.velnedex.page.V3.Home.settings.passcode.PasscodeActivity;
import co.velnedex.page.V3.util.DialogUtil;
import co.velnedex.page.common.BNetwork;
import co.velnedex.page.db.DBManager;
import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.listner.AlertDialogInputTextListner;
import co.velnedex.page.models.CommonDialog;
import co.velnedex.page.models.Settings;
import co.velnedex.page.models.UserSingleton;
import co.velnedex.page.v2.FBServices;

import java.util.ArrayList;
import java.util.List;

public class FActivitySettings extends ActionBarActivity {
	
	
	DBManager dbManager;
	
	//checkbox implementation
	CheckBox chBoxIsActionbar;
	CheckBox chBoxIsActionbarPageCahnge;
	CheckBox chBoxIsBookmark;
	CheckBox chBoxIsTimeline;
	CheckBox chBoxIsTimelineduration;
	CheckBox chBoxIsBandwidth;
	CheckBox chBoxIsSecurity;
	
	/**
	 * Flipped on every toggle of the bookmark box, so two toggles leave it false again. It is true
	 * only when the box ends in a different state from the one setData loaded.
	 */
	boolean isChangedAutosort=false;
	/**
	 * Flipped on every toggle of the timeline box, in the same way as isChangedAutosort.
	 */
	boolean isChangedPagetimeline=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_old);
		
		setCustomNavigationBar(getSupportActionBar());
		
		dbManager=((ApplicationVelnedex)getApplication()).dbManager;
		
		initView();
		
		// Must follow initView. The setChecked calls in setData fire the listeners registered
		// there, which is why setData clears the change flags at its end.
		setData(UserSingleton.getInstance().getSettings());
		
		 // Rechecks whether the connection counts as fast each time the screen opens.
		 ApplicationVelnedex.getInstance().isNetWorkIsFast=BNetwork.isConnectedFast(getApplicationContext());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnvalue=true;
		switch (item.getItemId()) {
		case android.R.id.home:
			
			// Returns RESULT_OK to the caller if the sorting or timeline option changed.
			moveBack(isChangedAutosort||isChangedPagetimeline);
			
			break;
		
		
		default:
			returnvalue=super.onOptionsItemSelected(item);
			break;
		}
		return returnvalue;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==10)
		{
			// The boxes' changes made before the passcode screen still count.
			boolean isChangedAutosortBefore=isChangedAutosort, isChangedPagetimelineBefore=isChangedPagetimeline;
			// setData rereads the passcode state for the security box, but it also zeroes the
			// flags, so the values saved just above are put back afterwards.
			setData(UserSingleton.getInstance().getSettings());
			isChangedAutosort=isChangedAutosortBefore;
			isChangedPagetimeline=isChangedPagetimelineBefore;
		}
	}
	
	
	
	//MARK: init view
	private void initView()
	{
		chBoxIsActionbar=(CheckBox)findViewById(R.id.chBoxIsActionbar);
		chBoxIsActionbarPageCahnge=(CheckBox)findViewById(R.id.chBoxIsActionbarPageCahnge);
		chBoxIsBookmark=(CheckBox)findViewById(R.id.chBoxIsBookmarks);
		chBoxIsTimeline=(CheckBox)findViewById(R.id.chBoxIsTimeline);
		chBoxIsTimelineduration=(CheckBox)findViewById(R.id.chBoxisTimelineduration);
		chBoxIsBandwidth=(CheckBox)findViewById(R.id.chBoxIsBandwidth);
		chBoxIsSecurity=(CheckBox)findViewById(R.id.chBoxIsSecurity);
		
	
		// Every box shares one listener, which branches on the view id.
		chBoxIsActionbar.setOnCheckedChangeListener(onCheckedChangeListener);
		chBoxIsActionbarPageCahnge.setOnCheckedChangeListener(onCheckedChangeListener);
		chBoxIsBookmark.setOnCheckedChangeListener(onCheckedChangeListener);
		chBoxIsTimeline.setOnCheckedChangeListener(onCheckedChangeListener);
		chBoxIsTimelineduration.setOnCheckedChangeListener(onCheckedChangeListener);
		chBoxIsBandwidth.setOnCheckedChangeListener(onCheckedChangeListener);
		chBoxIsSecurity.setOnCheckedChangeListener(onCheckedChangeListener);
		
		Button btnSetRegion=(Button)findViewById(R.id.btnSetRegion);
		btnSetRegion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				List<String>arr=new ArrayList<String>();
				
				arr.add("india");
				arr.add("united-states");
				arr.add("united-kingdom");
				arr.add("russia");
				arr.add("france");
				arr.add("china");
				arr.add("germany");
				arr.add("brazil");
				arr.add("jamaica");
				arr.add("spain");
				arr.add("south-africa");
				arr.add("italy");
				arr.add("australia");
				arr.add("canada");
				arr.add("japan");
				arr.add("united-arab-emirates");
				arr.add("singapore");
				arr.add("colombia");
				arr.add("south-korea");
				arr.add("qatar");
				arr.add("malaysia");
				arr.add("mexico");
				arr.add("new-zealand");
				arr.add("saudi-arabia");
				arr.add("israel");
				arr.add("pakistan");
				arr.add("uruguay");
				arr.add("netherlands");
				arr.add("venezuela");
				arr.add("hong-kong");
				arr.add("ireland");
				arr.add("bangladesh");
				arr.add("sri-lanka");
				arr.add("north-korea");
				arr.add("egypt");
				arr.add("denmark");
				arr.add("afghanistan");
				arr.add("albania");
				arr.add("algeria");
				arr.add("american-samoa");
				arr.add("andorra");
				arr.add("angola");
				arr.add("anguilla");
				arr.add("antarctica");
				arr.add("antigua-and-barbuda");
				arr.add("argentina");
				arr.add("armenia");
				
				
				showSelectRegionMenu(arr, v);
			}
		});
		
	}
	
	
	/**
	 * Each menu item's id is the country's index in arr, and onMenuItemClick uses that id to read
	 * the country back.
	 */
	private void showSelectRegionMenu(final List<String> arr,View v)
	{
		 PopupMenu popup = new PopupMenu(FActivitySettings.this, v);
		 for (int i=0;i<arr.size();i++)
		 {
			 popup.getMenu().add(123, i, 0, arr.get(i).toString());
		 }
		 
		  
	        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	            @Override
	            public boolean onMenuItemClick(MenuItem item) 
	            {
	            	
	            	loadPopularPagesFrom(arr.get(item.getItemId()));
	                return true;
	            }
	        });

	        popup.show();
	}
	
	private void loadPopularPagesFrom(final String country)
	{
		// Dismissed in each of the three callbacks, whichever one the request ends in.
		final ProgressDialog progressDialog = new ProgressDialog(FActivitySettings.this);
		progressDialog.setMessage("Loading pages from http://www.socialbakers.com/");
		progressDialog.show();
		
		FBServices.getInstance().getPopularPages(country, new FBServices.FBServiceSearchDelegate() {
			
			@Override
			public void FBServiceOnToast(String message) {
				DialogUtil.showToast(FActivitySettings.this, message);
				progressDialog.dismiss();
			}
			
			@Override
			public void FBServiceOnAlert(String message) {
				CommonDialog.showAlertWithMessages(FActivitySettings.this, message);
				progressDialog.dismiss();
			}
			
			@Override
			public void FBServiceCompleted(List<FbPage> arrPopularPages) {
				
				// All stored popular pages for this user's Facebook id are deleted before the new
				// list is inserted, so the popular tab then holds only the chosen country's pages.
				List<FbPage> arrTemp=ApplicationVelnedex.getInstance().dbManager.popularController.getAll(UserSingleton.getInstance().getUser().getFb_id());
				for (FbPage temp:arrTemp)
				{
					ApplicationVelnedex.getInstance().dbManager.popularController.deleteOne(temp.getParse_id());
				}
				for (FbPage temp:arrPopularPages)
				{
					temp.setUser_id(UserSingleton.getInstance().getUser().getParse_id());
					temp.setUser_fbid(UserSingleton.getInstance().getUser().getFb_id());
					
					// The row id returned by the insert becomes the page's parse id.
					int id=ApplicationVelnedex.getInstance().dbManager.popularController.postOne(temp);
					temp.setParse_id(id);
				}
				
				CommonDialog.showAlertWithMessages(FActivitySettings.this, "Your popular tab updated with facebook pages from "+country);
				progressDialog.dismiss();
			}
		});
		
	}
	
	
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener =new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			switch (buttonView.getId()) {
			case R.id.chBoxIsActionbar:
				
				// Checking only shows the dependent page-change box. Unchecking also clears its
				// setting and unchecks it, and that setChecked fires this listener again for the
				// page-change case, which stores the settings once more.
				if (isChecked)
				{
					chBoxIsActionbarPageCahnge.setVisibility(View.VISIBLE);
				}
				else
				{
					UserSingleton.getInstance().getSettings().setIs_actionbar_pagechange(isChecked);
					chBoxIsActionbarPageCahnge.setChecked(isChecked);
					chBoxIsActionbarPageCahnge.setVisibility(View.GONE);
				}
				UserSingleton.getInstance().getSettings().setIs_actionbar(isChecked);
				
				
				// The whole settings object is written after every change, so the stored row
				// matches the boxes.
				dbManager.settingsController.putOne(UserSingleton.getInstance().getSettings());
				
				break;
			case R.id.chBoxIsActionbarPageCahnge:
				
				UserSingleton.getInstance().getSettings().setIs_actionbar_pagechange(isChecked);
				
				dbManager.settingsController.putOne(UserSingleton.getInstance().getSettings());
				break;
			case R.id.chBoxIsBookmarks:
				UserSingleton.getInstance().getSettings().setIs_bookmark(isChecked);
				
				dbManager.settingsController.putOne(UserSingleton.getInstance().getSettings());
				isChangedAutosort=isChangedAutosort?false:true;
				
				break;
			case R.id.chBoxIsBandwidth:
				UserSingleton.getInstance().getSettings().setIs_bandwidth(isChecked);
				
				dbManager.settingsController.putOne(UserSingleton.getInstance().getSettings());
				
				// Recomputes the user's fast-network flag after the bandwidth option changes.
				UserSingleton.getInstance().isBandwidthSpeed=BNetwork.isConnectedFast(getApplicationContext());
				
				break;
			case R.id.chBoxIsTimeline:
				UserSingleton.getInstance().getSettings().setIs_timeline(isChecked);
				
				dbManager.settingsController.putOne(UserSingleton.getInstance().getSettings());
				
				isChangedPagetimeline=isChangedPagetimeline?false:true;
				break;
			case R.id.chBoxisTimelineduration:
				UserSingleton.getInstance().getSettings().setIs_timelineduration(isChecked);
				
				dbManager.settingsController.putOne(UserSingleton.getInstance().getSettings());
				break;
			case R.id.chBoxIsSecurity:
				
				// The new box state tells the passcode screen whether to set or remove a passcode.
				// Its result returns to onActivityResult under request code 10, which reloads the
				// box.
				Intent intent=PasscodeActivity.getStartIntent(FActivitySettings.this, isChecked);
				startActivityForResult(intent, 10);
				
			
				break;
			default:
				break;
			}
			
		}
	};
	
	
	/**
	 * Loads every box from the given settings and from the user's stored passcode, then resets the
	 * change flags.
	 */
	private void setData(Settings setting)
	{
		
		chBoxIsActionbar.setChecked(setting.isIs_actionbar());
		chBoxIsActionbarPageCahnge.setChecked(setting.isIs_actionbar_pagechange());
		chBoxIsBookmark.setChecked(setting.isIs_bookmark());
		chBoxIsTimeline.setChecked(setting.isIs_timeline());
		chBoxIsTimelineduration.setChecked(setting.isIs_timelineduration());
		chBoxIsBandwidth.setChecked(setting.isIs_bandwidth());
		
		
		if (setting.isIs_actionbar())
		  chBoxIsActionbarPageCahnge.setVisibility(View.VISIBLE);
		else
		{
			chBoxIsActionbarPageCahnge.setVisibility(View.GONE);
		}
		
		 // The listener is detached while the box is set from the stored passcode, so loading does
		 // not open the passcode screen. A blank passcode means unchecked.
		 chBoxIsSecurity.setOnCheckedChangeListener(null);
		if (UserSingleton.getInstance().getUser().getPassword().matches(""))
			
			chBoxIsSecurity.setChecked(false);
		else
			chBoxIsSecurity.setChecked(true);
		chBoxIsSecurity.setOnCheckedChangeListener(onCheckedChangeListener);
		
		// Clears flags that the setChecked calls above may have flipped through the listener, so
		// only changes the user makes after loading count.
		isChangedAutosort=false;
		isChangedPagetimeline=false;
	}
	
	
	
	
	//Mark: password dialog
	
	private void showPasswordDialog()
	{
		// Asks for a passcode. An empty entry or cancel unchecks the box without firing the
		// listener; any other entry goes to confirmPassword to be entered again.
		CommonDialog.showAlertWithInputText(FActivitySettings.this, "Cancel", "OK", "Enter your passcode", "4 Digits", new AlertDialogInputTextListner() 
		{
					
					@Override
					public void onSubmit(String text) 
					{
						if (text.matches(""))
						{
							CommonDialog.showAlertWithMessages(FActivitySettings.this, "Passcode empty. Attempt cancelled.");
							enableSecurityCheckBoxWithouttrigger(false);
						}
						else
							confirmPassword(text);
					}
					
					@Override
					public void onCancel() 
					{
						enableSecurityCheckBoxWithouttrigger(false);
					}
					
				});
	}
	
	private void confirmPassword(final String firstText)
	{
		CommonDialog.showAlertWithInputText(FActivitySettings.this, "Cancel","OK", "Confirm your passcode","Re-enter", new AlertDialogInputTextListner() 
		{	
					@Override
					public void onSubmit(String text) 
					{
						// The second entry is tested with matches() against the first. For
						// digit-only entries such as 1234 this is an exact comparison, since
						// digits have no special meaning in a regular expression.
						if (text.matches(firstText))
						{
							// On a match, the passcode is set on the user, stored in the database
							// and saved by the application, and the box is checked.
							UserSingleton.getInstance().getUser().setPassword(text);
							dbManager.userController.putOne(UserSingleton.getInstance().getUser());
							
							((ApplicationVelnedex)FActivitySettings.this.getApplication()).saveUser(UserSingleton.getInstance().getUser(), true);
							
							enableSecurityCheckBoxWithouttrigger(true);
						}
						else
						{
							CommonDialog.showAlertWithMessages(FActivitySettings.this, "Passcodes do not match!. Attempt Cancelled.");
							
							enableSecurityCheckBoxWithouttrigger(false);
						}
					}
					
					@Override
					public void onCancel() 
					{
						enableSecurityCheckBoxWithouttrigger(false);
					}
					
				});
		
	}
	
	private void deletePassword()
	{
		CommonDialog.showAlertWithInputText(FActivitySettings.this, "Cancel","OK", "Enter your passcode","4 Digits", new AlertDialogInputTextListner() 
		{
					
					@Override
					public void onSubmit(String text) 
					{
						// Removing needs the stored passcode. A match clears it to an empty
						// string, which setData reads as unchecked; a wrong entry or cancel leaves
						// the box checked.
						if (text.matches(UserSingleton.getInstance().getUser().getPassword()))
						{
							UserSingleton.getInstance().getUser().setPassword("");
							dbManager.userController.putOne(UserSingleton.getInstance().getUser());
							
							((ApplicationVelnedex)FActivitySettings.this.getApplication()).saveUser(UserSingleton.getInstance().getUser(), true);
							
							enableSecurityCheckBoxWithouttrigger(false);
						}
						else
						{
							CommonDialog.showAlertWithMessages(FActivitySettings.this, "Wrong passcode!. Attempt Cancelled.");
							enableSecurityCheckBoxWithouttrigger(true);
						}
					}

					@Override
					public void onCancel() 
					{
						enableSecurityCheckBoxWithouttrigger(true);
					}
				});
	}
	
	/**
	 * Sets the box without running onCheckedChangeListener, so a state forced by a dialog does not
	 * start the passcode screen again.
	 */
	private void enableSecurityCheckBoxWithouttrigger(boolean value)
	{
		chBoxIsSecurity.setOnCheckedChangeListener(null);
		chBoxIsSecurity.setChecked(value);
		chBoxIsSecurity.setOnCheckedChangeListener(onCheckedChangeListener);
	}
	
	
	
	
	private void setCustomNavigationBar(ActionBar actionBar)
	{
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	   
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
		boolean returnvalue=true;
		switch (keyCode) 
		{
	        // The back key is consumed here and leaves through moveBack, so the caller receives a
	        // result either way.
	        case KeyEvent.KEYCODE_BACK:
	        	moveBack(isChangedAutosort||isChangedPagetimeline);
	        	break;
		default:
			returnvalue=super.onKeyDown(keyCode, event);
			break;
		}
		
		return returnvalue;
	}
	
	
	/**
	 * Finishes with RESULT_OK when isOk is true and RESULT_CANCELED otherwise. The returned intent
	 * carries no extras.
	 */
	public void moveBack(boolean isOk)
	{
		if (isOk)
		{
			Intent returnIntent = new Intent();
			setResult(RESULT_OK,returnIntent);
			finish();
		}
		else
		{
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED,returnIntent);
			finish();
		}
	}
}
