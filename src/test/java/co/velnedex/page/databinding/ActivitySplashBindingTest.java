/*
 * Checks the generated bindings. Setting the splash layout's variables and executing bindings
 * switches which panels are visible. A view inflated without data binding can still be bound
 * later, and the binding's fields then point at that view's own children.
 */
package co.velnedex.page.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.databinding.DataBindingUtil;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.velnedex.page.R;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashBindingTest {

    /**
     * The AppCompat theme wrapper lets the layouts' theme-dependent views inflate outside an
     * activity.
     */
    private static LayoutInflater inflater() {
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_AppCompat_Light_NoActionBar));
    }

    @Test
    public void splashVariablesSwitchItsPanels() {
        ActivitySplashBinding binding = ActivitySplashBinding.inflate(inflater(), null, false);
        // The first child of the root is the splash panel, which has no binding field of its own.
        View splash = ((ViewGroup) binding.getRoot()).getChildAt(0);

        binding.setShowGetStart(false);
        binding.setIsSecondRun(true);
        // Bindings are otherwise applied later; this applies the variables now so the visibility
        // checks see them.
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.GONE, binding.getStart.getVisibility());
        assertEquals(View.VISIBLE, binding.containerSecondRun.getVisibility());
        assertEquals(View.GONE, binding.containerFirstRun.getVisibility());

        binding.setShowGetStart(true);
        binding.executePendingBindings();
        // Turning get-start on hides the splash panel and shows get-start; the second-run
        // container is left as it was.
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, binding.getStart.getVisibility());
        assertEquals(View.VISIBLE, binding.containerSecondRun.getVisibility());
    }

    @Test
    public void viewInflatedWithoutBindingIsBoundByItsLayoutTag() {
        View view = inflater().inflate(R.layout.fragment_my_velnedex, null, false);
        // bind() picks the binding class from the tag on the inflated layout's root.
        FragmentMyVelnedexBinding binding = DataBindingUtil.bind(view);
        assertSame(view.findViewById(R.id.recycler_view), binding.recyclerView);
    }
}
