package obmevia.iaddi;

import java.util.Random;

/**
 * Produces a normally distributed random value scaled by the operand.
 */
public class GaussianRandom extends Operation {

	private final Random random;
	
	public GaussianRandom(Evaluator evaluator) {
		super(evaluator);
		random = new Random();
		setName("RNDG");
	}

	@Override
	public boolean evaluate() {
		// Mean is zero and the standard deviation equals the operand, so an operand of zero always
		// yields zero.
		result = random.nextGaussian() * evaluator.values[operandIndex];
		return storeResult(); 
	}
}
