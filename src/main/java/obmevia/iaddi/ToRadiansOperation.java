/*
 * Converts the operand slot from degrees to radians, e.g. 180 becomes pi, and stores it.
 */
package obmevia.iaddi;

public class ToRadiansOperation extends Operation {

    public ToRadiansOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName("TORAD");
    }

    @Override
    public boolean evaluate() {
        result = Math.toRadians(evaluator.values[operandIndex]);
        return storeResult();
    }

}
