package de.ixmevo.misc;

import java.util.TimerTask;

/**
 * Aborts a request when its countdown runs out: marks it as aborted and
 * closes its connection, so that a hanging connect fails and
 * {@link HttpRequest#connect()} reports a timeout.
 */
public class TimeoutTask extends TimerTask {

    /** the request to abort */
    private HttpRequest request;

    /**
     * Constructor
     *
     * @param request the request to abort when the task runs
     */
    public TimeoutTask(HttpRequest request) {
        this.request = request;
    }

    /**
     * Aborts the request.
     */
    public void run() {
        // aborted is set before close, so the connect that then fails can be reported as a
        // timeout.
        request.aborted = true;
        request.close();
    }
}
