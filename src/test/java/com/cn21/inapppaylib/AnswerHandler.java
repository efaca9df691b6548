package com.cn21.inapppaylib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Handler in the tests and the example: keeps each answer that reaches it.
 */
class AnswerHandler extends Handler {

	private final List<Message> answers = new ArrayList<Message>();

	AnswerHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		answers.add(Message.obtain(msg));
	}

	/**
	 * Idles the main looper until an answer has come, for ten seconds at most.
	 * @return the first answer, or null when none came
	 */
	Message await() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (answers.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (answers.isEmpty()) {
				Thread.sleep(20);
			}
		}
		return answers.isEmpty() ? null : answers.get(0);
	}
}
