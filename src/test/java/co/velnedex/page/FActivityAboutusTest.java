/*
 * Opens the about screen under Robolectric and checks that its version label reads "Version "
 * followed by the version name that the package manager reports for the app's own package.
 */
package co.velnedex.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FActivityAboutusTest {

    @Test
    public void aboutScreenShowsTheVersionName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Flag 0 asks for no extra package details, since only versionName is needed. The not-null
        // check keeps the comparison below from passing on a label that reads "Version null".
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertNotNull(versionName);

        FActivityAboutus activity = Robolectric.buildActivity(FActivityAboutus.class,
                new Intent(context, FActivityAboutus.class)).setup().get();

        TextView version = (TextView) activity.findViewById(R.id.txtVersionName);
        assertEquals("Version " + versionName, version.getText().toString());
    }
}
