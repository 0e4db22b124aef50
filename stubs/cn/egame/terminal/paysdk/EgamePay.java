// Stand-in for the carrier pay SDK (a billing service, not rebuilt). pay answers unpaid
// (payFailed) unless a test's own call to answerNextPay sets the next answer; exit shows a
// prompt whose buttons call the listener.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	public static final int PAID = 0;
	public static final int UNPAID = 1;
	public static final int CANCELLED = 2;
	/** Payment SDK error code given with payFailed. */
	public static final int ERROR_UNPAID = -1;

	private static int s_nextAnswer = UNPAID;

	/** For tests only: the answer of the next pay call; later calls answer unpaid again. */
	public static void answerNextPay(int answer) {
		s_nextAnswer = answer;
	}

	public static void init(Activity activity) {
		Log.i("EgamePay", "init " + activity.getPackageName());
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		int answer = s_nextAnswer;
		s_nextAnswer = UNPAID;
		Log.i("EgamePay", "pay toolsAlias=" + params.get("toolsAlias"));
		if (answer == PAID) {
			listener.paySuccess(params);
		} else if (answer == CANCELLED) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, ERROR_UNPAID);
		}
	}

	public static void moreGame(Activity activity) {
		Log.i("EgamePay", "moreGame " + activity.getLocalClassName());
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		new AlertDialog.Builder(activity).setMessage("Exit the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.exit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}
}
