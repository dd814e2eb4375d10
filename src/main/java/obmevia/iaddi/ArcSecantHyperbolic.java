/*
 * Stores ln(1/x + sqrt(1/x² - 1)) of operand x; x = 1 gives ln 1 = 0.
 */
package obmevia.iaddi;

public class ArcSecantHyperbolic extends Operation {

	public ArcSecantHyperbolic(Evaluator evaluator) {
		super(evaluator);
		setName("ASECH");
	}
	
	@Override
	public boolean evaluate() {
		result = evaluator.values[operandIndex];
	    result = Math.log(1.0 / result  + Math.sqrt(1.0 / (result * result) - 1));
		return storeResult(); 
	}

}
