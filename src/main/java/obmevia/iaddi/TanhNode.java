/*
 * Operation node named TANH that replaces its operand slot with Math.tanh of that value.
 */
package obmevia.iaddi;

public class TanhNode extends Operation {

	public TanhNode(Evaluator evaluator) {
		super(evaluator);
		setName("TANH");
	}
	
	@Override
	public boolean evaluate() {
        result = Math.tanh(this.evaluator.values[operandIndex]);
		return storeResult();
	}

}
