/*
 * Maps data-binding layout resources to binding classes and back. getLayoutId turns a root view
 * tag such as "layout/activity_home_0" into its R.layout id. getDataBinder takes that id with the
 * view and calls the matching binding class's static bind method. convertBrIdToString turns a
 * numeric binding-property id into its name through a fixed table. No method keeps state between
 * calls, and an unknown input yields null or 0 rather than an exception.
 */
package android.databinding;

import android.view.View;

/**
 * Package-private, so only classes in android.databinding can create it and reach its non-public
 * lookups.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;
  public DataBinderMapper() {
  }
  /**
   * Chooses the binding class by exact layout id, with 29 cases, one per layout listed. Each case
   * passes the same view and bindingComponent straight to that class's bind. Any other id falls
   * out of the switch, including 0 from a failed getLayoutId lookup.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case co.velnedex.page.R.layout.activity_backup: {
        // Example: a view inflated from R.layout.activity_backup comes back as an
        // ActivityBackupBinding built over that same view.
        return co.velnedex.page.databinding.ActivityBackupBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_facebook_login: {
        return co.velnedex.page.databinding.ActivityFacebookLoginBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_get_started: {
        return co.velnedex.page.databinding.ActivityGetStartedBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_home: {
        return co.velnedex.page.databinding.ActivityHomeBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_media_pager: {
        return co.velnedex.page.databinding.ActivityMediaPagerBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_mf_posts_pager: {
        return co.velnedex.page.databinding.ActivityMfPostsPagerBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_pages_pager: {
        return co.velnedex.page.databinding.ActivityPagesPagerBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_passcode: {
        return co.velnedex.page.databinding.ActivityPasscodeBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_photo_viewer: {
        return co.velnedex.page.databinding.ActivityPhotoViewerBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_posts_pager: {
        return co.velnedex.page.databinding.ActivityPostsPagerBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_select_intrests: {
        return co.velnedex.page.databinding.ActivitySelectIntrestsBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_settings: {
        return co.velnedex.page.databinding.ActivitySettingsBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_share_post: {
        return co.velnedex.page.databinding.ActivitySharePostBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_splash: {
        return co.velnedex.page.databinding.ActivitySplashBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_video_facebook: {
        return co.velnedex.page.databinding.ActivityVideoFacebookBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.activity_web_view: {
        return co.velnedex.page.databinding.ActivityWebViewBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.drawer_header: {
        return co.velnedex.page.databinding.DrawerHeaderBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_favourites: {
        return co.velnedex.page.databinding.FragmentFavouritesBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_media: {
        return co.velnedex.page.databinding.FragmentMediaBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_medias: {
        return co.velnedex.page.databinding.FragmentMediasBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_my_velnedex: {
        return co.velnedex.page.databinding.FragmentMyVelnedexBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_page: {
        return co.velnedex.page.databinding.FragmentPageBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_popular: {
        return co.velnedex.page.databinding.FragmentPopularBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_post: {
        return co.velnedex.page.databinding.FragmentPostBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_save_cloud: {
        return co.velnedex.page.databinding.FragmentSaveCloudBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_save_device: {
        return co.velnedex.page.databinding.FragmentSaveDeviceBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_set_account: {
        return co.velnedex.page.databinding.FragmentSetAccountBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.fragment_set_interest: {
        return co.velnedex.page.databinding.FragmentSetInterestBinding.bind(view, bindingComponent);
      }
      case co.velnedex.page.R.layout.row_media: {
        return co.velnedex.page.databinding.RowMediaBinding.bind(view, bindingComponent);
      }
    }
    // Reached only for ids without a case, so callers must treat null as "no binding for this
    // layout".
    return null;
  }
  /**
   * No layout id is handled by this multi-root overload, so any caller passing an array of views
   * gets null.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    return null;
  }
  /**
   * Resolves a tag in two steps. A switch on tag.hashCode() narrows the search to one candidate,
   * then equals confirms the exact text, because two different strings can share a hash. A tag
   * that fails either step ends at return 0.
   */
  int getLayoutId(String tag) {
    // Returning early here keeps hashCode from being called on a null tag, and uses the same 0
    // "not found" value as the end of the method.
    if (tag == null) {
      return 0;
    }
    // Each case label below is compared against this hash, so it must stay the hash of the string
    // tested inside it. If a tag string is edited without its label, that case can never be
    // reached.
    final int code = tag.hashCode();
    switch(code) {
      case -1968756704: {
        // Example: a tag with the text "layout/fragment_popular_0" passes equals here and yields
        // R.layout.fragment_popular. A tag that lands on this label with different text takes the
        // break below.
        if(tag.equals("layout/fragment_popular_0")) {
          return co.velnedex.page.R.layout.fragment_popular;
        }
        // Leaving the switch on a failed equals never falls into another case; the method goes
        // straight to return 0.
        break;
      }
      case -1886049044: {
        if(tag.equals("layout/activity_facebook_login_0")) {
          return co.velnedex.page.R.layout.activity_facebook_login;
        }
        break;
      }
      case -1817117639: {
        if(tag.equals("layout/activity_select_intrests_0")) {
          return co.velnedex.page.R.layout.activity_select_intrests;
        }
        break;
      }
      case -1588264786: {
        if(tag.equals("layout/activity_media_pager_0")) {
          return co.velnedex.page.R.layout.activity_media_pager;
        }
        break;
      }
      case -1469079410: {
        if(tag.equals("layout/activity_pages_pager_0")) {
          return co.velnedex.page.R.layout.activity_pages_pager;
        }
        break;
      }
      case -1283923509: {
        // Only the exact _0 form is accepted. "layout/row_media" or "layout/row_media_1" find no
        // matching equals and give 0.
        if(tag.equals("layout/row_media_0")) {
          return co.velnedex.page.R.layout.row_media;
        }
        break;
      }
      case -1268926386: {
        if(tag.equals("layout/fragment_save_cloud_0")) {
          return co.velnedex.page.R.layout.fragment_save_cloud;
        }
        break;
      }
      case -1029887300: {
        if(tag.equals("layout/activity_share_post_0")) {
          return co.velnedex.page.R.layout.activity_share_post;
        }
        break;
      }
      case -1003225698: {
        if(tag.equals("layout/activity_get_started_0")) {
          return co.velnedex.page.R.layout.activity_get_started;
        }
        break;
      }
      case -900068758: {
        if(tag.equals("layout/fragment_page_0")) {
          return co.velnedex.page.R.layout.fragment_page;
        }
        break;
      }
      case -886767557: {
        if(tag.equals("layout/fragment_post_0")) {
          return co.velnedex.page.R.layout.fragment_post;
        }
        break;
      }
      case -667461153: {
        if(tag.equals("layout/fragment_save_device_0")) {
          return co.velnedex.page.R.layout.fragment_save_device;
        }
        break;
      }
      case -415786017: {
        if(tag.equals("layout/activity_settings_0")) {
          return co.velnedex.page.R.layout.activity_settings;
        }
        break;
      }
      case -407348825: {
        if(tag.equals("layout/drawer_header_0")) {
          return co.velnedex.page.R.layout.drawer_header;
        }
        break;
      }
      case -388002837: {
        if(tag.equals("layout/fragment_media_0")) {
          return co.velnedex.page.R.layout.fragment_media;
        }
        break;
      }
      case 249799341: {
        if(tag.equals("layout/activity_mf_posts_pager_0")) {
          return co.velnedex.page.R.layout.activity_mf_posts_pager;
        }
        break;
      }
      case 293647131: {
        if(tag.equals("layout/activity_home_0")) {
          return co.velnedex.page.R.layout.activity_home;
        }
        break;
      }
      case 307336826: {
        if(tag.equals("layout/activity_passcode_0")) {
          return co.velnedex.page.R.layout.activity_passcode;
        }
        break;
      }
      case 486333061: {
        if(tag.equals("layout/fragment_favourites_0")) {
          return co.velnedex.page.R.layout.fragment_favourites;
        }
        break;
      }
      case 619626491: {
        if(tag.equals("layout/activity_photo_viewer_0")) {
          return co.velnedex.page.R.layout.activity_photo_viewer;
        }
        break;
      }
      case 627216326: {
        if(tag.equals("layout/activity_video_facebook_0")) {
          return co.velnedex.page.R.layout.activity_video_facebook;
        }
        break;
      }
      case 697109804: {
        if(tag.equals("layout/activity_web_view_0")) {
          return co.velnedex.page.R.layout.activity_web_view;
        }
        break;
      }
      case 856834666: {
        if(tag.equals("layout/fragment_medias_0")) {
          return co.velnedex.page.R.layout.fragment_medias;
        }
        break;
      }
      case 1234539965: {
        if(tag.equals("layout/fragment_my_velnedex_0")) {
          return co.velnedex.page.R.layout.fragment_my_velnedex;
        }
        break;
      }
      case 1334911102: {
        if(tag.equals("layout/activity_backup_0")) {
          return co.velnedex.page.R.layout.activity_backup;
        }
        break;
      }
      case 1408332354: {
        if(tag.equals("layout/fragment_set_interest_0")) {
          return co.velnedex.page.R.layout.fragment_set_interest;
        }
        break;
      }
      case 1573928931: {
        if(tag.equals("layout/activity_splash_0")) {
          return co.velnedex.page.R.layout.activity_splash;
        }
        break;
      }
      case 1595114455: {
        if(tag.equals("layout/fragment_set_account_0")) {
          return co.velnedex.page.R.layout.fragment_set_account;
        }
        break;
      }
      case 1596763549: {
        if(tag.equals("layout/activity_posts_pager_0")) {
          return co.velnedex.page.R.layout.activity_posts_pager;
        }
        break;
      }
    }
    // Covers both a hash with no case and a hash match whose equals failed. Android never issues 0
    // as a resource id, so getDataBinder also has no case for it.
    return 0;
  }
  /**
   * Uses the id as an index into InnerBrLookup.sKeys. The table has 10 entries, so only ids 0
   * through 9 resolve. Example: id 7 returns "media" and id 0 returns "_all". Ids -1 or 10 fail
   * the range check and return null instead of throwing ArrayIndexOutOfBoundsException.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
    /**
     * Keeping the table in a nested class means Java initializes it only on the first
     * convertBrIdToString call.
     */
    private static class InnerBrLookup {
        /**
         * Entry i is the name for id i. Inserting or reordering entries shifts the name of every
         * later id.
         */
        static String[] sKeys = new String[] {
            "_all",
            "isEmpty",
            "isForEnable",
            "isHomePageSettup",
            "isLiked",
            "isSecondRun",
            "isShowActionBar",
            "media",
            "showActionBar",
            "showGetStart"};
    }
}
