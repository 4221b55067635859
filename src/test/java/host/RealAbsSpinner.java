package host;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * The host's drop-downs are Android's own: Robolectric's built-in shadow calls the selection
 * listener at once from setSelection, with no row view (null), where Android lays the new row out
 * first and then tells the listener with that row's view. Registered in robolectric.properties,
 * this shadow replaces it and lets AbsSpinner's own code run.
 */
@Implements(AbsSpinner.class)
public class RealAbsSpinner extends ShadowAdapterView {
}
