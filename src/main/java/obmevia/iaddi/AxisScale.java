package obmevia.iaddi;

/**
 * An axis range rounded to whole steps, with the labels of its ends and of each tick.
 */
public class AxisScale {
    public final double low;
    public final double high;
    public final String startLabel;
    public final String endLabel;
    public final double step;
    public final String[] labels;

    /**
     * Fields are stored as given. The labels array is kept by reference, not copied, so callers
     * must not change it afterwards.
     */
    public AxisScale(double low, double high, String startLabel, String endLabel, double step, String[] labels) {
        this.low = low;
        this.high = high;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.step = step;
        this.labels = labels;
    }
}
