public class Wrapper {
    public Wrapper(Item2 target) {
        wrapped=target;
    }

    @Override
    public String toString() {
        return "";
    }

    public Item2 getWrapped() {
        return wrapped;
    }

    Item2 wrapped;
}
