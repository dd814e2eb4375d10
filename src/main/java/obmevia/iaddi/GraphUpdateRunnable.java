/*
 * Copies the activity's parser, the x, y and z variable values, and the x and y bounds into the
 * graph view when the activity has no error. Otherwise it only tells the view there is nothing to
 * draw and turns autoRedraw back on. The view is invalidated in both cases so it repaints.
 */
package obmevia.iaddi;

class GraphUpdateRunnable implements Runnable {
    final CalcActivity activity;

    GraphUpdateRunnable(CalcActivity instance)
    {
        activity = instance;
    }

    public void run() {
        activity.grafiekView.setGeenGraphic(activity.hasError);

        if (!activity.hasError) {
            activity.autoRedraw = false;

            activity.grafiekView.setParser(activity.parser);
            activity.grafiekView.setVariables(activity.varXValue, activity.varYValue, activity.varZValue);
            activity.grafiekView.setXstart(activity.startX);
            activity.grafiekView.setXend(activity.endX);
            activity.grafiekView.setYstart(activity.startY);
            activity.grafiekView.setYend(activity.endY);
        }
        else {
            activity.autoRedraw = true;
        }

        activity.grafiekView.invalidate();
    }
}
