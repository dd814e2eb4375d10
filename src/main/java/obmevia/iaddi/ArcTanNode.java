package obmevia.iaddi;

public class ArcTanNode extends Operation {

	public ArcTanNode(Evaluator nodes) {
		super(nodes);
		setName("ATAN");
	}
	
	@Override
	public boolean evaluate() {
        // Reads its operand slot from the shared value array; storeResult writes the result back.
        result = Math.atan(this.evaluator.values[operandIndex]);
		return storeResult();
	}

}
