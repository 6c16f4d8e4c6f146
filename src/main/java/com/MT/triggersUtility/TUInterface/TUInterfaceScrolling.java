package com.MT.triggersUtility.TUInterface;

/**
 * A TUInterface meant for a scrolling list. The scrolling methods and hooks (defineScrolling,
 * scrollingActionClick) are declared in TUInterface; subclasses override the hooks.
 */
public class TUInterfaceScrolling extends TUInterface {

	public TUInterfaceScrolling(String title, int rows) {
		// Adds nothing to TUInterface; subclasses override defineScrolling and
		// scrollingActionClick.
		super(title, rows);
	}
}
