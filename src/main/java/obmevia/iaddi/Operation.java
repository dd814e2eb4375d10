/*
 * Base for each step in an Evaluator's program. A subclass reads evaluator.values at operandIndex,
 * and for binary operations at secondOperandIndex, sets result in evaluate, and calls storeResult
 * to write values[resultIndex].
 */
package obmevia.iaddi;

public abstract class Operation {

    private String name;
    double result;
    int operandIndex;
    int secondOperandIndex;
    int resultIndex;
    final Evaluator evaluator;

    public String getName()
    {
        return name;
    }

    public Operation(Evaluator evaluator)
    {
        this.evaluator = evaluator;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Infinity is turned into NaN, so both mean failure. Only the first failure per evaluation
     * sets the "Error in <name>" message, and the value is written even when it fails.
     */
    public boolean storeResult()
    {
        boolean success = true;

        if (Double.isInfinite(result))
        {
            result = Double.NaN;
        }

        if (Double.isInfinite(result) || Double.isNaN(result)) {
            if (evaluator.error == null) {
                evaluator.error = "Error in " + getName();
            }
            success = false;
        }

        evaluator.values[resultIndex] = result;
        return success;
    }

    public abstract boolean evaluate();
}
