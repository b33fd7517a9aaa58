/**
 * Models a response over angles in [0, π) as amplitude·cos(2(peakAngle − f)). The constructor
 * sizes the angle, weight and weight-variance arrays from config.binCount, fills in the bin
 * angles, then calls reset to zero the weights and bias and set the small floor and variance
 * values. peakAngle starts at π/2 and scale starts at 10.
 */
public class AngleSpectrum {
    public float peakAngle;
    public float amplitude;
    public float floor;
    public float bias;
    public float scale;
    public float[] angles;
    public float[] weights;
    public float[] weightVariances;
    final SpectrumSettings config;
    
    public AngleSpectrum(SpectrumSettings config) {
        boolean halted = RuntimeFlags.halt;
        int angleBin;
        this.config = config;
        peakAngle = 0;
        amplitude = 0;
        floor = 0;
        bias = 0;
        amplitude = 0;
        scale = 10;
        peakAngle = (float)Math.PI * .5f;
        weights = new float[config.binCount];
        weightVariances = new float[config.binCount];
        angles = new float[config.binCount];
        for (angleBin = 0; angleBin < config.binCount; angleBin++) {
            // Bins split [0, π) evenly without reaching π; with binCount 4 the angles are 0, π/4,
            // π/2 and 3π/4.
            float angle = (float)(angleBin * Math.PI / config.binCount);
            angles[angleBin] = angle;
            if (halted) break;
        }
        this.reset();
    }
    
    public float response(float f) {
        return amplitude * (float)Math.cos(2.0f * (peakAngle - f));
    }
    
    public void reset() {
        boolean halted = RuntimeFlags.halt;
        floor = 1.0E-20f;
        bias = 0;
        for (int angleIndex = 0; angleIndex < weights.length; ++angleIndex) {
            weights[angleIndex] = 0;
            weightVariances[angleIndex] = 1.0E-40f;
            if (halted) break;
        }
    }
}
