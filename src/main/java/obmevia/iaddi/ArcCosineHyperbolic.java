/*
 * Stores ln(x + sqrt(x² - 1)) of operand x; x = 1 gives 0, and |x| below 1 gives NaN.
 */
package obmevia.iaddi;

public class ArcCosineHyperbolic extends Operation {

	public ArcCosineHyperbolic(Evaluator evaluator) {
		super(evaluator);
		setName("ACOSH");
	}

	@Override
	public boolean evaluate() {
		result = evaluator.values[operandIndex];
	    result = Math.log(result + Math.sqrt(result * result - 1));
		return storeResult(); 
	}

}
