package com.jaltaTix;

/**
 * Per-page element state of BizInfoFragment, which makes a fresh one each time it builds its
 * elements and reads nothing from it in the first commit.
 */
public class ElementData {
}
