/*
 * Stores ln(1/x + sqrt(1/x² + 1)) of operand x; for x = 1 that is about 0.881.
 */
package obmevia.iaddi;

public class ArcCosecantHyperbolic extends Operation {

	public ArcCosecantHyperbolic(Evaluator evaluator) {
		super(evaluator);
		setName("ACSCH");
	}

	@Override
	public boolean evaluate() {
		result = evaluator.values[operandIndex];
	    result = Math.log(1.0 / result  + Math.sqrt(1.0 / (result * result) + 1));
		return storeResult(); 
	}

}
