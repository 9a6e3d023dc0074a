/*
 * Holds the question currently shown as LiveData, so observers are notified whenever
 * setCurrentQuestion replaces it.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameQuestionModel;

public class GameViewModel extends ViewModel {

    private static final String TAG = "GameViewModel";
    private MutableLiveData<GameQuestionModel> currentQuestion = new MutableLiveData<>();

    public MutableLiveData<GameQuestionModel> getCurrentQuestion() {
        Log.d(TAG, "getCurrentQuestion()");
        return currentQuestion;
    }

    public void setCurrentQuestion(GameQuestionModel question) {
        Log.d(TAG, "setCurrentQuestion()");
        // setValue must run on the main thread and notifies active observers immediately.
        currentQuestion.setValue(question);
    }
}
