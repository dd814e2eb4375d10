/*
 * Stores ln(x + sqrt(x² + 1)) of operand x, the inverse hyperbolic sine; x = 0 gives 0.
 */
package obmevia.iaddi;

public class ArcSineHyperbolic extends Operation {

	public ArcSineHyperbolic(Evaluator evaluator) {
		super(evaluator);
		setName("ASINH");
	}

	@Override
	public boolean evaluate() {
		result = evaluator.values[operandIndex];
	    result = Math.log(result + Math.sqrt(result * result + 1));
		return storeResult(); 
	}
}
