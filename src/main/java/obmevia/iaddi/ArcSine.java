/*
 * Stores Math.asin of the operand value, which is NaN outside -1 to 1.
 */
package obmevia.iaddi;

public class ArcSine extends Operation {

	public ArcSine(Evaluator evaluator) {
		super(evaluator);
		setName("ASIN");
	}

	@Override
	public boolean evaluate() {
		result = Math.asin(evaluator.values[operandIndex]);
		return storeResult(); 
	}

}
