/*
 * Holds a help message's layout view, x and y position, gravity and drawable as plain public
 * fields.
 */
package com.cynebex.icomfort.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public class HelpMessage {

	public View layout;
	public int x;
	public int y;
	public int gravity;
	public Drawable drawable;

}
