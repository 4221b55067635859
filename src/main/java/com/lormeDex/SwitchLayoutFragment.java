package com.lormeDex;

import android.support.v4.app.Fragment;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "SwitchLayoutFragment". The
 * first commit does not hold its content, so it shows an empty page.
 */
public class SwitchLayoutFragment extends Fragment {
}
