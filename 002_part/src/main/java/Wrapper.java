/**
 * Holds one NearSurfaceLayer, which getWrapped returns as is; toString returns a constant rather
 * than any layer data.
 */
public class Wrapper {
    public Wrapper(NearSurfaceLayer target) {
        wrapped=target;
    }

    @Override
    public String toString() {
        return "";
    }

    public NearSurfaceLayer getWrapped() {
        return wrapped;
    }

    NearSurfaceLayer wrapped;
}
