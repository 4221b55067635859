/*
 * Stand-in for Simple Facebook's OnProfileListener: onComplete gets the Profile.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnProfileListener extends OnActionListener {
}
