package com.lormeDex;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "EditElementFragment": a page's
 * content element, edited in ElementFormFragment (the same screen under its own name).
 */
public class EditElementFragment extends ElementFormFragment {
}
