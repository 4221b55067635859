/*
 * Stand-in for Simple Facebook's OnAccountsListener: onComplete gets the List of Accounts.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnAccountsListener extends OnActionListener {
}
