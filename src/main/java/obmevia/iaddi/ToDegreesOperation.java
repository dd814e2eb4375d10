/*
 * Converts the operand slot from radians to degrees, e.g. pi becomes 180, and stores it.
 */
package obmevia.iaddi;

public class ToDegreesOperation extends Operation {

    public ToDegreesOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName("TODEGR");
    }

    @Override
    public boolean evaluate() {
        result = Math.toDegrees(evaluator.values[operandIndex]);
        return storeResult();
    }

}
