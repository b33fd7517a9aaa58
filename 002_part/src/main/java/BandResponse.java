/**
 * Models a band-reject response: response gives 0 between lowerEdge and upperEdge, kept 0.5 either
 * side of the center, and rises toward 1 as g²/(1+g²) outside. The setters ignore changes under
 * 0.01, clamp to at least 0.5 and set changed.
 */
public class BandResponse extends Estimator {

	protected float centerFreq = 60f;
	protected float width = 4f;
	protected float lowerEdge = 59.5f;
	protected float upperEdge = 60.5f;

	public void setCenterFrequency(float centerFrequency) {
		if(Math.abs(centerFrequency - this.centerFreq) < 0.01f) return;
		centerFreq = centerFrequency;
		centerFreq = Math.max(0.5f, centerFreq);
		lowerEdge = centerFreq - 0.5f;
		upperEdge = centerFreq + 0.5f;
		changed = true;
	}

	public void setWidth(float w) {
		if(Math.abs(w - this.width) < 0.01f) return;
		width = w;
		width = Math.max(0.5f, width);
		changed = true;
	}

	public BandResponse() {
		super();
		setCenterFrequency(60f);
		setWidth(3f);
	}

	@Override
	public float response(float f) {
		float s = 0f;
		if(f >= upperEdge) {
			// Example: width 3, upperEdge 60.5 and f 63 give g = 2 × 2.5 / 3 ≈ 1.667 and s ≈ 2.78
			// / 3.78 ≈ 0.735.
			float g = 2f*Math.abs(f - upperEdge)/width;
			s = g*g/(1f+g*g);
		}
		if(f <= lowerEdge) {
			float g = 2f*Math.abs(lowerEdge - f)/width;
			s = g*g/(1f+g*g);
		}
		return s;
	}

}
