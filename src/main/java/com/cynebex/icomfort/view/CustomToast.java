/*
 * Builds alert dialogs with a title, a message and one OK button, and returns the builder so
 * callers can adjust it before showing it. Every makeText overload ends in createDialog.
 */
package com.cynebex.icomfort.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 
 * This Customized Dialog is used to show the Diallog with Title, Message and Ok
 * button
 * 
 */
public class CustomToast extends Dialog {
	public CustomToast(Context context) {
		super(context);
	}

	public static AlertDialog.Builder makeText(Context context,
			CharSequence TitleText, CharSequence MessText,
			DialogInterface.OnClickListener listner) {
		return createDialog(context, TitleText, MessText, listner);
	}

	/**
	 * Text becomes the title with an empty message; duration is not used.
	 */
	public static AlertDialog.Builder makeText(Context context,
			CharSequence text, int duration) {
		return makeText(context, text, "");
	}

	public static AlertDialog.Builder makeText(Context context,
			CharSequence TitleText, CharSequence MessText) {
		// With a null listener, OK simply closes the dialog.
		return makeText(context, TitleText, MessText, null);
	}

	/**
	 * 
	 * This Methods is used to create the AlertDialog box
	 * 
	 */
	private static AlertDialog.Builder createDialog(Context context,
			CharSequence TitleText, CharSequence MessText,
			DialogInterface.OnClickListener listner) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		alertbox.setTitle(TitleText);
		alertbox.setMessage(MessText);
		// The back key does not dismiss the dialog, so OK is the way to close it.
		alertbox.setCancelable(false);
		alertbox.setPositiveButton("OK", listner);
		return alertbox;

	}

}
