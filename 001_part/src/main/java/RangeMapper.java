/**
 * Implementations bind to a record, transform float arrays given two floats, evaluate a single
 * value, report bounds and copy from another mapper.
 */
public interface RangeMapper {

    void bind(Record a);

    void normalize(float[] a, float b, float c);

    float evaluate(float t) throws Exception;

    void denormalize(float[] a, float b, float c);

    float getMin();

    float getMax();

    void copyFrom(RangeMapper a) throws Exception;
}
