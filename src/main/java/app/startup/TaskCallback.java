package app.startup;

import c.c.b.c.i.c_2;
import c.c.b.c.i.h_2;

import tamil.video.statussong.MainActivity;

public class TaskCallback implements c_2<Void> {

    public TaskCallback(MainActivity activity) {

    }

    /**
     * Calls m() on the finished task; the activity argument is never kept.
     */
    @Override
    public void a(h_2<Void> task) {
        task.m();
    }
}
