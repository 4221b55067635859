/*
 * Defines integer resource ids as compile-time constants, with one nested holder class for the
 * viewfinder's colors and one for its dimensions.
 */
package app.scanner.ids;

/** Resource ids used by the viewfinder. */
public final class ScannerResources {

    public static final class ViewfinderColors {

        public static final int viewfinder_border = 2131100022;

        public static final int viewfinder_laser = 2131100023;

        public static final int viewfinder_mask = 2131100024;
    }

    public static final class ViewfinderDimens {

        public static final int viewfinder_border_length = 2131427355;

        public static final int viewfinder_border_width = 2131427356;
    }
}
