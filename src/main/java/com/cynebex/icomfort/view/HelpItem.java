/*
 * Pairs a help question-mark icon with the control it explains: a button, an alert image or a
 * custom spinner layout. The constructor that is used sets the isAlert and isCustomSpinner flags,
 * and every method that touches the control picks it by the same flag checks; the other two
 * control fields stay null. Each constructor ends in setToInitialState, which hides the control
 * and shows the question mark.
 */
package com.cynebex.icomfort.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HelpItem{
	public Button actualButton;
	public ImageView questionMark;
	public ImageView alertButton;
	public boolean isHelpMsgVisible = false;
	public int helpMessage1;
	public LinearLayout customSpinnerActualLayout;
	private boolean isCustomSpinner = false;
	boolean isAlert = false;
	
	public HelpItem(Button actualButton, ImageView questionMark)
	{
		this.actualButton = actualButton;
		this.questionMark = questionMark;
		setToInitialState();		
	}
	
	public HelpItem(ImageView alertButton, ImageView questionMark) {
		this.alertButton = alertButton;
		this.questionMark = questionMark;
		isAlert = true;
		setToInitialState();
	}
	public HelpItem(LinearLayout customSpinnerActualLayout,
			ImageView questionMark) {
		this.customSpinnerActualLayout = customSpinnerActualLayout;
		this.questionMark = questionMark;
		isCustomSpinner = true;
		setToInitialState();
	}
	public void manageQuestionMarkVisibility(int visibility)
	{
		questionMark.setVisibility(visibility);
	}
	
	/**
	 * Showing the help hides the question mark and shows the control. Hiding it only clears the
	 * flag and hides the control, leaving the question mark unchanged, which is why
	 * setToInitialState shows the question mark again afterwards.
	 */
	public void manageHelpMessageVisibility(int visibility)
	{
		if(visibility==View.VISIBLE)
		{
			manageQuestionMarkVisibility(View.INVISIBLE);
			isHelpMsgVisible = true;
		}
		else
		{
			isHelpMsgVisible = false;
		}
		// The final else covers the spinner case, since no constructor sets both flags.
		if(!isCustomSpinner && !isAlert)
			actualButton.setVisibility(visibility);
		else if (!isCustomSpinner && isAlert)
			alertButton.setVisibility(visibility);
		else
			customSpinnerActualLayout.setVisibility(visibility);
	}
	
	public void setToInitialState()
	{
		manageHelpMessageVisibility(View.INVISIBLE);
		manageQuestionMarkVisibility(View.VISIBLE);
	}
	
	public void makeHelpItemInvisible()
	{
		if (!isCustomSpinner && !isAlert)
			actualButton.setVisibility(View.INVISIBLE);
		else if (!isCustomSpinner && isAlert)
			alertButton.setVisibility(View.INVISIBLE);
		else
			customSpinnerActualLayout.setVisibility(View.INVISIBLE);
		questionMark.setVisibility(View.INVISIBLE);
		isHelpMsgVisible=false;
	}
	
	/**
	 * The control and the question mark share one listener, so the listener must tell them apart
	 * by the clicked view.
	 */
	public void setListeners(android.view.View.OnClickListener onClickListener)
	{
		if(!isCustomSpinner && !isAlert)
			actualButton.setOnClickListener(onClickListener);
		else if(!isCustomSpinner && isAlert)
			alertButton.setOnClickListener(onClickListener);
		else
			customSpinnerActualLayout.setOnClickListener(onClickListener);
		questionMark.setOnClickListener(onClickListener);
	}
	
	/**
	 * Only the button variant has text; for an alert or spinner item this does nothing.
	 */
	public void setActualButtonText(String text)
	{
		if(!isCustomSpinner && !isAlert)
			actualButton.setText(text);
	}
}
