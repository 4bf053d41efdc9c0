/*
 * About screen that shows the app version, a fixed HTML description, a rounded icon and three
 * buttons for sharing, feedback email and promotion. onCreate loads the layout, sets up the action
 * bar's up arrow and then wires the views in initView, whose click listeners build and launch the
 * intents. The icon is drawn through the shared ImageLoader, which ApplicationVelnedex configures
 * at start. The up arrow is handled in onOptionsItemSelected by closing the screen.
 */
package co.velnedex.page;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FActivityAboutus extends ActionBarActivity {
    LinearLayout btnEmail;
    LinearLayout btnPromote;
    LinearLayout btnShare;

    /**
     * Tries to share the promotion text straight to a Facebook activity; if no resolved activity
     * matches, the click does nothing.
     */
    private View.OnClickListener btnShareClick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Velnedex");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hello there! \n\nI am using Velnedex App and I love it. I guess you will also like the refreshing new experience in " +
                    "watching your favorite Facebook pages. Also you can download photos and videos from posts. \n\nGet this app from Google Play Store via our website www.pageapp.example");

            // Share directly through the first matching Facebook activity
            final List<ResolveInfo> activityList = v.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
            // Only the first activity whose class name contains "facebook" and which has a
            // non-null targetActivity, that is an activity alias, is launched; the loop then
            // stops.
            for (final ResolveInfo app : activityList) {
                if (app.activityInfo.name.contains("facebook") && app.activityInfo.targetActivity != null) {
                    final ActivityInfo activity = app.activityInfo;
                    final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK with RESET_TASK_IF_NEEDED starts the chosen component in its own
                    // task, since the intent is now addressed directly to it.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(name);
                    v.getContext().startActivity(shareIntent);
                    break;
                }
            }
        }
    };

    private View.OnClickListener btnEmailClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The message/rfc822 type limits the chooser mostly to email clients, with the
            // feedback address, subject and body already filled in.
            ShareCompat.IntentBuilder.from(FActivityAboutus.this)
                    .setType("message/rfc822")
                    .addEmailTo("feedback@pageapp.example")
                    .setSubject("Feedback to Velnedex")
                    .setText("Feedback to Velnedex")
                    .setChooserTitle("Send feedback")
                    .startChooser();

        }
    };

    private View.OnClickListener btnPromoteClick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hello there! \n\nI am using Velnedex App and I love it. I guess you will also like the refreshing new experience in " +
                    "watching your favorite Facebook pages. Also you can download photos and videos from posts. \n\nGet this app from Google Play Store via our website www.pageapp.example");

            Uri uri = Uri.parse("content://co.velnedex.page/facebook_share_image.jpg");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

            sendIntent.setType("image/*");
            startActivity(Intent.createChooser(sendIntent, "Share Velnedex Application"));
        }
    };


    /**
     * setContentView has to come before getSupportActionBar and initView, since both depend on the
     * inflated layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setCustomNavigationBar(getSupportActionBar());

        initView();
    }



    private void initView() {
        TextView txtVersionName = (TextView) findViewById(R.id.txtVersionName);
        TextView txtAboutUs = (TextView) findViewById(R.id.txtAboutUs);
        TextView txtDeveloper = (TextView) findViewById(R.id.txtDeveloperName);
        ImageView icon = (ImageView) findViewById(R.id.img_profile_pic);

        btnShare = (LinearLayout) findViewById(R.id.linearAboutFeedShare);
        btnEmail = (LinearLayout) findViewById(R.id.linearAboutFeedFeedback);
        btnPromote = (LinearLayout) findViewById(R.id.linearAboutFeedPromote);

        StringBuilder sb = new StringBuilder();

        sb.append("<p>We are a small start-up, yet we always think big. We dream a world with mobile life is made simple and endlessly entertaining to everyone, without clutter, without losing privacy.");
        sb.append("<p>With Velnedex app, keeping pace with your favorite stars on their Facebook Pages is made simpler than ever.");
        sb.append("<p>It's a free app and it is free from clutter too!");
        sb.append("<p>A simple tab based design with swipe up or down, and slide left or right, it will be more enjoyable than ever before. Bookmark your favorite stars' fan pages and you may choose to backup it only in your device's local storage.");
        sb.append("<p>You don't need to 'Like' those pages!. Just bookmark them and you are ready to go. Be confident to follow your pages of interest without anyone tracking you.");


        // Html.fromHtml turns each <p> into a paragraph break in the TextView.
        txtAboutUs.setText(Html.fromHtml(sb.toString()));
        txtDeveloper.setText("www.pageapp.example");

        btnShare.setOnClickListener(btnShareClick);
        btnEmail.setOnClickListener(btnEmailClick);
        btnPromote.setOnClickListener(btnPromoteClick);
        try {
            // Any failure while reading the package info is swallowed, so the version text keeps
            // its layout value.
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            txtVersionName.setText("Version " + version);
        } catch (Exception e) {
        }

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon,
                icon, ApplicationVelnedex.getRoundedImageOption());
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow enabled in setCustomNavigationBar arrives as android.R.id.home and just
            // closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }





    private void setCustomNavigationBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        // Standard mode shows a plain title bar, with no tabs or list navigation.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
}
