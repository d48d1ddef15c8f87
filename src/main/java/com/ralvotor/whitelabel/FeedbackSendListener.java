/*
 * Copies the typed comment and email onto the activity's fields, starts the activity's
 * SubmitFeedbackTask, and closes the dialog.
 */
package com.ralvotor.whitelabel;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Send in the feedback dialog posts the comment and the email, then closes the dialog.
 */
class FeedbackSendListener implements View.OnClickListener {

	final AboutScreenActivity activity;
	private final EditText commentEdit;
	private final EditText emailEdit;
	private final Dialog dialog;

	FeedbackSendListener(AboutScreenActivity activity, EditText commentEdit, EditText emailEdit, Dialog dialog) {
		this.activity = activity;
		this.commentEdit = commentEdit;
		this.emailEdit = emailEdit;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The fields are set before the task starts, so the task is created after they hold this
		// dialog's text; nothing here checks for empty input.
		activity.feedbackComment = commentEdit.getText().toString();
		activity.feedbackEmail = emailEdit.getText().toString();
		activity.new SubmitFeedbackTask().execute();
		// The dialog closes at once, without waiting for the task to finish.
		dialog.dismiss();
	}
}
