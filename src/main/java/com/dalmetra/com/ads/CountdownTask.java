package com.dalmetra.com.ads;

import java.util.Locale;
import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final AdActivity activity;

    CountdownTask(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.secondsLeft > 0) {
            activity.secondsLeft--;
            activity.counterText.post(() -> activity.counterText.setText(String.format(Locale.getDefault(), "%d", activity.secondsLeft)));
        } else {
            activity.countdownFinished = true;
            activity.setResult(AdActivity.RESULT_FIRST_USER);
            activity.countdownTimer.cancel();
            activity.hideCounterLayout();
            activity.showCloseLayout();
        }
    }
}
