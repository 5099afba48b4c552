package app.startup;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import tamil.video.statussong.MainActivity;

public class TaskCallback implements OnCompleteListener<Void> {

    public TaskCallback(MainActivity activity) {

    }

    /**
     * Calls isSuccessful() on the finished task; the activity argument is never kept.
     */
    @Override
    public void onComplete(Task<Void> task) {
        task.isSuccessful();
    }
}
