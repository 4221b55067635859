package com.jaltaTix;

import android.support.v4.app.Fragment;

/**
 * The customer screen that ActionMenuHandler.createFragment opens for "Social". The first commit
 * does not hold its content, so it shows an empty page.
 */
public class SocialFragment extends Fragment {
}
