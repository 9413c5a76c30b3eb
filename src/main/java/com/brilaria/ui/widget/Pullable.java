/*
 * Lets a view report whether it can currently be pulled down or up.
 */
package com.brilaria.ui.widget;

public interface Pullable {

	boolean canPullDown();

	boolean canPullUp();
}
